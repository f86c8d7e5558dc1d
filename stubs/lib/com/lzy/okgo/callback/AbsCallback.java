/* Stand-in for OkGo's callback (see com.lzy.okgo.OkGo): onStart and onFinish come around each request. */
package com.lzy.okgo.callback;

import com.lzy.okgo.model.Response;

public abstract class AbsCallback<T> {

    public void onStart() {
    }

    /** Runs off the main thread; what it throws becomes the error of the request. */
    public abstract T convertResponse(okhttp3.Response response) throws Throwable;

    public abstract void onSuccess(Response<T> response);

    public void onError(Response<T> response) {
    }

    public void onFinish() {
    }
}
