/*
 * Uploads a finished photo bitmap. It encodes the bitmap to a Base64 string and posts it with
 * AccountService.changePhoto, and on success it passes the URL in the returned PhotoBean to the
 * finish listener.
 */
package lantezo.ee.shopguider.avatar;

import android.app.Activity;
import android.graphics.Bitmap;
import android.util.Log;

import lantezo.ee.shopguider.server.api.AccountService;
import lantezo.ee.shopguider.server.api.bean.PhotoBean;
import lantezo.ee.shopguider.server.okgo.Callback;
import lantezo.ee.shopguider.util.ImageUtil;

public class PhotoUploader implements PhotoMaker.PhotoUploader {

    @Override
    public void upload(Bitmap bitmap, Activity activity, final PhotoMaker.PhotoMakerFinishListener listener) {
        AccountService.changePhoto(activity,
                ImageUtil.bitmapToBase64String(bitmap),
                new Callback<PhotoBean>() {

                    @Override
                    public void onSuccess(PhotoBean data, int code) {
                        listener.onFinish(data.url);
                    }

                    @Override
                    public void onError(Throwable e, int code) {
                        // On failure only a log line is written, and the listener is not called.
                        Log.i("TAG", "PhotoUploader -----> upload failed: " + e.getMessage());
                    }

                });
    }

}
