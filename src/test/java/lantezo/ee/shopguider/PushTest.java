/*
 * Drives the push receiver with message payloads as the push SDK would deliver them. It then
 * checks that the main screen's second tab shows its badge for a non-zero count and hides it for
 * zero.
 */
package lantezo.ee.shopguider;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.igexin.sdk.GTIntentService;

import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.robolectric.Robolectric;

import lantezo.ee.shopguider.activity.MainActivity;
import lantezo.ee.shopguider.getui.MyIntentService;
import lantezo.ee.shopguider.getui.MyPushService;

public class PushTest extends AppTestBase {

    private void push(String message) {
        // The payload goes in as UTF-8 bytes under the SDK's payload key, the form the intent
        // service reads.
        Intent intent = new Intent(app, MyIntentService.class)
                .putExtra(GTIntentService.EXTRA_PAYLOAD, message.getBytes(StandardCharsets.UTF_8));
        // Creates the service and hands it one start command with flags 0 and start id 1.
        Robolectric.buildService(MyIntentService.class, intent).create().startCommand(0, 1);
    }

    @Test
    public void aPushedMessageSetsTheTabsBadge() throws Exception {
        loadBasicData();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Creating the main screen also starts the push service.
        assertEquals(MyPushService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        View badge = main.getTabBar().getChildAt(1).findViewById(R.id.tab_badge);

        // A count of 3 makes the badge visible; the later count of 0 hides it with GONE, not
        // INVISIBLE.
        push("{\"title\":\"消息\",\"badge\":3}");
        waitFor(() -> badge.getVisibility() == View.VISIBLE);
        push("{\"title\":\"消息\",\"badge\":0}");
        waitFor(() -> badge.getVisibility() == View.GONE);
    }
}
