/*
 * Covers the share handler of a page. The page's share JSON opens the share dialog, and choosing
 * Moments sends the title and page address to WeChat when WeChat is installed. Without it, the
 * same tap only shows a toast and starts nothing.
 */
package lantezo.ee.shopguider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import lantezo.ee.shopguider.activity.WebActivity;

public class ShareTest extends AppTestBase {

    /**
     * Share payload as a page would send it: page address, title, description and image address.
     */
    private static final String JSON = "{\"contentUrl\":\"http://shop.test/sale\",\"title\":\"年终特卖\","
            + "\"desc\":\"全场五折\",\"imgUrl\":\"http://shop.test/sale.png\"}";

    private void shareToMoments() throws Exception {
        WebActivity page = openPage("http://shop.test/sale");
        call(page, "share", JSON);
        // Picks the Moments button in the share dialog that the bridge call opened.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_we_chat_cycle).performClick();
    }

    @Test
    public void momentsHandWeChatThePagesTitleAndAddress() throws Exception {
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        // Installing a package under WeChat's name is what makes the app treat WeChat as
        // installed.
        shadowOf(app.getPackageManager()).installPackage(weChat);
        shareToMoments();
        Intent sent = shadowOf(app).getNextStartedActivity();
        assertEquals("com.tencent.mm", sent.getPackage());
        // The intent names the target platform as WechatMoments in a "platform" extra.
        assertEquals("WechatMoments", sent.getStringExtra("platform"));
        assertEquals("年终特卖", sent.getStringExtra(Intent.EXTRA_SUBJECT));
        // The page address is only checked to appear within the text, which may hold more.
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).contains("http://shop.test/sale"));
    }

    @Test
    public void withoutWeChatTheToastSaysSo() throws Exception {
        shareToMoments();
        assertEquals("客户端未安装", ShadowToast.getTextOfLatestToast());
        // No intent of any kind is started when the client is missing.
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
