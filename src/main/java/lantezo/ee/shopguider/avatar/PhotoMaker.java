/*
 * Runs the photo flow. start() offers the camera or the gallery, the chosen image goes to the
 * system crop activity, and the cropped result is decoded, compressed and passed to a
 * PhotoUploader with the finish listener. The steps are chained through activity results, which
 * reach this class only through the listener the constructor installs on a WebActivity.
 * originImageFile links the camera launch to its result, and croppedImageUri links the crop launch
 * to its result, so each is written before its activity starts and read when it returns.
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

public class PhotoMaker {

    /**
     * The result listener matches these values to know which step returned, so they must stay
     * distinct.
     */
    private static final int REQ_CODE_FOR_CAMERA = 0;
    private static final int REQ_CODE_EXTERNAL_CONTENT_URI = 1;
    private static final int REQ_CODE_CROP = 3;

    private PhotoMakerFinishListener mPhotoMakerFinishListener;

    private PhotoUploader mPhotoUploader;

    private File originImageFile;

    /**
     * goCropImage sets a new value for every crop, and the crop result branch reads it; only the
     * latest crop is kept.
     */
    private Uri croppedImageUri;

    /**
     * Held weakly so the Activity can be collected; start, the open and crop methods and the crop
     * branch check it for null before use.
     */
    private WeakReference<Activity> weakActivity;


    public PhotoMaker setPhotoUploader(PhotoUploader uploader) {
        this.mPhotoUploader = uploader;
        return this;
    }

    public PhotoMaker setPhotoMakerFinishListener(PhotoMakerFinishListener listener) {
        this.mPhotoMakerFinishListener = listener;
        return this;
    }


    /**
     * Installs a single result listener on a WebActivity that moves the flow forward; for any
     * other Activity nothing is installed. A result code other than RESULT_OK, such as a cancel,
     * stops the flow silently.
     */
    public PhotoMaker(final Activity activity) {
        weakActivity = new WeakReference<>(activity);

        if (activity instanceof WebActivity) {
            ((WebActivity)activity).setActivityResultListener(new WebActivity.ActivityResultListener() {
                @Override
                public void onActivityResult(int requestCode, int resultCode, Intent data) {
                    if (resultCode == Activity.RESULT_OK) {
                        switch (requestCode) {
                            //从相机拍照后返回
                            case REQ_CODE_FOR_CAMERA:
                                // The crop source is the file the camera was told to write, not
                                // anything carried in the returned intent.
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
                                // Decoding uses croppedImageUri; the extras check decides only
                                // whether this branch does anything.
                                if(currentActivity != null && data.getExtras() != null) {
                                    try{
                                        InputStream in = currentActivity.getContentResolver().openInputStream(croppedImageUri);
                                        Bitmap bitmap = BitmapFactory.decodeStream(in);
                                        // A failure to open, decode, compress or upload lands in
                                        // the catch below and is only printed.
                                        in.close();
                                        bitmap = PhotoUtil.compressImage(bitmap, 300);

                                        if (mPhotoUploader != null) {
                                            // The uploader and the listener are read here, so
                                            // setters called after start() still apply.
                                            mPhotoUploader.upload(bitmap, currentActivity, mPhotoMakerFinishListener);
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
     * The permission request does not block, and the pick dialog is shown right after it.
     * Attaching the select listener after build() works because the buttons read it only when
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
            // camera is never launched.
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

        // The system picker browses external image media and returns the chosen image's URI as the
        // intent data.
        Intent photoPickIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        activity.startActivityForResult(photoPickIntent, REQ_CODE_EXTERNAL_CONTENT_URI);
    }

    private void goCropImage(Uri uri) {
        Activity activity = weakActivity.get();
        if(activity != null) {
            // The crop writes into a new image of its own, so the picked one stays as it was.
            try {
                // Without a fresh output file there is no crop: the method returns and
                // croppedImageUri is left unchanged.
                croppedImageUri = FileUtil.uriForFileContent(FileUtil.createTempImageFile(activity), activity);
            } catch (IOException e) {
                e.printStackTrace();
                return;
            }

            Intent intent = new Intent("com.android.camera.action.CROP");
            intent.setDataAndType(uri, "image/*");
            intent.putExtra("crop", "true");
            // Requests a 700 by 700 JPEG at an aspect of 99 to 98, scaled, and written to
            // croppedImageUri.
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
     * The last step of the flow. The PhotoUploader class in this package implements it and calls
     * the listener with the uploaded photo's URL on success.
     */
    public interface PhotoUploader {
        void upload (Bitmap finalImage,
                     Activity activity,
                     PhotoMakerFinishListener listener);
    }

    public interface PhotoMakerFinishListener {
        void onFinish(String imageUrl);
    }

}
