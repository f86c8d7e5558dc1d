/*
 * Image file helpers: one creates an empty JPEG in the app's pictures folder, one turns a file
 * into a FileProvider content URI for other apps, and one copies a file into the media store to
 * get a content URI there.
 */
package lantezo.ee.shopguider.util;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 文件工具
 */
public class FileUtil {

    /**
     * Must match the authority of the app's declared FileProvider, or getUriForFile throws.
     */
    private static final String AUTHORITY = "lantezo.ee.shopguider.fileprovider";

    /**
     * 在应用的图片目录下新建一个 JPEG 文件
     */
    public static File createTempImageFile(Activity activity) throws IOException {
        File dir = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // createTempFile adds a random part between the prefix and suffix, such as
        // IMG_<seconds>_<random>.jpg, so two calls in the same second still get different names.
        return File.createTempFile("IMG_" + DateUtil.getTimestampNow() + "_", ".jpg", dir);
    }

    /**
     * FileProvider 地址，交给相机等其他应用
     */
    public static Uri uriForFile(File file, Context context) {
        return FileProvider.getUriForFile(context, AUTHORITY, file);
    }

    /**
     * 把文件复制进图库，返回其 content 地址，供裁剪读写；复制失败时返回 null
     */
    public static Uri uriForFileContent(File file, Activity activity) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, file.getName());
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        // The media row is created first, and its bytes are then written through the output stream
        // that row provides.
        Uri uri = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        try (InputStream in = new FileInputStream(file);
             OutputStream out = activity.getContentResolver().openOutputStream(uri)) {
            byte[] buffer = new byte[8192];
            // Copies in 8 KB chunks until read returns -1 at end of file.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return uri;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
