/*
 * Plain stand-in for ShareSDK (see ShareSDK): a WeChat platform. share() hands the content to the
 * WeChat app by an ACTION_SEND intent that names the platform in its extra "platform".
 */
package cn.sharesdk.framework;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;

public class Platform {

    public static final int SHARE_IMAGE = 2;
    public static final int SHARE_WEBPAGE = 4;
    public static final int ACTION_SHARE = 9;
    public static final String WECHAT_PACKAGE = "com.tencent.mm";

    private final String name;
    private final Context context;
    private PlatformActionListener listener;

    Platform(String name, Context context) {
        this.name = name;
        this.context = context;
    }

    /** Whether the WeChat app is installed. */
    public boolean isClientValid() {
        try {
            context.getPackageManager().getPackageInfo(WECHAT_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public void share(ShareParams params) {
        try {
            String imagePath = params.imagePath;
            if (params.imageData != null) {
                File file = new File(context.getCacheDir(), "share.png");
                try (FileOutputStream out = new FileOutputStream(file)) {
                    params.imageData.compress(Bitmap.CompressFormat.PNG, 100, out);
                }
                imagePath = file.getPath();
            }
            // WeChat gets plain text here: a webpage share becomes its text and url on two lines,
            // and an image address is appended as text. The real SDK sends WeChat a link card or
            // an image object instead.
            String text = params.shareType == SHARE_WEBPAGE ? join(params.text, params.url) : join(params.text, params.imageUrl);
            Intent intent = sendIntent(params.title, text, imagePath)
                    .setPackage(WECHAT_PACKAGE)
                    .putExtra("platform", name)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            // onComplete fires as soon as the intent starts, before anything is shared, and its
            // result map is always empty. The real SDK reports the outcome once WeChat returns.
            if (listener != null) listener.onComplete(this, ACTION_SHARE, new HashMap<String, Object>());
        } catch (ActivityNotFoundException | IOException e) {
            if (listener != null) listener.onError(this, ACTION_SHARE, e);
        }
    }

    public static String join(String first, String second) {
        if (first == null) return second;
        return second == null ? first : first + "\n" + second;
    }

    public static Intent sendIntent(String title, String text, String imagePath) {
        Intent intent = new Intent(Intent.ACTION_SEND)
                .putExtra(Intent.EXTRA_SUBJECT, title)
                .putExtra(Intent.EXTRA_TEXT, text)
                .setType("text/plain");
        if (imagePath != null) {
            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(imagePath))).setType("image/*");
        }
        return intent;
    }

    public static class ShareParams {
        int shareType;
        String title;
        String text;
        String url;
        String imagePath;
        String imageUrl;
        Bitmap imageData;

        public void setShareType(int shareType) {
            this.shareType = shareType;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setImagePath(String imagePath) {
            this.imagePath = imagePath;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public void setImageData(Bitmap imageData) {
            this.imageData = imageData;
        }
    }
}
