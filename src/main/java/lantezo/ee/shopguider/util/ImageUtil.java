/*
 * Encodes a bitmap as JPEG at quality 100 and returns the bytes as one Base64 string; NO_WRAP
 * leaves out line breaks, so the result fits in a single form field.
 */
package lantezo.ee.shopguider.util;

import android.graphics.Bitmap;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

/**
 * 图片编码
 */
public class ImageUtil {

    /**
     * JPEG 的 Base64 字符串
     */
    public static String bitmapToBase64String(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }
}
