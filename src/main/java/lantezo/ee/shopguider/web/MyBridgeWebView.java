/*
 * A web view that adds a JavaScript object under BRIDGE_NAME, whose call method lets the page ask
 * the app for native actions by handler name. Calls arrive on a JavaScript thread and are posted
 * to the activity's UI thread, where handle picks the action: opening a route, going back,
 * refreshing the previous page, reading auth, logging out, scanning, picking images or sharing.
 * Handlers that produce a result pass it to the page's callback function as a JSON string literal.
 * The view's context must be an Activity, since every path casts it.
 */
package lantezo.ee.shopguider.web;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.github.mzule.activityrouter.router.Routers;

import lantezo.ee.shopguider.activity.WebActivity;
import lantezo.ee.shopguider.activity.base.BaseActivity;
import lantezo.ee.shopguider.avatar.AvatarImageUploader;
import lantezo.ee.shopguider.avatar.AvatarMaker;
import lantezo.ee.shopguider.avatar.PhotoMaker;
import lantezo.ee.shopguider.avatar.PhotoUploader;
import lantezo.ee.shopguider.server.session.SessionManager;
import lantezo.ee.shopguider.share.Share;
import lantezo.ee.shopguider.share.ShareWay;
import lantezo.ee.shopguider.share.ShareWayDialog;

/**
 * 与网页交互的 WebView：网页调用 window.shopGuider.call(handler, data, callback)，
 * 结果以字符串传给网页的 callback 函数
 */
public class MyBridgeWebView extends WebView {

    /**
     * Both constructors register the bridge under this name, so the page sees it whichever way the
     * view is created.
     */
    public static final String BRIDGE_NAME = "shopGuider";

    public MyBridgeWebView(Context context) {
        super(context);
        addJavascriptInterface(new Bridge(), BRIDGE_NAME);
    }

    public MyBridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addJavascriptInterface(new Bridge(), BRIDGE_NAME);
    }

    /**
     * 后退 step 页，历史不够时关闭页面
     */
    public void backStep(int step) {
        // The current index is the number of history entries behind the current page; for example,
        // at index 2, backStep(2) goes to entry 0, while backStep(3) finishes the activity.
        if (copyBackForwardList().getCurrentIndex() >= step) {
            goBackOrForward(-step);
        } else {
            ((Activity) getContext()).finish();
        }
    }

    /**
     * 把结果交给网页的回调函数
     */
    public void callJs(String callback, String result) {
        // JSON.toJSONString turns the result into a quoted, escaped JavaScript string, so ab"c
        // gives cb("ab\"c") and a null result gives cb(null); the callback name is inserted as is.
        evaluateJavascript(callback + "(" + JSON.toJSONString(result) + ")", null);
    }

    public class Bridge {

        @JavascriptInterface
        public void call(final String handler, final String data, final String callback) {
            ((Activity) getContext()).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    handle(handler, data, callback);
                }
            });
        }
    }

    private void handle(String handler, final String data, final String callback) {
        final Activity activity = (Activity) getContext();
        switch (handler) {
            case "open":
                Routers.open(activity, data);
                break;
            case "backStep":
                // data must be a decimal integer, or parseInt throws NumberFormatException.
                backStep(Integer.parseInt(data));
                break;
            case "refreshPrev":
                ((BaseActivity) activity).refreshPrevWeb();
                break;
            case "auth":
                callJs(callback, SessionManager.authJsonStr(activity));
                break;
            case "logout":
                // The stored session is cleared before the login page opens.
                SessionManager.saveSession(null, activity);
                Routers.open(activity, "shop_guider://login");
                break;
            case "qrScan":
                // Only a WebActivity can receive the scan result, so on any other activity the
                // request is ignored and the callback never runs.
                if (!(activity instanceof WebActivity)) {
                    break;
                }
                final WebActivity webActivity = (WebActivity) activity;
                // Set before the scan starts, this listener replaces any earlier one and passes
                // the decoded text to the page only when the request code matches and the scan
                // returned RESULT_OK.
                webActivity.setActivityResultListener(new WebActivity.ActivityResultListener() {
                    @Override
                    public void onActivityResult(int requestCode, int resultCode, Intent result) {
                        if (requestCode == webActivity.REQUEST_QR_SCAN && resultCode == Activity.RESULT_OK) {
                            callJs(callback, result.getStringExtra("result"));
                        }
                    }
                });
                webActivity.startQrScan();
                break;
            case "changeAvatar":
                // When the avatar flow finishes, the uploaded image URL is passed to the page's
                // callback.
                new AvatarMaker(activity).setAvatarUploader(new AvatarImageUploader())
                        .setAvatarMakerFinishListener(new AvatarMaker.AvatarMakerFinishListener() {
                            @Override
                            public void onFinish(String imageUrl) {
                                callJs(callback, imageUrl);
                            }
                        }).start();
                break;
            case "uploadPhoto":
                new PhotoMaker(activity).setPhotoUploader(new PhotoUploader())
                        .setPhotoMakerFinishListener(new PhotoMaker.PhotoMakerFinishListener() {
                            @Override
                            public void onFinish(String imageUrl) {
                                callJs(callback, imageUrl);
                            }
                        }).start();
                break;
            case "share":
                // data is parsed into share parameters only after the user picks a way, and any
                // way other than the two checked here does nothing.
                new ShareWayDialog(activity).build().setShareWaySelectListener(new ShareWayDialog.ShareWaySelectListener() {
                    @Override
                    public void onSelect(ShareWay shareWay) {
                        if (shareWay == ShareWay.weChatCycle) {
                            Share.toWeChatCycle(Share.paramsFromJson(data), activity);
                        } else if (shareWay == ShareWay.weChatFriend) {
                            Share.toWeChatFriend(Share.paramsFromJson(data), activity);
                        }
                    }
                }).show();
                break;
            // Unknown handler names are ignored and the callback is not called.
            default:
                break;
        }
    }
}
