/*
 * Builds the tabbed main screen from the cached basic data: each menu entry yields one tab item
 * and one bridge web view whose page loads through a Sonic session. The pager holds those web
 * views directly, with swiping turned off and every page kept, so a tab click is the only way to
 * switch pages. Tab icons start as a default resource and are replaced by a downloaded bitmap when
 * it arrives. refresh reloads the visible page, and onDestroy ends every Sonic session.
 */
package lantezo.ee.shopguider.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.github.mzule.activityrouter.annotation.Router;
import com.lzy.okgo.OkGo;
import com.tencent.sonic.sdk.SonicSession;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import lantezo.ee.shopguider.R;
import lantezo.ee.shopguider.activity.base.BaseActivity;
import lantezo.ee.shopguider.cache.DataCache;
import lantezo.ee.shopguider.server.api.bean.BasicData;
import lantezo.ee.shopguider.web.MyBridgeWebView;
import lantezo.ee.shopguider.web.WebLoadCenter;
import lantezo.ee.shopguider.widget.DisScrollViewPager;
import lantezo.ee.shopguider.widget.DynamicTabBar;
import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

@Router("main")
public class MainActivity extends BaseActivity implements IWebActivity {

    private DisScrollViewPager mViewPager;
    private DynamicTabBar mTabBar;
    /**
     * mPages and mSonicSessions are filled in the same loop, so index i in each list belongs to
     * menu i and tab i.
     */
    private final List<MyBridgeWebView> mPages = new ArrayList<>();
    private final List<SonicSession> mSonicSessions = new ArrayList<>();

    /**
     * Exposed so the push message service can set a tab badge on this activity.
     */
    public DynamicTabBar getTabBar() {
        return mTabBar;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        mViewPager = (DisScrollViewPager) findViewById(R.id.view_pager);
        mViewPager.setCanScroll(false);
        mTabBar = (DynamicTabBar) findViewById(R.id.tab_bar);

        // 每个菜单一个标签页
        List<DynamicTabBar.TabItem> items = new ArrayList<>();
        // DataCache must already hold the basic data when this activity is created.
        for (BasicData.TabBar menu : DataCache.getBasicData().menus) {
            items.add(new DynamicTabBar.TabItem(menu.name, menu.url, menu.def.icon2x, menu.selected.icon2x));
            MyBridgeWebView page = new MyBridgeWebView(this);
            // Every page starts loading now, not when its tab is first shown.
            mSonicSessions.add(WebLoadCenter.loadWithSonicSession(page, this, menu.url));
            mPages.add(page);
        }

        // An offscreen limit equal to the page count keeps all pages attached, so switching tabs
        // keeps each web view's loaded state.
        mViewPager.setOffscreenPageLimit(mPages.size());
        mViewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return mPages.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                // The page objects are the views themselves, so an identity check is enough.
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                // The prebuilt view is added as is; pages are never recreated.
                container.addView(mPages.get(position));
                return mPages.get(position);
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }
        });

        mTabBar.setItemList(items);
        mTabBar.setIconConfigurator(new DynamicTabBar.TabIconConfigurator() {
            @Override
            public void configIcon(ImageView iconImageView, String url, int defaultResId) {
                // The default icon goes in first, so the tab has an icon while the download runs
                // or if it fails.
                iconImageView.setImageResource(defaultResId);
                loadIcon(iconImageView, url);
            }
        });
        mTabBar.setOnItemClickListener(new DynamicTabBar.OnCustomItemClickListener() {
            @Override
            public void onCustomItemClick(int position) {
                // Passing false switches pages without the scroll animation.
                mViewPager.setCurrentItem(position, false);
            }
        });
    }

    /**
     * 下载图标，完成后替换默认图标；期间图标已换成别的地址时放弃
     */
    private void loadIcon(final ImageView iconImageView, final String url) {
        // The tag is set before the null check, so even a null URL replaces an older tag and stops
        // a pending download for that view from being applied.
        iconImageView.setTag(url);
        if (url == null) {
            return;
        }
        // Uses the shared OkHttp client from OkGo; callbacks run off the UI thread, and a failure
        // leaves the default icon in place.
        OkGo.getOkHttpClient().newCall(new Request.Builder().url(url).build()).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A non-2xx response and a body that does not decode as an image both leave icon
                // null, so nothing is applied.
                final Bitmap icon = response.isSuccessful() ? BitmapFactory.decodeStream(response.body().byteStream()) : null;
                response.close();
                // The ImageView may only be changed on the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // For example, if a view is tagged a.png and then reconfigured with b.png,
                        // the bitmap from a.png arrives to find the tag b.png and is dropped.
                        if (icon != null && url.equals(iconImageView.getTag())) {
                            iconImageView.setImageBitmap(icon);
                        }
                    }
                });
            }
        });
    }

    @Override
    public void refresh() {
        // Reloads only the page at the pager's current position.
        mPages.get(mViewPager.getCurrentItem()).reload();
    }

    @Override
    protected void onDestroy() {
        // Each Sonic session is destroyed before the activity itself is torn down.
        for (SonicSession sonicSession : mSonicSessions) {
            sonicSession.destroy();
        }
        super.onDestroy();
    }
}
