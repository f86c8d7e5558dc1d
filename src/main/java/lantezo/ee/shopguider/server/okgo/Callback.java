package lantezo.ee.shopguider.server.okgo;

/**
 * 回调接口
 */
public interface Callback<T> {
    /**
     * code is 1 on every success call made by HttpBuilder.
     */
    void onSuccess(T data, int code);

    /**
     * code is 2 on every error call made by HttpBuilder.
     */
    void onError(Throwable t, int code);
}
