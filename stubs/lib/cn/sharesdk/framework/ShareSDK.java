/*
 * Plain stand-in for ShareSDK, which no registry here serves: a platform shares by handing its
 * content to the WeChat app through an intent, and OnekeyShare opens the system's share chooser.
 */
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

    public static Platform getPlatform(String name) {
        return new Platform(name, application());
    }

    /** The running app, as the SDK finds it without an init call. */
    private static Context application() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
