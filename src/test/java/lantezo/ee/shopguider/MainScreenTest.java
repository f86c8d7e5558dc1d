/*
 * Checks the main screen built from the cached basic data. It checks one tab per menu item, each
 * showing its own web page. A tap selects the tab, recolours titles and icon, and moves the pager
 * to it. Refresh reloads the page on screen. Finger swipes never change the page.
 */
package lantezo.ee.shopguider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.content.ContextCompat;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import lantezo.ee.shopguider.activity.MainActivity;
import lantezo.ee.shopguider.web.MyBridgeWebView;
import lantezo.ee.shopguider.widget.DisScrollViewPager;

public class MainScreenTest extends AppTestBase {

    @Test
    public void tabsComeFromTheMenusAndATapShowsItsPage() throws Exception {
        // Tabs are built from the cached menus, so basic data has to be loaded before the activity
        // is created.
        loadBasicData();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        DisScrollViewPager pager = main.findViewById(R.id.view_pager);
        // The stub server's menus give three tabs.
        assertEquals(3, main.getTabBar().getChildCount());
        assertEquals("顾客", title(main, 0).getText().toString());
        assertTrue(page(pager, 0).endsWith("files/pages/customer.html"));

        View me = main.getTabBar().getChildAt(2);
        // The click goes to the tab_item view inside the tab, not to the tab's root view.
        me.findViewById(R.id.tab_item).performClick();
        assertEquals(2, pager.getCurrentItem());
        assertTrue(page(pager, 2).endsWith("files/pages/me.html"));
        // Only the selected tab's title takes the selected colour; the first tab falls back to the
        // plain one.
        assertEquals(ContextCompat.getColor(main, R.color.color_tab_title_select), title(main, 2).getCurrentTextColor());
        assertEquals(ContextCompat.getColor(main, R.color.color_tab_title), title(main, 0).getCurrentTextColor());
        ImageView icon = me.findViewById(R.id.tab_icon);
        assertEquals(R.mipmap.tab_me_s, shadowOf(icon.getDrawable()).getCreatedFromResId());

        // With the third tab selected, refresh reloads that tab's web view exactly once.
        main.refresh();
        assertEquals(1, shadowOf((MyBridgeWebView) pager.getChildAt(2)).getReloadInvocations());
    }

    @Test
    public void aSwipeDoesNotPage() throws Exception {
        loadBasicData();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        DisScrollViewPager pager = main.findViewById(R.id.view_pager);
        // A touch at x 400 followed 10 ms later by a move to x 50 is a 350 px leftward drag, which
        // a normal ViewPager would take as a swipe.
        MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 400, 100, 0);
        MotionEvent move = MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 50, 100, 0);
        // All three handlers must return false, so the pager neither intercepts nor consumes the
        // drag and stays on item 0.
        assertFalse(pager.onInterceptTouchEvent(down) || pager.onTouchEvent(down) || pager.onTouchEvent(move));
        assertEquals(0, pager.getCurrentItem());
    }

    /**
     * Reads the title of the tab at the given index in the tab bar.
     */
    private static TextView title(MainActivity main, int position) {
        return main.getTabBar().getChildAt(position).findViewById(R.id.tab_title);
    }

    /**
     * Returns the address last loaded by the web view at that position in the pager.
     */
    private static String page(DisScrollViewPager pager, int position) {
        return shadowOf((MyBridgeWebView) pager.getChildAt(position)).getLastLoadedUrl();
    }
}
