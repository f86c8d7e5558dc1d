/*
 * Holds the URL the server returns after an image upload.
 */
package lantezo.ee.shopguider.server.api.bean;

/**
 * 上传图片返回数据
 */
@SuppressWarnings("all")
public class PhotoBean {
    public String url;
}
