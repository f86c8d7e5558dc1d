/*
 * Builds and sends one HTTP request through OkGo: setters fill fields fluently, then execute picks
 * GET or POST and parses the reply as Result<T> via the supplied TypeReference. Both request paths
 * add the same signing headers (app id, a fresh timestamp and its md5) plus userId and token from
 * the stored session, and forward the unwrapped data or the failure to the caller's Callback. Each
 * getInstance call returns a new builder, so settings never carry over between requests;
 * withDialog chooses a callback that shows loading UI tied to an Activity.
 */
package lantezo.ee.shopguider.server.okgo;

import android.app.Activity;
import android.content.Context;

import com.alibaba.fastjson.TypeReference;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;

import lantezo.ee.shopguider.server.Config;
import lantezo.ee.shopguider.server.api.bean.Result;
import lantezo.ee.shopguider.server.session.SessionBean;
import lantezo.ee.shopguider.server.session.SessionManager;
import lantezo.ee.shopguider.util.DateUtil;

/**
 * 网络请求构造类
 */
public class HttpBuilder<T> {

    /**
     * Values for method(); execute treats any value other than GET, including the unset default 0,
     * as POST.
     */
    public static final int GET = 1;
    public static final int POST = 2;

    private int                    methodType;
    private Context                context;
    private String                 url;
    private String                 path;
    private HttpParams             params;
    private Callback<T>            callback;
    /**
     * Passed to the JSON callback so the body can be parsed into the generic Result<T>, since T
     * alone is erased at runtime.
     */
    private TypeReference<Result<T>> reference;

    private HttpBuilder() {
    }

    public static HttpBuilder getInstance() {
        return new HttpBuilder();
    }

    public HttpBuilder context(Context context) {
        this.context = context;
        return this;
    }

    public HttpBuilder url(String url) {
        this.url = url;
        return this;
    }

    /**
     * Sets url to the configured API base plus this path; a later url() call replaces it, and a
     * url() made before path() is overwritten.
     */
    public HttpBuilder path(String path) {
        this.path = path;
        this.url = Config.apiBaseUrl() + path;
        return this;
    }

    public HttpBuilder method(int methodType) {
        this.methodType = methodType;
        return this;
    }

    public HttpBuilder params(HttpParams params) {
        this.params = params;
        return this;
    }

    public HttpBuilder cls(TypeReference<Result<T>> reference) {
        this.reference = reference;
        return this;
    }

    public HttpBuilder callback(Callback<T> callback) {
        this.callback = callback;
        return this;
    }

    /**
     * Call after url or path, method, cls and callback are set; when withDialog is true, context
     * must be an Activity or the cast in the request methods throws.
     */
    public void execute(boolean withDialog) {
        if (methodType == GET) {
            getRequest(withDialog);

        } else {
            postRequest(withDialog);
        }

    }

    /**
     * post请求
     */
    private void postRequest(boolean withDialog) {

        // The timestamp is taken once per request so the md5 header is computed from the same
        // value sent in the timestamp header.
        String timestamp = DateUtil.getTimestampNow();
        String md5       = Config.md5(timestamp);

        // POST replies are never cached; the request is tagged with this builder and keyed on the
        // URL.
        PostRequest<T> request = OkGo
                .<T>post(url)
                .params(params)
                .tag(this)
                .cacheKey(url)
                .cacheMode(CacheMode.NO_CACHE);

        request.headers("appid", Config.appId());
        request.headers("timestamp", timestamp);
        request.headers("md5", md5);
        request.headers("IdentityType", "Member");

        // Without a stored session the userId and token headers are still sent, as empty strings.
        SessionBean session = SessionManager.getSession(context);
        if (session != null) {
            request.headers("userId", session.userid);
            request.headers("token", session.token);

        } else {
            request.headers("userId", "");
            request.headers("token", "");

        }

        if (!withDialog) {
            request.execute(new JsonCallback<T>(reference) {

                @Override
                public void onSuccess(Response<T> response) {
                    if (callback != null) {
                        callback.onSuccess(response.body(), 1);
                    }
                }

                @Override
                public void onError(Response<T> response) {
                    // The callback is only told when an exception is present; an error response
                    // without one ends silently for the caller.
                    super.onError(response);
                    Throwable e = response.getException();

                    if (e != null) {
                        e.printStackTrace();
                        if (callback != null) {
                            callback.onError(e, 2);
                        }
                    }
                }
            });

        } else {
            // Same forwarding as the plain branch, but through the loading callback built on the
            // Activity context.
            request.execute(new JsonCallBackWithLoading<T>((Activity) context, reference) {

                @Override
                public void onSuccess(Response<T> response) {
                    if (callback != null) {
                        callback.onSuccess(response.body(), 1);
                    }
                }

                @Override
                public void onError(Response<T> response) {
                    super.onError(response);
                    Throwable e = response.getException();

                    if (e != null) {
                        e.printStackTrace();
                        if (callback != null) {
                            callback.onError(e, 2);
                        }
                    }
                }
            });
        }


    }

    private void getRequest(boolean withDialog) {

        // Unlike POST, GET uses CacheMode.DEFAULT with the URL alone as cache key, so two GETs to
        // one URL with different params share that key.
        GetRequest<T> getRequest = OkGo.<T>get(url)
                .params(params)
                .tag(this)
                .cacheKey(url)
                .cacheMode(CacheMode.DEFAULT);

        getRequest.headers("appid", Config.appId());
        String timestamp = DateUtil.getTimestampNow();
        getRequest.headers("timestamp", timestamp);
        getRequest.headers("md5", Config.md5(timestamp));
        getRequest.headers("IdentityType", "Member");

        // Session lookup goes through SessionManager's cache, loading from preferences only on
        // first use.
        SessionBean session = SessionManager.getSession(context);
        if (session != null) {
            getRequest.headers("userId", session.userid);
            getRequest.headers("token", session.token);

        } else {
            getRequest.headers("userId", "");
            getRequest.headers("token", "");
        }

        // Branch order is the reverse of postRequest, but both map withDialog true to the loading
        // callback.
        if (withDialog) {
            getRequest.execute(new JsonCallBackWithLoading<T>((Activity) context, reference) {

                @Override
                public void onSuccess(Response<T> response) {
                    if (callback != null) {
                        callback.onSuccess(response.body(), 1);
                    }
                }

                @Override
                public void onError(Response<T> response) {
                    super.onError(response);
                    Throwable e = response.getException();

                    if (e != null) {
                        e.printStackTrace();
                        if (callback != null) {
                            callback.onError(e, 2);
                        }
                    }
                }
            });

        } else {
            getRequest.execute(new JsonCallback<T>(reference) {

                @Override
                public void onSuccess(Response<T> response) {
                    if (callback != null) {
                        callback.onSuccess(response.body(), 1);
                    }
                }

                @Override
                public void onError(Response<T> response) {
                    super.onError(response);
                    Throwable e = response.getException();

                    if (e != null) {
                        e.printStackTrace();
                        if (callback != null) {
                            callback.onError(e, 2);
                        }
                    }

                }
            });
        }


    }


}
