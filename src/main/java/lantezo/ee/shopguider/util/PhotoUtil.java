/*
 * Lowers a bitmap's JPEG quality until the encoded size fits a limit, then returns the decoded
 * result.
 */
package lantezo.ee.shopguider.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;

/**
 * 图片压缩
 */
public class PhotoUtil {

    /**
     * 降低 JPEG 质量，直到不超过 maxKb
     */
    public static Bitmap compressImage(Bitmap image, int maxKb) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 100;
        image.compress(Bitmap.CompressFormat.JPEG, quality, out);
        // Quality goes 100, 90, and so on down to 10 and stops there even if the image is still
        // too large. Size is in whole KB by integer division, so 200.9 KB counts as 200 and passes
        // a maxKb of 200.
        while (out.size() / 1024 > maxKb && quality > 10) {
            out.reset();
            quality -= 10;
            image.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        byte[] data = out.toByteArray();
        // The pixel dimensions stay the same; only the detail lost at the chosen quality differs.
        return BitmapFactory.decodeByteArray(data, 0, data.length);
    }
}
