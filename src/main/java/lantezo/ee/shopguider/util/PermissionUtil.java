/*
 * Builds an intent that opens this app's page in system settings, found through a package: URI,
 * for example so the user can grant a permission they denied earlier.
 */
package lantezo.ee.shopguider.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * 权限工具
 */
public class PermissionUtil {

    /**
     * 本应用的系统详情设置页面
     */
    public static Intent getAppDetailSettingIntent(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        return intent;
    }
}
