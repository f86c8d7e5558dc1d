/*
 * Covers the scan handler a page reaches through the bridge. With the camera allowed, a synthetic
 * preview frame holding a QR code is decoded on the scan screen. The text goes back to the page's
 * callback as a JSON string. With the camera refused, a toast explains and the app's system
 * settings page opens.
 */
package lantezo.ee.shopguider;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.provider.Settings;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import lantezo.ee.shopguider.activity.BarcodeActivity;
import lantezo.ee.shopguider.activity.WebActivity;

public class QrScanTest extends AppTestBase {

    @Test
    public void aCodeInTheCameraFrameReachesThePage() throws Exception {
        // Granting the permission up front lets qrScan open the scan screen without asking.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        WebActivity page = openPage("http://shop.test/scan");
        call(page, "qrScan", "");
        Intent scan = waitForStartedActivity();
        BarcodeActivity barcode = Robolectric.buildActivity(BarcodeActivity.class, scan).setup().get();

        Camera camera = ReflectionHelpers.getField(barcode, "mCamera");
        Camera.Size size = camera.getParameters().getPreviewSize();
        // The code is drawn at the preview's own size so that each pixel of the matrix maps to one
        // frame pixel.
        BitMatrix code = new QRCodeWriter().encode("SG-2026-0001", BarcodeFormat.QR_CODE, size.width, size.height);
        // An NV21 frame is a full-size luminance plane followed by half as many chroma bytes; a
        // 640 by 480 preview would need 307200 plus 153600, so 460800 bytes.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        // 128 is neutral chroma, so the whole frame is grey before the luminance plane is drawn.
        Arrays.fill(frame, (byte) 128);
        for (int y = 0; y < size.height; y++) {
            for (int x = 0; x < size.width; x++) {
                // Only the luminance plane is written: dark modules become 0 and light ones 255,
                // row by row at index y times width plus x.
                frame[y * size.width + x] = (byte) (code.get(x, y) ? 0 : 255);
            }
        }
        shadowOf(camera).invokePreviewCallback(frame);

        assertEquals(Activity.RESULT_OK, shadowOf(barcode).getResultCode());
        // The scan screen's result intent is passed back to the page that started it, as Android
        // would on return.
        shadowOf(page).receiveResult(scan, Activity.RESULT_OK, shadowOf(barcode).getResultIntent());
        // The page gets the text as a JSON-quoted argument of the callback "cb".
        assertEquals("cb(\"SG-2026-0001\")", shadowOf(page.getWebView()).getLastEvaluatedJavascript());
    }

    @Test
    public void aRefusedCameraIsToldAndOpensTheAppSettings() throws Exception {
        WebActivity page = openPage("http://shop.test/scan");
        call(page, "qrScan", "");
        // The camera request, code 2 here, is answered as denied on the page that asked.
        page.onRequestPermissionsResult(2, new String[] {Manifest.permission.CAMERA}, new int[] {PackageManager.PERMISSION_DENIED});
        assertEquals("用户不允许使用相机", ShadowToast.getTextOfLatestToast());
        Intent settings = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The settings intent targets this app's own package.
        assertEquals("package:lantezo.ee.shopguider", settings.getDataString());
    }
}
