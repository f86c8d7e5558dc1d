/*
 * A JSON callback that shows the activity's loading indicator when a request starts and hides it
 * when the request finishes. Only a BaseActivity gets the indicator; any other activity, or null,
 * gets none, since instanceof is false for both, and the callback otherwise works the same.
 */
package lantezo.ee.shopguider.server.okgo;

import android.app.Activity;

import com.alibaba.fastjson.TypeReference;

import lantezo.ee.shopguider.activity.base.BaseActivity;
import lantezo.ee.shopguider.server.api.bean.Result;

/**
 * 请求期间显示加载框的Json回调
 */
public abstract class JsonCallBackWithLoading<T> extends JsonCallback<T> {

    private Activity activity;

    public JsonCallBackWithLoading(Activity activity, TypeReference<Result<T>> reference) {
        super(reference);
        this.activity = activity;
    }

    @Override
    public void onStart() {
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).showLoading();
        }
    }

    @Override
    public void onFinish() {
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).hideLoading();
        }
    }
}
