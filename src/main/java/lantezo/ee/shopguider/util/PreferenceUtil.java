/*
 * Reads and writes string values in one private SharedPreferences file; apply updates memory at
 * once and saves to disk in the background.
 */
package lantezo.ee.shopguider.util;

import android.content.Context;

/**
 * 本地配置存取
 */
public class PreferenceUtil {

    private static final String PREF_NAME = "shop_guider";

    public static void setPreference(Context context, String key, String value) {
        context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    /**
     * 没有保存时返回 null
     */
    public static String getPreference(Context context, String key) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).getString(key, null);
    }
}
