/*
 * Plain stand-in for the push SDK (see PushManager): a pushed message arrives as an intent whose
 * byte-array extra "payload" is handed to onReceiveMessageData, off the main thread.
 */
package com.igexin.sdk;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

public abstract class GTIntentService extends IntentService {

    public static final String EXTRA_PAYLOAD = "payload";

    public GTIntentService() {
        super("GTIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        byte[] payload = intent == null ? null : intent.getByteArrayExtra(EXTRA_PAYLOAD);
        if (payload != null) {
            onReceiveMessageData(this, payload);
        }
    }

    public abstract void onReceiveMessageData(Context context, byte[] payload);
}
