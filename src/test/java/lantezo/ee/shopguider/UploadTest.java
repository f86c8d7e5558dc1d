/*
 * Covers image upload from a page. A bridge handler opens a choice of photo library or camera, and
 * the picked or taken picture goes to the crop screen. The cropped image is uploaded, and the
 * uploaded file's address comes back to the page's callback. Without a session the server refuses
 * the upload and the page gets no callback.
 */
package lantezo.ee.shopguider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import lantezo.ee.shopguider.activity.WebActivity;

public class UploadTest extends AppTestBase {

    /** The photo library or the camera chosen, a picture picked or taken and cropped: the image goes to the server. */
    private WebActivity pickAndCrop(String handler, int way) throws Exception {
        // Opens a page through its route, as a page's link would.
        WebActivity page = openPage("http://shop.test/me");
        call(page, handler, "");
        // Taps the library or camera choice in the dialog the handler opened.
        ShadowDialog.getLatestDialog().findViewById(way).performClick();
        Intent pick = shadowOf(app).getNextStartedActivity();
        // A plain 64 by 64 blue picture is enough for every step to decode and encode.
        Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);

        if (way == R.id.tv_photo_pick) {
            assertEquals(Intent.ACTION_PICK, pick.getAction());
            // The picked picture is put in the app's cache folder and returned as a file address,
            // as a library would return its own address.
            Uri picture = Uri.fromFile(new File(app.getCacheDir(), "picked.jpg"));
            writeJpeg(bitmap, picture);
            shadowOf(page).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture));
        } else {
            assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, pick.getAction());
            // The camera writes to the address the app gave in EXTRA_OUTPUT, so the reply carries
            // no data.
            writeJpeg(bitmap, pick.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
            shadowOf(page).receiveResult(pick, Activity.RESULT_OK, new Intent());
        }
        Intent crop = shadowOf(app).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // The crop's input must be a readable image, whichever way it was chosen.
        assertNotNull(BitmapFactory.decodeStream(app.getContentResolver().openInputStream(crop.getData())));
        // The crop writes to an image of its own, never over the picked one.
        Uri output = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertNotEquals(crop.getData(), output);
        writeJpeg(bitmap, output);
        // The reply carries a "cropped" extra; the image itself is in the output address written
        // just above.
        shadowOf(page).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("cropped", true));
        return page;
    }

    /** Writes the picture where another app (the library, the camera, the crop) would. */
    private void writeJpeg(Bitmap bitmap, Uri uri) throws Exception {
        // The stream is closed by try-with-resources so the file is complete before the app reads
        // it.
        try (OutputStream out = app.getContentResolver().openOutputStream(uri)) {
            // Quality 90 still gives a JPEG any decoder reads.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    private void assertUploaded(WebActivity page) throws Exception {
        waitFor(() -> shadowOf(page.getWebView()).getLastEvaluatedJavascript() != null);
        String js = shadowOf(page.getWebView()).getLastEvaluatedJavascript();
        // The callback text is cb("address"), so the 4-character prefix and the 2-character suffix
        // are cut off to leave the address.
        String url = js.substring("cb(\"".length(), js.length() - 2);
        assertTrue(url, url.startsWith(server.baseUrl() + "files/uploads/"));
        // The file named after the address's last slash must exist in the server's upload folder
        // and not be empty.
        assertTrue(Files.size(server.uploads().resolve(url.substring(url.lastIndexOf('/') + 1))) > 0);
    }

    @Test
    public void avatarIsUploadedAndItsUrlReachesThePage() throws Exception {
        loginAsUser();
        assertUploaded(pickAndCrop("changeAvatar", R.id.tv_photo_pick));
    }

    @Test
    public void photoTakenIsUploadedAndItsUrlReachesThePage() throws Exception {
        loginAsUser();
        assertUploaded(pickAndCrop("uploadPhoto", R.id.tv_camera_pick));
    }

    @Test
    public void withoutSessionTheServerRefusesAndNoCallbackRuns() throws Exception {
        WebActivity page = pickAndCrop("changeAvatar", R.id.tv_photo_pick);
        // Waits until the upload reached the server, then gives a late callback time to arrive.
        waitFor(() -> server.lastHeaders != null);
        Thread.sleep(200);
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(page.getWebView()).getLastEvaluatedJavascript());
        // The server keeps no file from the refused upload.
        assertEquals(0, server.uploads().toFile().list().length);
    }
}
