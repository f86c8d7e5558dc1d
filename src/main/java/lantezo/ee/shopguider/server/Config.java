/*
 * Supplies request settings: the API base URL from a system property with a loopback default, the
 * app id, and a signature that is the lowercase hex MD5 of the app id, the timestamp and the key
 * joined in that order.
 */
package lantezo.ee.shopguider.server;

import java.math.BigInteger;
import java.security.MessageDigest;

/**
 * 接口配置
 */
public class Config {

    private static final String APP_ID = "shop_guider_android";
    private static final String APP_KEY = "c9ed3e330ceacb0544360ce564cbf1ef";

    /**
     * 接口地址，由系统属性 shopguider.api 指定
     */
    public static String apiBaseUrl() {
        return System.getProperty("shopguider.api", "http://127.0.0.1:8080/");
    }

    public static String appId() {
        return APP_ID;
    }

    /**
     * appid、时间戳与密钥的 MD5（十六进制）
     */
    public static String md5(String timestamp) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest((APP_ID + timestamp + APP_KEY).getBytes("UTF-8"));
            // Sign 1 makes BigInteger treat the digest as unsigned, and %032x pads with leading
            // zeros, so the result is always 32 hex digits.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
