/*
 * Covers the login screen's three outcomes. An empty password is caught on the device and nothing
 * is sent. Good credentials save the session, open the main screen and finish the login screen. A
 * refusal shows the server's message and keeps the user on the login screen.
 */
package lantezo.ee.shopguider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import lantezo.ee.shopguider.activity.LoginActivity;
import lantezo.ee.shopguider.activity.MainActivity;
import lantezo.ee.shopguider.server.session.SessionManager;

public class LoginTest extends AppTestBase {

    @Test
    public void emptyFieldIsToldAndNothingIsSent() throws Exception {
        login("13800000000", "");
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        // Gives a stray request time to arrive; a null lastHeaders means the stub server received
        // none.
        Thread.sleep(100);
        assertNull(server.lastHeaders);
    }

    @Test
    public void goodCredentialsSaveTheSessionAndOpenMain() throws Exception {
        LoginActivity login = login("13800000000", "123456");
        // Basic data is cached first, since the main screen is started from this login and is
        // checked right after.
        loadBasicData();
        startNext(MainActivity.class);
        assertEquals("张三", SessionManager.getSession(app).fullname);
        assertTrue(login.isFinishing());
    }

    @Test
    public void refusalIsToldWithTheServersMessage() throws Exception {
        LoginActivity login = login("13800000000", "wrong");
        // The refusal arrives asynchronously, so the test waits for any toast before reading its
        // text.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("手机号或密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(SessionManager.isSessionUsable(app));
        assertFalse(login.isFinishing());
    }
}
