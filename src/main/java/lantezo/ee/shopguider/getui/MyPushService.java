/*
 * An empty service for the push SDK to start; onBind returns null, so clients cannot bind to it.
 */
package lantezo.ee.shopguider.getui;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 推送 SDK 启动的服务
 */
public class MyPushService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
