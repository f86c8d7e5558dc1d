/*
 * Startup screen that fetches basic data from the server once, caches it, and decides whether to
 * run an app update before moving on. Control runs from loadData either straight to goNextView
 * when no newer version applies, or to requestInstallPermissions and then doUpdate. Permission and
 * install outcomes come back through onRequestPermissionsResult and onActivityResult. Paths that
 * do not end in an update end in goNextView, which opens the main or login route and finishes this
 * screen. updateData carries the fetched data from the network callback to doUpdate, which may run
 * later, after a permission prompt.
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

import com.github.mzule.activityrouter.router.Routers;

import lantezo.ee.shopguider.R;
import lantezo.ee.shopguider.activity.base.BaseActivity;
import lantezo.ee.shopguider.cache.DataCache;
import lantezo.ee.shopguider.server.api.SystemService;
import lantezo.ee.shopguider.server.api.bean.BasicData;
import lantezo.ee.shopguider.server.okgo.Callback;
import lantezo.ee.shopguider.server.session.SessionManager;
import lantezo.ee.shopguider.update.UpdateManager;
import lantezo.ee.shopguider.util.AppUtil;
import lantezo.ee.shopguider.util.ToastUtil;

public class StartUpActivity extends BaseActivity {

    private UpdateManager mUpdateManager;
    /**
     * Set in onSuccess before any update path starts, so doUpdate can still read it when called
     * later from onRequestPermissionsResult.
     */
    private BasicData updateData;
    private boolean dataRequested;// 基础数据已请求（出错后可再请求）

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_startup);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // onStart runs each time the screen becomes visible, for example after a permission dialog
        // or the installer closes; the flag stops those returns from sending a second request.
        // onError clears it, so a failed load is retried on the next onStart.
        if (!dataRequested) {
            dataRequested = true;
            loadData();
        }
    }

    private void loadData() {

        SystemService.getBasicData(this, new Callback<BasicData>() {
            @Override
            public void onSuccess(BasicData data, int code) {

                DataCache.setBasicData(data);

                updateData = data;

                String curVersionName = AppUtil.getCurVersionName(StartUpActivity.this);
                // Goes on without updating when the flag is null or false, or when needUpdate
                // reports that the running version name is current; an update is offered only when
                // all three checks allow it.
                if (data.hasNewVersion == null || !data.hasNewVersion || !data.needUpdate(curVersionName)) {

                    goNextView();

                } else { // 发现新版本

                    // True only if every permission is already granted; otherwise a system prompt
                    // is shown and doUpdate runs later from onRequestPermissionsResult.
                    if(requestInstallPermissions()) {// 获取权限成功
                        doUpdate();
                    }

                }

            }

            @Override
            public void onError(Throwable e, int code) {
                // No navigation happens on error; the screen stays up with a toast until onStart
                // runs again.
                dataRequested = false;
                ToastUtil.toast(StartUpActivity.this, e.getMessage());
            }
        });
    }

    private void doUpdate() {

        final BasicData data = updateData;
        mUpdateManager = new UpdateManager(this);
        // Postpone, error and cancel each lead on to the next screen, so a declined or failed
        // update does not leave the user on this screen.
        mUpdateManager.setUpdateListener(new UpdateManager.UpdateListener() {
            @Override
            public void onUpdateLater() {
                goNextView();
            }

            @Override
            public void onError(String msg) {
                goNextView();
                ToastUtil.toast(StartUpActivity.this, msg);
            }

            @Override
            public void onCancel() {
                goNextView();
            }
        });
        mUpdateManager.apkUrl = data.updateFile;
        mUpdateManager.startUpdate(data.forceUpdate(), data.updateMessage());
    }

    private void goNextView() {

        Log.e("TAG", "----------> goNextView()");

        if(SessionManager.isSessionUsable(this)) {// 缓存SESSION
            Routers.open(this, "shop_guider://main");
        } else {
            Routers.open(this, "shop_guider://login");
        }

        // Finishing here, which also pops the screen from the activity stack in BaseActivity,
        // means back from the opened screen does not return to it.
        finish();
    }


    private final int REQUEST_PERMISSIONS_FOR_FILE = 1;

    private boolean requestInstallPermissions() {

        String[] permissions = {
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.REQUEST_INSTALL_PACKAGES };


        // Stops at the first permission not yet granted, asks for the whole set at once and
        // returns false; both branches send the same request.
        for (final String permission : permissions) {
            int checkSelfPermission = ContextCompat.checkSelfPermission(this, permission);
            if ( checkSelfPermission != PackageManager.PERMISSION_GRANTED) {

                if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                    ActivityCompat.requestPermissions(this, permissions, REQUEST_PERMISSIONS_FOR_FILE);
                } else {
                    //No explanation needed, we can request the permission.
                    ActivityCompat.requestPermissions(this, permissions, REQUEST_PERMISSIONS_FOR_FILE);
                }

                return false;
            }
        }

        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Decides by the first grant result only, whatever the request code. A grant goes on to
        // doUpdate; a denial, or the empty array that Android passes for an interrupted prompt,
        // skips the update.
        if (grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {//允许

            doUpdate();

        } else {

            goNextView();

        }

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled install screen lets the user carry on with the current version instead of
        // being held on this screen.
        if(requestCode == UpdateManager.REQUEST_INSTALL && resultCode == RESULT_CANCELED) {

            goNextView();
        }


    }
}
