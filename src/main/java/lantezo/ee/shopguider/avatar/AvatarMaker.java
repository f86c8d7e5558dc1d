/*
 * Drives the avatar flow from picking an image to uploading it. start() shows an
 * ImagePickWayDialog, and the choice launches either the camera, which writes into the temp file
 * held in originImageFile, or the gallery picker. Each returning activity result reaches the
 * listener installed by the constructor, which sends the image to the system crop activity with a
 * fresh output URI held in croppedImageUri. When the crop returns, that file is decoded, passed
 * through PhotoUtil.compressImage and handed to the configured AvatarUploader along with the
 * finish listener.
 */
package lantezo.ee.shopguider.avatar;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;

import lantezo.ee.shopguider.activity.WebActivity;
import lantezo.ee.shopguider.util.FileUtil;
import lantezo.ee.shopguider.util.PhotoUtil;

public class AvatarMaker {

    /**
     * The result listener matches these codes to tell the three startActivityForResult calls
     * apart, so they must stay distinct from each other.
     */
    private static final int REQ_CODE_FOR_CAMERA = 0;
    private static final int REQ_CODE_EXTERNAL_CONTENT_URI = 1;
    private static final int REQ_CODE_CROP = 3;

    private AvatarMakerFinishListener mAvatarMakerFinishListener;

    private AvatarUploader mAvatarUploader;

    /**
     * Written by openCamera before the camera starts and read when the camera result comes back,
     * which links the launch to its result.
     */
    private File originImageFile;

    private Uri croppedImageUri;

    /**
     * Held weakly so this object does not keep the Activity alive; start, openCamera,
     * openPhotoLib, goCropImage and the crop branch re-read it and stop when it has been cleared.
     */
    private WeakReference<Activity> weakActivity;


    public AvatarMaker setAvatarUploader(AvatarUploader uploader) {
        this.mAvatarUploader = uploader;
        return this;
    }

    public AvatarMaker setAvatarMakerFinishListener(AvatarMakerFinishListener listener) {
        this.mAvatarMakerFinishListener = listener;
        return this;
    }


    /**
     * Only a WebActivity gets the result listener, so with any other Activity the started intents
     * never report back here and the flow ends after picking. Results other than RESULT_OK, such
     * as a cancelled camera or crop, are ignored.
     */
    public AvatarMaker(final Activity activity) {
        weakActivity = new WeakReference<>(activity);

        if (activity instanceof WebActivity) {
            ((WebActivity)activity).setActivityResultListener(new WebActivity.ActivityResultListener() {
                @Override
                public void onActivityResult(int requestCode, int resultCode, Intent data) {
                    if (resultCode == Activity.RESULT_OK) {
                        switch (requestCode) {
                            //从相机拍照后返回
                            case REQ_CODE_FOR_CAMERA:
                                // The crop source is the file this class asked the camera to
                                // write, turned into a content URI, not anything in the returned
                                // intent.
                                Uri uri = FileUtil.uriForFileContent(originImageFile, activity);
                                goCropImage(uri);
                                break;

                            //在图库中选择后返回
                            case REQ_CODE_EXTERNAL_CONTENT_URI:
                                goCropImage(data.getData());
                                break;

                            //裁剪后返回
                            case REQ_CODE_CROP:
                                Activity currentActivity = weakActivity.get();
                                // The image is read from croppedImageUri, not from the extras; the
                                // extras check only decides whether this branch runs at all.
                                if(currentActivity != null && data.getExtras() != null) {
                                    try{
                                        InputStream in = currentActivity.getContentResolver().openInputStream(croppedImageUri);
                                        Bitmap bitmap = BitmapFactory.decodeStream(in);
                                        in.close();
                                        // Any failure while opening, decoding, compressing or
                                        // uploading falls into the catch below and is only
                                        // printed.
                                        bitmap = PhotoUtil.compressImage(bitmap, 300);

                                        if (mAvatarUploader != null) {
                                            // Both fields are read at this moment, so an uploader
                                            // or listener set after start() still takes effect.
                                            mAvatarUploader.upload(bitmap, currentActivity, mAvatarMakerFinishListener);
                                        }else{
                                            Log.i("TAG", "AvatarMaker -----> mAvatarUploader is null");
                                        }
                                    }catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                break;
                        }

                    }
                }
            });

        }
    }

    /**
     * The permission request does not block, and the dialog shows right after it. The select
     * listener is attached after build(), which works because the buttons read it only when
     * tapped.
     */
    public void start() {
        Activity activity = weakActivity.get();
        if (activity != null) {
            if (activity instanceof WebActivity) {
                ((WebActivity)activity).requestPhotoPickPermission();
            }

            new ImagePickWayDialog(activity).build().setPickWaySelectListener(new ImagePickWayDialog.PickWaySelectListener() {
                @Override
                public void onSelect(ImagePickWayDialog.PickWay way) {
                    switch (way) {
                        case camera:
                            openCamera();
                            break;

                        case photoLib:
                            openPhotoLib();
                            break;
                    }
                }
            }).show();
        }
        else {
            Log.i("TAG", "AvatarMaker -----> activity is null");
        }
    }

    private void openCamera() {
        Activity activity = weakActivity.get();
        if (activity == null) return;
        try {
            // On IOException originImageFile keeps its earlier value; if that value is null, the
            // camera is not launched.
            originImageFile = FileUtil.createTempImageFile(activity);
        }catch (IOException e) {
            e.printStackTrace();
        }

        if( originImageFile != null) {
            Uri imageUri = FileUtil.uriForFile(originImageFile, activity);
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra("return-data", false);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
            intent.putExtra("noFaceDetection", true); // no face detection
            activity.startActivityForResult(intent, REQ_CODE_FOR_CAMERA);
        }
    }

    private void openPhotoLib() {
        Activity activity = weakActivity.get();
        if (activity == null) return;

        Intent photoPickIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        activity.startActivityForResult(photoPickIntent, REQ_CODE_EXTERNAL_CONTENT_URI);
    }

    /**
     * Each crop gets a new temp output file. If creating it fails, the method returns without
     * starting the crop and croppedImageUri keeps its previous value.
     */
    private void goCropImage(Uri uri) {
        Activity activity = weakActivity.get();
        if(activity != null) {
            // The crop writes into a new image of its own, so the picked one stays as it was.
            try {
                croppedImageUri = FileUtil.uriForFileContent(FileUtil.createTempImageFile(activity), activity);
            } catch (IOException e) {
                e.printStackTrace();
                return;
            }

            Intent intent = new Intent("com.android.camera.action.CROP");
            intent.setDataAndType(uri, "image/*");
            intent.putExtra("crop", "true");
            // The crop is asked for a 700 by 700 JPEG at an aspect of 99 to 98, with scaling,
            // written to croppedImageUri.
            intent.putExtra("outputX", 700);
            intent.putExtra("outputY", 700);
            intent.putExtra("aspectX", 99);
            intent.putExtra("aspectY", 98);
            intent.putExtra("scale", true);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, croppedImageUri);
            intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
            intent.putExtra("noFaceDetection", true);
            intent.putExtra("return-data", false);
            activity.startActivityForResult(intent, REQ_CODE_CROP);
        }
        else {
            Log.i("TAG", "AvatarMaker -----> activity is null");
        }
    }

    /**
     * The last step of the flow. AvatarImageUploader implements it and calls the listener with the
     * uploaded image's URL on success.
     */
    public interface AvatarUploader {
        void upload (Bitmap finalImage,
                     Activity activity,
                     AvatarMakerFinishListener listener);
    }

    public interface AvatarMakerFinishListener {
        void onFinish(String imageUrl);
    }

}
