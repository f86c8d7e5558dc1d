/*
 * Common base for the app's screens. On creation it applies status bar styling, records the screen
 * on the shared activity stack and sets up the push SDK; on finish it removes the screen from that
 * stack. It also offers a lazily built loading dialog, a toast shortcut and a way to refresh the
 * previous screen when that screen is a web page. The push in onCreate and the pop in finish pair
 * up to give refreshPrevWeb its notion of the previous screen.
 */
package lantezo.ee.shopguider.activity.base;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;

import com.igexin.sdk.PushManager;

import lantezo.ee.shopguider.activity.IWebActivity;
import lantezo.ee.shopguider.dialog.Loading;
import lantezo.ee.shopguider.getui.MyIntentService;
import lantezo.ee.shopguider.getui.MyPushService;
import lantezo.ee.shopguider.navigation.ActivityStack;
import lantezo.ee.shopguider.util.StatusBarCompat;
import lantezo.ee.shopguider.util.ToastUtil;

public class BaseActivity extends AppCompatActivity {

    private Loading loading;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        StatusBarCompat.compat(this);

        ActivityStack.shared().push(this);

        // 如果希望SDK为您管理个推通道状态，位置请放在主Activity
        PushManager.getInstance().initialize(this.getApplicationContext(), MyPushService.class);
        PushManager.getInstance().registerPushIntentService(this.getApplicationContext(), MyIntentService.class);

    }

    public void showLoading() {
        // The dialog is built once and reused. Back dismisses it, and returning false leaves the
        // key unconsumed, so the dialog's own handling also runs.
        if(loading == null) {
            loading = new Loading(this);
            loading.setCancelable(true);
            loading.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                        dialog.dismiss();
                    }
                    return false;
                }
            });
        }

        if(!loading.isShowing())
            loading.show();
    }

    public void hideLoading() {
        if(loading != null) {
            // The dialog is nulled only while it is still showing, so one already closed by back
            // stays cached and is shown again by the next showLoading.
            if(loading.isShowing()) {
                loading.dismiss();
                loading = null;
            }
        }
    }

    /**
        刷新上一个页面
     */
    public void refreshPrevWeb() {

        // Depends on the order built up by the onCreate pushes. Nothing happens when the previous
        // screen is not an IWebActivity; a null result also fails the instanceof check.
        Activity preActivity = ActivityStack.shared().getPreActivity(this);
        if(preActivity instanceof IWebActivity) {
            ((IWebActivity)preActivity).refresh();
        }
    }

    protected void toast(String text){
        ToastUtil.toast(this, text);
    }

    @Override
    public void finish() {
        // Popped before super.finish, so the stack no longer lists this screen once finishing
        // starts.
        ActivityStack.shared().pop(this);// 出栈
        super.finish();
        Log.i("TAG", "[" + BaseActivity.this.toString() + "] is finished...");
    }

}
