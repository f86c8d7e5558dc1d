/*
 * Plain stand-in for the push SDK, which no registry here serves and whose push server is not
 * rebuilt: it starts the app's push service and remembers the service that gets the messages.
 */
package com.igexin.sdk;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class PushManager {

    private static final PushManager INSTANCE = new PushManager();

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context, Class<? extends Service> pushService) {
        context.startService(new Intent(context, pushService));
    }

    public void registerPushIntentService(Context context, Class<? extends GTIntentService> intentService) {
        Log.i("TAG", "PushManager -----> messages go to " + intentService.getName());
    }
}
