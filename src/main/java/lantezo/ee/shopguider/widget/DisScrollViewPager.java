/*
 * A ViewPager whose swiping can be turned off. While setCanScroll(false) is in effect, both touch
 * hooks return false without passing the event to ViewPager, so page drags are ignored.
 */
package lantezo.ee.shopguider.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class DisScrollViewPager extends ViewPager {
    private boolean isCanScroll = true;
    
    public DisScrollViewPager(Context context) {
        super(context);
    }
    
    public DisScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    public void setCanScroll(boolean isCanScroll) {
        this.isCanScroll = isCanScroll;
    }
    
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Short-circuit evaluation means ViewPager only sees the event while scrolling is allowed.
        return isCanScroll && super.onInterceptTouchEvent(ev);
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return isCanScroll && super.onTouchEvent(ev);
    }
}
