/*
 * Scans a barcode or QR code from the live camera preview and returns the first decoded text to
 * the caller. onResume opens the camera, attaches it to the surface view and registers this
 * activity for preview frames, and each frame is tried with a ZXing reader until one decodes. On
 * success the camera is released and the text goes back under the "result" extra with RESULT_OK
 * before the activity finishes. onPause releases the camera so it is not held while the page is
 * hidden.
 */
package lantezo.ee.shopguider.activity;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.SurfaceView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.io.IOException;

import lantezo.ee.shopguider.R;
import lantezo.ee.shopguider.activity.base.BaseActivity;

/**
 * 二维码扫描：预览相机画面，读出第一个码的文字作为结果返回
 */
public class BarcodeActivity extends BaseActivity implements Camera.PreviewCallback {

    private SurfaceView mSurfaceView;
    private Camera mCamera;
    /**
     * One reader is reused for every frame, so the reset after each attempt clears the state kept
     * by decodeWithState.
     */
    private final MultiFormatReader mReader = new MultiFormatReader();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_barcode);
        mSurfaceView = (SurfaceView) findViewById(R.id.surface_view);
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Camera.open throws when the camera is busy or unavailable, and returns null when
            // there is no back-facing camera; both cases lead to the toast and finish below.
            mCamera = Camera.open();
        } catch (RuntimeException e) {
            mCamera = null;
        }
        if (mCamera == null) {
            toast("没有可用的相机");
            finish();
            return;
        }
        try {
            mCamera.setPreviewDisplay(mSurfaceView.getHolder());
        } catch (IOException e) {
            e.printStackTrace();
        }
        mCamera.setPreviewCallback(this);
        mCamera.startPreview();
    }

    @Override
    protected void onPause() {
        releaseCamera();
        super.onPause();
    }

    /**
     * The null check lets this run twice, once after a successful decode and again from onPause;
     * clearing the callback first stops frames from reaching onPreviewFrame after release.
     */
    private void releaseCamera() {
        if (mCamera != null) {
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        Camera.Size size = camera.getParameters().getPreviewSize();
        // The source reads only the leading width×height luminance bytes of the frame, so the crop
        // is the whole frame at offset 0,0 with no mirroring.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(
                data, size.width, size.height, 0, 0, size.width, size.height, false);
        try {
            Result result = mReader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
            // Releasing before finishing stops later frames from decoding and delivering a second
            // result.
            releaseCamera();
            setResult(RESULT_OK, new Intent().putExtra("result", result.getText()));
            finish();
        } catch (ReaderException e) {
            // 这一帧没有读到码，等下一帧
        } finally {
            // Runs after both a hit and a miss, so the next frame starts from a clean reader.
            mReader.reset();
        }
    }
}
