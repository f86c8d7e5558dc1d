/*
 * Stand-in for ActivityRouter, which no registry here serves: opens the app's activity whose
 * @Router pattern matches the address after its scheme ("shop_guider://web/abc" matches
 * "web/:webUrl"), each ":name" part handed on as a string extra.
 */
package com.github.mzule.activityrouter.router;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.github.mzule.activityrouter.annotation.Router;

public class Routers {

    public static boolean open(Context context, String url) {
        String[] parts = url.substring(url.indexOf("://") + 3).split("/", -1);
        try {
            // ActivityRouter looks addresses up in a mapping built at compile time. Here each
            // activity the package declares is loaded by reflection and its @Router read at
            // runtime, and the first match opens.
            ActivityInfo[] activities = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES).activities;
            for (ActivityInfo info : activities) {
                Class<?> cls = Class.forName(info.name);
                Router router = cls.getAnnotation(Router.class);
                Intent intent = router == null ? null : match(router.value().split("/", -1), parts);
                if (intent != null) {
                    intent.setClass(context, cls);
                    if (!(context instanceof Activity)) {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    context.startActivity(intent);
                    return true;
                }
            }
        } catch (PackageManager.NameNotFoundException | ClassNotFoundException e) {
            Log.i("TAG", "Routers -----> " + e);
        }
        Log.i("TAG", "Routers -----> no activity for " + url);
        return false;
    }

    private static Intent match(String[] pattern, String[] parts) {
        if (pattern.length != parts.length) {
            return null;
        }
        Intent intent = new Intent();
        for (int i = 0; i < pattern.length; i++) {
            if (pattern[i].startsWith(":")) {
                intent.putExtra(pattern[i].substring(1), parts[i]);
            } else if (!pattern[i].equals(parts[i])) {
                return null;
            }
        }
        return intent;
    }
}
