/*
 * Uploads a finished avatar bitmap. It encodes the bitmap as a Base64 string and sends it through
 * AccountService.changeAvatar, and on success it hands the URL from the returned AvatarBean to the
 * finish listener.
 */
package lantezo.ee.shopguider.avatar;

import android.app.Activity;
import android.graphics.Bitmap;
import android.util.Log;

import lantezo.ee.shopguider.server.api.AccountService;
import lantezo.ee.shopguider.server.api.bean.AvatarBean;
import lantezo.ee.shopguider.server.okgo.Callback;
import lantezo.ee.shopguider.util.ImageUtil;

public class AvatarImageUploader implements AvatarMaker.AvatarUploader {

    @Override
    public void upload(Bitmap bitmap, Activity activity, final AvatarMaker.AvatarMakerFinishListener listener) {
        AccountService.changeAvatar(activity,
                                    ImageUtil.bitmapToBase64String(bitmap),
                                    new Callback<AvatarBean>() {

                                         @Override
                                         public void onSuccess(AvatarBean data, int code) {
                                            // The listener is called here without a null check, so
                                            // it must be non-null when an upload succeeds.
                                            listener.onFinish(data.url);
                                         }

                                         @Override
                                         public void onError(Throwable e, int code) {
                                             // A failed upload only writes a log line and never
                                             // calls the listener, so the caller gets no result
                                             // for this attempt.
                                             Log.i("TAG", "AvatarImageUploader -----> upload failed: " + e.getMessage());
                                         }

                                     });
    }

}
