/*
 * Builds a horizontal row of tabs from a list of TabItem, with one inflated tab_item view per
 * entry, each given an equal share of the screen width. Selection state lives in
 * selectedItemPosition. itemViewSelect puts the previous tab back to its normal icon and title
 * color, then gives the new tab its selected icon and color. Icons are drawn by an outside
 * TabIconConfigurator when one is set, and a title-keyed map of badge views lets setBadge show or
 * hide a tab's badge. setItemList must run before setOnItemClickListener or setIconConfigurator,
 * because both read the list and the child views.
 */
package lantezo.ee.shopguider.widget;

import android.app.Activity;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lantezo.ee.shopguider.R;

public class DynamicTabBar extends LinearLayout {
    private List<TabItem> mDataList;
    private OnCustomItemClickListener onCustomItemClickListener;
    private Context context;
    /**
     * Index of the highlighted child view and of its TabItem in mDataList, or -1 when no tab is
     * highlighted.
     */
    private int selectedItemPosition = -1;
    private TabIconConfigurator iconConfigurator;
    /**
     * Badge views keyed by tab title. A later tab with the same title replaces an earlier tab's
     * entry, and tabs without a resourceUrl get no entry.
     */
    private Map<String, View> mBadgeMap = new HashMap<>();

    public DynamicTabBar(Context context) {
        super(context);
        this.context = context;
    }

    public DynamicTabBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public void setBadge(String title, final int badge) {
        final View tvBadge = mBadgeMap.get(title);
        if (tvBadge != null) {
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (badge > 0 ) {
                        tvBadge.setVisibility(VISIBLE);
                    } else {
                        tvBadge.setVisibility(View.GONE);
                    }
                }
            });

        }
    }

    public void setItemList(List<TabItem> mDataList) {
        // A null or empty list is ignored and the current tabs stay in place.
        if (mDataList != null && mDataList.size() > 0) {
            this.mDataList = mDataList;
            // a new list replaces the tabs of the old one
            removeAllViews();
            mBadgeMap.clear();
            // Reset so that itemViewSelect(0) below neither returns early nor tries to restore a
            // child that removeAllViews has just dropped.
            selectedItemPosition = -1;
            WindowManager wm = ((Activity) context).getWindowManager();
            // split the screen width evenly between the tabs
            int width = wm.getDefaultDisplay().getWidth() / mDataList.size();
            int position = 0;
            for (TabItem item : mDataList) {
                View itemView = setTabItemView(item , position);
                LayoutParams params = new LayoutParams(width, LayoutParams.WRAP_CONTENT);
                itemView.setLayoutParams(params);
                addView(itemView);
                position++;
            }
            if(mDataList.size()>0){
                // Highlights the first tab without calling the click listener, since only
                // setSelectedPosition also notifies.
                itemViewSelect(0);
            }
        }
    }

    /**
     * The listener is notified even when the position is already selected, because the early
     * return in itemViewSelect only skips the highlight work.
     */
    public void setSelectedPosition(int position) {
        itemViewSelect(position);
        if (onCustomItemClickListener!=null) {
            onCustomItemClickListener.onCustomItemClick(position);
        }
    }

    /**
     * Changes only the highlight and does not notify the listener.
     */
    public void selectTabItemView(int position) {
       itemViewSelect(position);
    }

    private View setTabItemView(TabItem item,final int position) {
            View itemView = View.inflate(context, R.layout.tab_item, null);
            ImageView tvIcon = (ImageView) itemView.findViewById(R.id.tab_icon);
            // Only tabs with a resourceUrl get a title, a click handler and a badge entry. Other
            // tabs just hide the icon with INVISIBLE, so the icon still keeps its space.
            if (item.resourceUrl != null) {
                tvIcon.setVisibility(VISIBLE);
                if (iconConfigurator != null) {
                    // This is the same item as the argument, because setItemList stores the list
                    // before it builds the views.
                    TabItem tabItem = mDataList.get(position);
                    iconConfigurator.configIcon(tvIcon, tabItem.resourceUrl, tabItem.resourceId);
                }
                TextView tv = (TextView) itemView.findViewById(R.id.tab_title);
                tv.setText(item.title);
                LinearLayout llTabItem = (LinearLayout) itemView.findViewById(R.id.tab_item);
                llTabItem.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setSelectedPosition(position);
                    }
                });

                final LinearLayout tvBadge = (LinearLayout) itemView.findViewById(R.id.tab_badge);
                mBadgeMap.put(item.title, tvBadge);
            } else {
                tvIcon.setVisibility(INVISIBLE);
            }
            return itemView;
    }

    public void setOnItemClickListener(OnCustomItemClickListener onCustomItemClickListener) {
        this.onCustomItemClickListener = onCustomItemClickListener;
        // setItemList has already highlighted the first tab, so itemViewSelect returns at once
        // here and the call only reports position 0 to the new listener.
        if(mDataList.size()>0){
            setSelectedPosition(0);
        }
    }

    private void itemViewSelect(int position) {
        // Selecting the current tab again does nothing, so its icon is not reconfigured.
        if (position == selectedItemPosition) {
            return;
        }
        if (selectedItemPosition != -1) {
            View itemView = getChildAt(selectedItemPosition);
            TextView tv = (TextView) itemView.findViewById(R.id.tab_title);
            ImageView tvIcon = (ImageView) itemView.findViewById(R.id.tab_icon);
            TabItem tabItem = mDataList.get(selectedItemPosition);
            tv.setTextColor(ContextCompat.getColor(context,R.color.color_tab_title));
            if(iconConfigurator!=null){
                iconConfigurator.configIcon(tvIcon, tabItem.resourceUrl, tabItem.resourceId);
            }
        }
        View itemView = getChildAt(position);
        TabItem tabItem = mDataList.get(position);
        ImageView tvIcon = (ImageView) itemView.findViewById(R.id.tab_icon);
        TextView tv = (TextView) itemView.findViewById(R.id.tab_title);
        if(iconConfigurator!=null){
            iconConfigurator.configIcon(tvIcon, tabItem.selectResourceUrl, tabItem.selectResourceId);
        }
        tv.setTextColor(ContextCompat.getColor(context,R.color.color_tab_title_select));
        selectedItemPosition = position;
    }



    public interface OnCustomItemClickListener {
        void onCustomItemClick(int position);
    }

    public interface TabIconConfigurator {
        public void configIcon(ImageView iconImageView, String url, int defaultResId);
    }

    public void setIconConfigurator(TabIconConfigurator iconConfigurator) {
        this.iconConfigurator = iconConfigurator;
        // Reapplies icons and title colors to every tab. This way a configurator set after
        // setItemList still draws the icons that setTabItemView skipped.
        for (int i = 0; i < mDataList.size(); i++) {
            View itemView = getChildAt(i);
            TextView tv = (TextView) itemView.findViewById(R.id.tab_title);
            ImageView tvIcon = (ImageView) itemView.findViewById(R.id.tab_icon);
            TabItem tabItem = mDataList.get(i);
            if (i == selectedItemPosition) {
                this.iconConfigurator.configIcon(tvIcon, tabItem.selectResourceUrl, tabItem.selectResourceId);
                tv.setTextColor(ContextCompat.getColor(context, R.color.color_tab_title_select));
            } else {
                this.iconConfigurator.configIcon(tvIcon, tabItem.resourceUrl, tabItem.resourceId);
                tv.setTextColor(ContextCompat.getColor(context, R.color.color_tab_title));
            }
        }
    }


    public static class TabItem {
        public String title;
        public String url;
        public String resourceUrl;
        public String selectResourceUrl;
        public int resourceId;
        public int selectResourceId;

        public TabItem() {

        }

        public TabItem(String title, String url, String resourceUrl, String selectResourceUrl) {
            this.title = title;
            this.url = url;
            this.resourceUrl = resourceUrl;
            this.selectResourceUrl = selectResourceUrl;
            // built-in icons for the known tab titles
            switch (title){
                case "我的":
                    this.resourceId = R.mipmap.tab_me;
                    this.selectResourceId = R.mipmap.tab_me_s;
                    break;
                case "消息":
                    this.resourceId = R.mipmap.tab_msg;
                    this.selectResourceId = R.mipmap.tab_msg_s;
                    break;
                case "顾客":
                    this.resourceId = R.mipmap.tab_customer;
                    this.selectResourceId = R.mipmap.tab_customer_s;
                    break;
            }
        }
    }
}
