/*
 * The start: a plain stand-in for Android, the app's host, run under Robolectric by the README's
 * start command. It starts the stub API server, launches StartUpActivity, starts each screen that
 * the app opens as Android would, and prints each screen's name and what it shows.
 */
package stubhost;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import lantezo.ee.shopguider.activity.StartUpActivity;
import stubserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class AppHost {

    @Test
    public void run() throws Exception {
        ApiServer server = new ApiServer(Integer.getInteger("port", 0));
        System.setProperty("shopguider.api", server.baseUrl());
        System.out.println("stub API server at " + server.baseUrl());
        try {
            Activity screen = Robolectric.buildActivity(StartUpActivity.class).setup().get();
            while (screen != null) {
                // the screen's turn: until it opens another, toasts or closes, or 3 s pass
                for (int i = 0; i < 300 && next() == null && ShadowToast.getTextOfLatestToast() == null
                        && !screen.isFinishing(); i++) {
                    Thread.sleep(10);
                    shadowOf(Looper.getMainLooper()).idle();
                }
                System.out.println("== " + screen.getClass().getSimpleName());
                print(screen.getWindow().getDecorView());
                if (ShadowToast.getTextOfLatestToast() != null) {
                    System.out.println("   toast: " + ShadowToast.getTextOfLatestToast());
                    ShadowToast.reset();
                }
                Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                screen = intent == null ? null : (Activity) Robolectric.buildActivity(
                        Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
            }
        } finally {
            server.stop();
        }
    }

    private static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
    }

    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof WebView) {
            System.out.println("   page: " + shadowOf((WebView) view).getLastLoadedUrl());
        } else if (view instanceof TextView) {
            TextView text = (TextView) view;
            System.out.println("   " + text.getClass().getSimpleName() + ": "
                    + (text.length() > 0 ? text.getText() : "(" + text.getHint() + ")"));
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
