/*
 * The start: a plain stand-in for Android, the app's host, run under Robolectric by the README's
 * start command. It starts the stub API server, launches StartUpActivity, starts each screen that
 * the app opens as Android would, and prints each screen's name and what it shows. Given -Dtype,
 * it types those values into the first screen with fields, as the user would.
 */
package stubhost;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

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

    private final List<EditText> fields = new ArrayList<>();
    private final List<Button> buttons = new ArrayList<>();
    private String input = System.getProperty("type", "");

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
                fields.clear();
                buttons.clear();
                print(screen.getWindow().getDecorView());
                if (ShadowToast.getTextOfLatestToast() != null) {
                    System.out.println("   toast: " + ShadowToast.getTextOfLatestToast());
                    ShadowToast.reset();
                }
                if (next() == null && !input.isEmpty() && !fields.isEmpty()) {
                    // the user's turn: -Dtype=a,b types a and b into the fields and presses the button
                    String[] values = input.split(",");
                    for (int i = 0; i < fields.size() && i < values.length; i++) {
                        fields.get(i).setText(values[i]);
                    }
                    System.out.println("   typed " + input + " and pressed " + buttons.get(0).getText());
                    buttons.get(0).performClick();
                    input = "";
                    continue;
                }
                Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                if (intent != null && intent.getComponent() == null) {
                    System.out.println("   opens another app: " + intent);
                    intent = null;
                }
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

    private void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof WebView) {
            System.out.println("   page: " + shadowOf((WebView) view).getLastLoadedUrl());
        } else if (view instanceof TextView) {
            TextView text = (TextView) view;
            if (view instanceof EditText) {
                fields.add((EditText) view);
            } else if (view instanceof Button) {
                buttons.add((Button) view);
            }
            System.out.println("   " + text.getClass().getSimpleName() + ": "
                    + (text.length() > 0 ? text.getText() : "(" + text.getHint() + ")"));
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
