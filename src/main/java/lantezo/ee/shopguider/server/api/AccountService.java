/*
 * Account requests for login, avatar change and photo upload. Each puts its fields in form params
 * and goes through the private post helper. The helper builds a POST on the shared HttpBuilder
 * with the caller's activity, the path, a Result type reference for the bean, and the callback,
 * then calls execute(true).
 */
package lantezo.ee.shopguider.server.api;

import android.app.Activity;

import com.alibaba.fastjson.TypeReference;
import com.lzy.okgo.model.HttpParams;

import lantezo.ee.shopguider.server.api.bean.AvatarBean;
import lantezo.ee.shopguider.server.api.bean.PhotoBean;
import lantezo.ee.shopguider.server.api.bean.Result;
import lantezo.ee.shopguider.server.okgo.Callback;
import lantezo.ee.shopguider.server.okgo.HttpBuilder;
import lantezo.ee.shopguider.server.session.SessionBean;

/**
 * 账户接口
 */
@SuppressWarnings("unchecked")
public class AccountService {

    /**
     * 登录
     */
    public static void login(Activity activity, String mobile, String password, Callback<SessionBean> callback) {
        HttpParams params = new HttpParams();
        params.put("mobile", mobile);
        params.put("password", password);
        // The anonymous TypeReference subclass keeps the generic type Result<SessionBean> at
        // runtime, which a plain class literal would lose.
        post(activity, "api/account/login", params, new TypeReference<Result<SessionBean>>() {}, callback);
    }

    /**
     * 修改头像
     */
    public static void changeAvatar(Activity activity, String imageBase64, Callback<AvatarBean> callback) {
        HttpParams params = new HttpParams();
        // The image travels as a Base64 string in a form field, such as the one
        // ImageUtil.bitmapToBase64String produces.
        params.put("image", imageBase64);
        post(activity, "api/account/avatar", params, new TypeReference<Result<AvatarBean>>() {}, callback);
    }

    /**
     * 上传照片
     */
    public static void changePhoto(Activity activity, String imageBase64, Callback<PhotoBean> callback) {
        HttpParams params = new HttpParams();
        params.put("image", imageBase64);
        post(activity, "api/account/photo", params, new TypeReference<Result<PhotoBean>>() {}, callback);
    }

    private static <T> void post(Activity activity, String path, HttpParams params,
                                 TypeReference<Result<T>> reference, Callback<T> callback) {
        // These account calls pass true to execute, while the basic-data request in SystemService
        // passes false.
        HttpBuilder.getInstance()
                .context(activity)
                .path(path)
                .method(HttpBuilder.POST)
                .params(params)
                .cls(reference)
                .callback(callback)
                .execute(true);
    }
}
