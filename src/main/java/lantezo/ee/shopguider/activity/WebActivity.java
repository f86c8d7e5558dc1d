/*
 * Hosts one web page in a bridge web view, opened through the router path web/:webUrl, and offers
 * public helpers for other code: refresh, history stepping, QR scanning and camera permission
 * checks. The URL arrives in the webUrl extra, is URL-decoded, and is loaded through a Sonic
 * session that lives until onDestroy. Permission prompts are answered in
 * onRequestPermissionsResult, branching on the request code. Results of activities started from
 * here are handed to whichever ActivityResultListener is set.
 */
package lantezo.ee.shopguider.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.widget.Toast;

import com.github.mzule.activityrouter.annotation.Router;
import com.tencent.sonic.sdk.SonicSession;

import lantezo.ee.shopguider.R;
import lantezo.ee.shopguider.activity.base.BaseActivity;
import lantezo.ee.shopguider.util.PermissionUtil;
import lantezo.ee.shopguider.util.TextUtil;
import lantezo.ee.shopguider.util.ToastUtil;
import lantezo.ee.shopguider.web.MyBridgeWebView;
import lantezo.ee.shopguider.web.WebLoadCenter;

@Router("web/:webUrl")
public class WebActivity extends BaseActivity implements IWebActivity {

    private MyBridgeWebView mWebView;
    private SonicSession sonicSession;
    private String webUrl;

    /**
     * Lets other code receive this screen's activity results, such as the scanner started by
     * doQrScan. Only one listener is kept, and setting a new one replaces the old.
     */
    public interface ActivityResultListener {
        void onActivityResult(int requestCode, int resultCode, Intent data);
    }

    private ActivityResultListener mActivityResultListener;

    public void setActivityResultListener(ActivityResultListener listener) {
        this.mActivityResultListener = listener;
    }


    public MyBridgeWebView getWebView() {
        return mWebView;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);

        mWebView = (MyBridgeWebView) findViewById(R.id.web_view);

        initWeb();
    }

    private void initWeb() {

        // The router passes the URL as a path value, so it is decoded here before loading.
        webUrl = TextUtil.urlDecode(getIntent().getStringExtra("webUrl"));
        Log.i("TAG", "webUrl = " + webUrl);

        // The returned session is kept only so onDestroy can release it.
        sonicSession = WebLoadCenter.loadWithSonicSession(mWebView, this, webUrl);

    }

    public void backStep(int val) {
        mWebView.backStep(val);
    }

    @Override
    protected void onDestroy() {

        // Released before super.onDestroy and then nulled, so a repeated call does nothing.
        if (null != sonicSession) {
            sonicSession.destroy();
            sonicSession = null;
        }

        super.onDestroy();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // With no listener set, the result is dropped, including the scanner's result under
        // REQUEST_QR_SCAN.
        if(mActivityResultListener != null) {
            mActivityResultListener.onActivityResult(requestCode, resultCode, data);
        }
    }


    /*
       |---------------------------------------------------------------------------------------|
       |  刷新网页
       |---------------------------------------------------------------------------------------|
     */
    @Override
    public void refresh() {
        mWebView.reload();
    }


    /*
       |---------------------------------------------------------------------------------------|
       |  返回上一页网页
       |---------------------------------------------------------------------------------------|
     */
    @Override
    public void onBackPressed() {

        // Back walks the page history first and closes the screen only at its first page; finish
        // also pops the activity stack in BaseActivity.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            finish();
        }
    }


    /*
       |---------------------------------------------------------------------------------------|
       |  启动二维码扫描
       |---------------------------------------------------------------------------------------|
     */
    public void startQrScan() {

        // When permission is missing, the scan is deferred: the prompt's answer arrives in
        // onRequestPermissionsResult under REQUEST_PERMISSIONS_QR_SCAN, which calls doQrScan on a
        // grant.
        if(requestQrScanPermission()) {
            doQrScan();
        }

    }

    private void doQrScan() {
        Intent intent = new Intent(this, BarcodeActivity.class);
        // The scanner's result comes back through onActivityResult, which only forwards it to the
        // listener.
        startActivityForResult(intent, REQUEST_QR_SCAN);
    }


    /*
       |---------------------------------------------------------------------------------------|
       |  获取相册照片
       |---------------------------------------------------------------------------------------|
     */

    private final int REQUEST_PERMISSIONS_PHOTO_PICK = 1;
    /**
     * These codes choose the branch in onRequestPermissionsResult. As final fields with constant
     * initialisers they count as compile-time constants, which case labels require.
     * REQUEST_QR_SCAN shares the value 2 but is an activity-result code, a separate channel from
     * permission codes.
     */
    private final int REQUEST_PERMISSIONS_QR_SCAN = 2;
    public final int REQUEST_QR_SCAN = 2;


    /**
     * Only CAMERA is checked; the storage permissions are requested alongside it, but their state
     * does not change the return value. True means the caller may proceed now. False means a
     * prompt was shown and the caller has to try again after it.
     */
    public boolean requestPhotoPickPermission() {

        String[] permissions = {
                Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE };

        int checkSelfPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        if (checkSelfPermission != PackageManager.PERMISSION_GRANTED) {

            // Both branches send the same request; the rationale case only shows a toast first.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
                Toast.makeText(this, "用户不允许使用相机", Toast.LENGTH_SHORT).show();
                ActivityCompat.requestPermissions(this, permissions, REQUEST_PERMISSIONS_PHOTO_PICK);
            } else {
                //No explanation needed, we can request the permission.
                ActivityCompat.requestPermissions(this, permissions, REQUEST_PERMISSIONS_PHOTO_PICK);
            }

            return false;

        } else {
            return true;
        }
    }



    /*
       |---------------------------------------------------------------------------------------|
       |  二维码扫描
       |---------------------------------------------------------------------------------------|
     */

    public boolean requestQrScanPermission() {

        // Follows the same pattern as requestPhotoPickPermission with RECORD_AUDIO added to the
        // request; again only CAMERA decides the return value.
        String[] permissions = {
                Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO };

        int checkSelfPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        if (checkSelfPermission != PackageManager.PERMISSION_GRANTED) {

            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
                Toast.makeText(this, "用户不允许使用相机", Toast.LENGTH_SHORT).show();
                ActivityCompat.requestPermissions(this, permissions, REQUEST_PERMISSIONS_QR_SCAN);
            } else {
                //No explanation needed, we can request the permission.
                ActivityCompat.requestPermissions(this, permissions, REQUEST_PERMISSIONS_QR_SCAN);
            }

            return false;
        } else {
            return true;
        }
    }


    // 同意授权
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case REQUEST_PERMISSIONS_PHOTO_PICK: {

                // Only the first result is read, which is CAMERA because it heads the requested
                // array. A grant just shows a toast and does not resume the photo pick.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {//允许

                    ToastUtil.toast(this, "用户允许使用相机");

                } else {//拒绝

                    ToastUtil.toast(this, "用户不允许使用相机");

                    // After a denial, the app's system settings page opens so the user can grant
                    // the camera there.
                    startActivity(PermissionUtil.getAppDetailSettingIntent(this));

                    return;
                }

                break;
            }

            case REQUEST_PERMISSIONS_QR_SCAN:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    // Unlike the photo-pick branch, a grant here resumes the waiting action and
                    // starts the scanner.
                    doQrScan();

                } else {

                    ToastUtil.toast(this, "用户不允许使用相机");

                    startActivity(PermissionUtil.getAppDetailSettingIntent(this));

                    return;
                }
                break;
            default:
                break;
        }

    }
}
