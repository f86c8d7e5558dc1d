/*
 * Fetches the app's basic data with a GET to api/system/basic, giving HttpBuilder the
 * Result<BasicData> type reference and the caller's callback. Unlike the account requests, it
 * calls execute(false).
 */
package lantezo.ee.shopguider.server.api;

import android.content.Context;

import com.alibaba.fastjson.TypeReference;

import lantezo.ee.shopguider.server.api.bean.BasicData;
import lantezo.ee.shopguider.server.api.bean.Result;
import lantezo.ee.shopguider.server.okgo.Callback;
import lantezo.ee.shopguider.server.okgo.HttpBuilder;

/**
 * 系统接口
 */
public class SystemService {

    /**
     * 获取基础数据
     */
    @SuppressWarnings("unchecked")
    public static void getBasicData(Context context, Callback<BasicData> callback) {
        HttpBuilder.getInstance()
                .context(context)
                .path("api/system/basic")
                .method(HttpBuilder.GET)
                .cls(new TypeReference<Result<BasicData>>() {})
                .callback(callback)
                .execute(false);
    }
}
