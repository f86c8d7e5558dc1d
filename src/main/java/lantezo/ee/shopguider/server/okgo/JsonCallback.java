/*
 * Converts an OkGo response body into T by parsing it as Result<T> with the given TypeReference
 * and unwrapping its Data field.
 */
package lantezo.ee.shopguider.server.okgo;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.lzy.okgo.callback.AbsCallback;

import okhttp3.Response;

import lantezo.ee.shopguider.server.api.bean.Result;

/**
 * 默认Json回调
 */

public abstract class JsonCallback<T> extends AbsCallback<T> {

    private TypeReference<Result<T>> typeReference;

    public JsonCallback(TypeReference<Result<T>> reference) {
        this.typeReference = reference;
    }

    @Override
    public T convertResponse(Response response) throws Throwable {

        if (response.body() == null) {
            return null;
        }

        String        json   = response.body().string();
        Result<T> result = null;

        if (typeReference != null) {
            result = JSON.parseObject(json, typeReference);

            // A server-flagged error becomes a thrown Exception carrying the server Message, which
            // the onError handlers in HttpBuilder then read from response.getException().
            if (result.IsError) {
                throw new Exception(result.Message);
            }
        }

        return result.Data;
    }
}
