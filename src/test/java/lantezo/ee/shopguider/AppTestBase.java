/*
 * Shared base for the app's Robolectric tests: each test gets a fresh stub API server with no
 * session or cached basic data left from an earlier test. The helpers drive the app as a user and
 * as Android would. They log in, route to web pages, call the page bridge and start the screens
 * the app asked for. Work the app does off the main thread is awaited by polling a condition while
 * the main looper is idled.
 */
package lantezo.ee.shopguider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.widget.EditText;

import com.github.mzule.activityrouter.router.Routers;

import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import lantezo.ee.shopguider.activity.LoginActivity;
import lantezo.ee.shopguider.activity.WebActivity;
import lantezo.ee.shopguider.cache.DataCache;
import lantezo.ee.shopguider.server.api.SystemService;
import lantezo.ee.shopguider.server.api.bean.BasicData;
import lantezo.ee.shopguider.server.okgo.Callback;
import lantezo.ee.shopguider.server.session.SessionManager;
import lantezo.ee.shopguider.web.MyBridgeWebView;
import stubserver.ApiServer;

/** Each test runs against its own stub API server, with no session saved. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    /**
     * Started anew before each test and stopped after it; tests read what it last received and
     * change what it answers.
     */
    protected ApiServer server;
    protected Application app;

    @Before
    public void startServer() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = new ApiServer(0);
        // Points the app's API address at this test's server, so no request reaches a server from
        // an earlier test.
        System.setProperty("shopguider.api", server.baseUrl());
        // Session and basic data are held statically and outlive a test in the same JVM, so both
        // are cleared before each one.
        SessionManager.saveSession(null, app);
        DataCache.setBasicData(null);
        // FileProvider keeps the first test's folders, while each test has folders of its own.
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper until the condition holds, for 5 s at most. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        // The condition is checked before each round, so a condition already true returns at once
        // without idling; otherwise up to 500 rounds of a 10 ms sleep and a looper idle are run,
        // about 5 s.
        for (int i = 0; i < 500 && !condition.call(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Checks once more after the last round so that a condition still false fails with "timed
        // out".
        assertTrue("timed out", condition.call());
    }

    protected Intent waitForStartedActivity() throws Exception {
        // Peeking leaves the intent queued; getNext then takes it off, so the next call sees the
        // activity started after it.
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        return shadowOf(app).getNextStartedActivity();
    }

    /** Starts the screen that the app opened, as Android would. */
    protected <T extends Activity> T startNext(Class<T> expected) throws Exception {
        Intent intent = waitForStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        // setup runs the activity through create, start and resume with the intent the app built,
        // so the screen sees the same extras.
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /** Opens a web page through its route, as a page's link would. */
    protected WebActivity openPage(String url) throws Exception {
        // The address is URL-encoded so that its slashes and query stay inside the one route
        // segment; the assertion fails when no route takes the link.
        assertTrue(Routers.open(app, "shop_guider://web/" + URLEncoder.encode(url, "UTF-8")));
        return startNext(WebActivity.class);
    }

    /** A call of the page's JavaScript to native, with the callback "cb". */
    protected static void call(WebActivity page, String handler, String data) {
        ((MyBridgeWebView.Bridge) shadowOf(page.getWebView()).getJavascriptInterface(MyBridgeWebView.BRIDGE_NAME))
                .call(handler, data, "cb");
    }

    /** Logs in through the login screen with the stub server's user. */
    protected LoginActivity login(String mobile, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_mobile)).setText(mobile);
        ((EditText) login.findViewById(R.id.et_password)).setText(password);
        // The login request goes out asynchronously; callers wait for its result themselves.
        login.findViewById(R.id.btn_login).performClick();
        return login;
    }

    protected void loginAsUser() throws Exception {
        // Credentials the stub server accepts, as LoginTest shows.
        login("13800000000", "123456");
        waitFor(() -> SessionManager.isSessionUsable(app));
        // Drops the screen opened after login, so a later waitForStartedActivity sees only what
        // the test itself causes.
        shadowOf(app).clearNextStartedActivities();
    }

    protected void loadBasicData() throws Exception {
        // Errors are ignored here; a failed request leaves the cache empty and the wait below
        // times out.
        SystemService.getBasicData(app, new Callback<BasicData>() {
            public void onSuccess(BasicData data, int code) {
                DataCache.setBasicData(data);
            }

            public void onError(Throwable t, int code) {
            }
        });
        waitFor(() -> DataCache.getBasicData() != null);
        assertNotNull(DataCache.getBasicData().menus);
    }
}
