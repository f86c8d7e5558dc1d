package lantezo.ee.shopguider.server.okgo;

/**
 * 回调接口
 */
public interface Callback<T> {
    /**
     * jobId is 1 on every success call made by HttpBuilder.
     */
    void onSuccess(T data, int jobId);

    /**
     * jobId is 2 on every error call made by HttpBuilder.
     */
    void onError(Throwable t, int jobId);
}
