/*
 * Covers the optional update at start-up. The server advertises version 2.0 with an update file. A
 * dialog offers to update now or later. Update now downloads the APK into the app's download
 * folder and hands it to the installer through the file provider. A later answer, a cancelled
 * install or a failed download all go on to login. Version strings are compared by numbered parts.
 */
package lantezo.ee.shopguider;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Environment;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import lantezo.ee.shopguider.activity.LoginActivity;
import lantezo.ee.shopguider.activity.StartUpActivity;
import lantezo.ee.shopguider.server.api.bean.BasicData;
import stubserver.ApiServer;

public class UpdateTest extends AppTestBase {

    /** Start-up with a newer optional version on the server and the permissions granted: "update now" or "later". */
    private StartUpActivity answerUpdate(String updateFile, int button) throws Exception {
        // The server advertises version 2.0 as available, with the update file to fetch.
        server.basicData.put("lastVersion", "2.0");
        server.basicData.put("hasNewVersion", true);
        server.basicData.put("updateFile", updateFile);
        // Granting storage and install permissions up front keeps permission prompts from coming
        // before the dialog.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.REQUEST_INSTALL_PACKAGES);
        StartUpActivity startUp = Robolectric.buildActivity(StartUpActivity.class).setup().get();
        // Waits for the update dialog, which shows once basic data has arrived.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        return startUp;
    }

    @Test
    public void apkIsDownloadedAndInstalledAndACancelledInstallGoesOn() throws Exception {
        StartUpActivity startUp = answerUpdate("{base}files/shopguider.apk", DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> shadowOf(startUp).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult install = shadowOf(startUp).getNextStartedActivityForResult();
        // The installer is started for result with request code 2.
        assertEquals(2, install.requestCode);
        assertEquals("application/vnd.android.package-archive", install.intent.getType());
        // The downloaded file is offered through the app's file provider as download/update.apk.
        assertEquals("content://lantezo.ee.shopguider.fileprovider/download/update.apk", install.intent.getDataString());
        File apk = new File(app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "update.apk");
        // The saved file must match the server's file byte for byte.
        assertArrayEquals(Files.readAllBytes(ApiServer.DATA.resolve("files/shopguider.apk")), Files.readAllBytes(apk.toPath()));

        // Result code 0 is RESULT_CANCELED; start-up must still go on to login.
        shadowOf(startUp).receiveResult(install.intent, 0, null);
        startNext(LoginActivity.class);
    }

    @Test
    public void versionsCompareByTheirNumberedParts() {
        BasicData data = new BasicData();
        // Compared as plain strings, 1.10 would sort before 1.9; part by part, 10 is greater than
        // 9.
        data.lastVersion = "1.10";
        assertTrue(data.needUpdate("1.9"));
        // Equal versions need no update.
        assertFalse(data.needUpdate("1.10"));
    }

    @Test
    public void anOptionalUpdatePutOffGoesOn() throws Exception {
        answerUpdate("{base}files/shopguider.apk", DialogInterface.BUTTON_NEGATIVE);
        startNext(LoginActivity.class);
    }

    @Test
    public void aMissingApkIsToldAndGoesOn() throws Exception {
        answerUpdate("{base}files/missing.apk", DialogInterface.BUTTON_POSITIVE);
        startNext(LoginActivity.class);
        // The toast text begins with 下载失败 and may carry more after it.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("下载失败"));
    }
}
