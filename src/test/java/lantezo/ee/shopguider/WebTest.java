/*
 * Covers the web screen and its bridge. A route opens the decoded address with JavaScript on. Back
 * walks the page history before closing. Bridge calls open routes and reload the page below, and
 * repeated closes do not reach past the page that closed. The page gets the session's user id and
 * token, and logout clears the session and opens login.
 */
package lantezo.ee.shopguider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.net.URLEncoder;

import org.junit.Test;
import org.robolectric.shadows.ShadowWebView;

import lantezo.ee.shopguider.activity.LoginActivity;
import lantezo.ee.shopguider.activity.WebActivity;
import lantezo.ee.shopguider.server.session.SessionManager;

public class WebTest extends AppTestBase {

    @Test
    public void routeLoadsTheDecodedAddress() throws Exception {
        // The ampersand and the non-ASCII character survive the route's encoding and decoding
        // unchanged.
        WebActivity page = openPage("http://shop.test/a?x=1&y=中");
        assertEquals("http://shop.test/a?x=1&y=中", shadowOf(page.getWebView()).getLastLoadedUrl());
        assertTrue(page.getWebView().getSettings().getJavaScriptEnabled());
    }

    @Test
    public void backGoesBackInHistoryThenCloses() throws Exception {
        WebActivity page = openPage("http://shop.test/1");
        for (int i = 1; i <= 3; i++) {
            // Builds a history of pages 1, 2 and 3, with page 3 current.
            shadowOf(page.getWebView()).pushEntryToHistory("http://shop.test/" + i);
        }
        page.onBackPressed();
        assertEquals("http://shop.test/2", page.getWebView().copyBackForwardList().getCurrentItem().getUrl());
        // backStep with 1 goes back one more entry, to page 1.
        page.backStep(1);
        assertEquals("http://shop.test/1", page.getWebView().copyBackForwardList().getCurrentItem().getUrl());
        assertFalse(page.isFinishing());
        // With no history left to go back through, back finishes the screen.
        page.onBackPressed();
        assertTrue(page.isFinishing());
    }

    @Test
    public void bridgeOpensRoutesAndRefreshesThePreviousPage() throws Exception {
        WebActivity first = openPage("http://shop.test/list");
        call(first, "open", "shop_guider://web/" + URLEncoder.encode("http://shop.test/item", "UTF-8"));
        WebActivity second = startNext(WebActivity.class);
        assertEquals("http://shop.test/item", shadowOf(second.getWebView()).getLastLoadedUrl());

        call(second, "refreshPrev", "");
        // refreshPrev reloads the page below the caller and never the caller itself.
        assertEquals(1, shadowOf(first.getWebView()).getReloadInvocations());
        assertEquals(0, shadowOf(second.getWebView()).getReloadInvocations());

        // A page closed twice leaves the page below it in place.
        call(second, "backStep", "1");
        // The second close comes from a page already closed, and the first page must still be
        // there.
        call(second, "backStep", "1");
        call(first, "open", "shop_guider://web/" + URLEncoder.encode("http://shop.test/cart", "UTF-8"));
        call(startNext(WebActivity.class), "refreshPrev", "");
        // The first page was reloaded once before, so a second reload here brings the count to 2.
        assertEquals(2, shadowOf(first.getWebView()).getReloadInvocations());
    }

    @Test
    public void bridgeGivesTheAuthAndLogsOut() throws Exception {
        loginAsUser();
        WebActivity page = openPage("http://shop.test/me");
        call(page, "auth", "");
        ShadowWebView web = shadowOf(page.getWebView());
        // The callback's argument is a JSON string literal holding the auth JSON, so it is parsed
        // first as a string and then as an object.
        String json = JSON.parseObject(web.getLastEvaluatedJavascript().replaceAll("^cb\\((.*)\\)$", "$1"), String.class);
        JSONObject auth = JSON.parseObject(json);
        assertEquals("1001", auth.getString("userId"));
        assertEquals(SessionManager.getSession(app).token, auth.getString("token"));

        call(page, "logout", "");
        assertFalse(SessionManager.isSessionUsable(app));
        // Logout clears the session and opens the login screen.
        startNext(LoginActivity.class);
    }
}
