/*
 * Colors the window's status bar with the app's status-bar color; before Lollipop
 * setStatusBarColor does not exist, so nothing changes.
 */
package lantezo.ee.shopguider.util;

import android.app.Activity;
import android.os.Build;
import android.support.v4.content.ContextCompat;

import lantezo.ee.shopguider.R;

/**
 * 状态栏着色
 */
public class StatusBarCompat {

    public static void compat(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.getWindow().setStatusBarColor(ContextCompat.getColor(activity, R.color.color_status_bar));
        }
    }
}
