/*
 * Gets a bridge web view ready for a page: it logs which activity loads which address, turns
 * JavaScript on, binds a new Sonic session for that address to the view and hands the session back
 * to the caller.
 */
package lantezo.ee.shopguider.web;

import android.app.Activity;
import android.util.Log;

import com.tencent.sonic.sdk.SonicSession;

/**
 * 网页加载中心
 */
public class WebLoadCenter {

    /**
     * 开启 JavaScript，以 Sonic 会话加载网页；页面关闭时须 destroy 返回的会话
     */
    public static SonicSession loadWithSonicSession(MyBridgeWebView webView, Activity activity, String url) {
        Log.i("TAG", activity.getClass().getSimpleName() + " -----> load " + url);
        webView.getSettings().setJavaScriptEnabled(true);
        SonicSession sonicSession = new SonicSession(url);
        sonicSession.bindWebView(webView);
        return sonicSession;
    }
}
