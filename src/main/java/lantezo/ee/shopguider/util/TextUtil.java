/*
 * Decodes URL-encoded text as UTF-8 and returns the input unchanged when decoding throws, for
 * example on a malformed percent escape.
 */
package lantezo.ee.shopguider.util;

import java.net.URLDecoder;

/**
 * 文本工具
 */
public class TextUtil {

    /**
     * URL 解码，失败时返回原文
     */
    public static String urlDecode(String text) {
        try {
            return URLDecoder.decode(text, "UTF-8");
        } catch (Exception e) {
            return text;
        }
    }
}
