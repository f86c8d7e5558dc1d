/*
 * Holds the single image URL returned for a user's avatar.
 */
package lantezo.ee.shopguider.server.api.bean;

/**
 * 用户头像等同于照片
 */
@SuppressWarnings("all")
public class AvatarBean {
    public String url;
}
