/*
 * Covers the start-up screen. It fetches and caches basic data, then opens login without a session
 * or main with one. It opens that screen only once even when the screen is left and re-entered
 * meanwhile. It shows the server's error text. Every request carries a signature and the session's
 * user and token. The session is kept in storage across a restart until it is cleared.
 */
package lantezo.ee.shopguider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import lantezo.ee.shopguider.activity.LoginActivity;
import lantezo.ee.shopguider.activity.MainActivity;
import lantezo.ee.shopguider.activity.StartUpActivity;
import lantezo.ee.shopguider.cache.DataCache;
import lantezo.ee.shopguider.server.Config;
import lantezo.ee.shopguider.server.session.SessionBean;
import lantezo.ee.shopguider.server.session.SessionManager;

public class StartUpTest extends AppTestBase {

    @Test
    public void withoutSessionOpensLoginAndCachesBasicData() throws Exception {
        StartUpActivity startUp = Robolectric.buildActivity(StartUpActivity.class).setup().get();
        startNext(LoginActivity.class);
        assertTrue(startUp.isFinishing());
        // The stub server's second menu item is named 消息, proving the data was cached and not just
        // fetched.
        assertEquals("消息", DataCache.getBasicData().menus.get(1).name);
    }

    @Test
    public void leavingAndComingBackDuringStartUpOpensTheNextScreenOnce() throws Exception {
        // Leaves and re-enters the screen while start-up is still running.
        Robolectric.buildActivity(StartUpActivity.class).setup().pause().stop().restart().start().resume();
        startNext(LoginActivity.class);
        // Gives any second, late navigation time to happen before checking that none was queued.
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void withSavedSessionOpensMain() throws Exception {
        loginAsUser();
        Robolectric.buildActivity(StartUpActivity.class).setup();
        startNext(MainActivity.class);
    }

    @Test
    public void serverErrorIsToldWithItsMessage() throws Exception {
        // Removing the stub's basic data makes it answer with an error whose message the app
        // shows.
        server.basicData = null;
        Robolectric.buildActivity(StartUpActivity.class).setup();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("基础数据不可用", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void requestsAreSignedAndCarryTheSession() throws Exception {
        Robolectric.buildActivity(StartUpActivity.class).setup();
        waitForStartedActivity();
        String timestamp = server.lastHeaders.getFirst("timestamp");
        // The md5 header must equal Config.md5 of the timestamp header sent in the same request.
        assertEquals(Config.md5(timestamp), server.lastHeaders.getFirst("md5"));
        // Without a session both headers are sent as empty strings, not left out.
        assertEquals("", server.lastHeaders.getFirst("userId"));
        assertEquals("", server.lastHeaders.getFirst("token"));

        loginAsUser();
        Robolectric.buildActivity(StartUpActivity.class).setup();
        waitForStartedActivity();
        // After login the stub user's id, 1001, and the saved token go with each request.
        assertEquals("1001", server.lastHeaders.getFirst("userId"));
        assertEquals(SessionManager.getSession(app).token, server.lastHeaders.getFirst("token"));
    }

    @Test
    public void sessionOutlivesRestartUntilCleared() throws Exception {
        loginAsUser();
        String token = SessionManager.getSession(app).token;
        // Clears only the in-memory session, so the token read back must come from storage.
        restart();
        assertEquals(token, SessionManager.getSession(app).token);

        SessionManager.saveSession(null, app);
        restart();
        // Once cleared and after a restart, nothing is read back from storage.
        assertNull(SessionManager.getSession(app));
        assertFalse(SessionManager.isSessionUsable(app));
    }

    /** A new process starts with no session in memory. */
    private static void restart() {
        // Clears the static field by reflection; the cast picks the typed overload for null.
        ReflectionHelpers.setStaticField(SessionManager.class, "mSession", (SessionBean) null);
    }
}
