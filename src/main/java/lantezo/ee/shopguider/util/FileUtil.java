package lantezo.ee.shopguider.util;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.io.IOException;

/**
 * 文件工具
 */
public class FileUtil {

    private static final String AUTHORITY = "lantezo.ee.shopguider.fileprovider";

    /**
     * 在应用的图片目录下新建一个 JPEG 文件
     */
    public static File createTempImageFile(Activity activity) throws IOException {
        File dir = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        return File.createTempFile("IMG_" + DateUtil.getTimestampNow() + "_", ".jpg", dir);
    }

    /**
     * FileProvider 地址，交给相机等其他应用
     */
    public static Uri uriForFile(File file, Context context) {
        return FileProvider.getUriForFile(context, AUTHORITY, file);
    }

    /**
     * 图库中的 content 地址，供裁剪读写
     */
    public static Uri uriForFileContent(File file, Activity activity) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        return activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }
}
