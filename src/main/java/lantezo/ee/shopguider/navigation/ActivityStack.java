/*
 * Keeps a process-wide list of activities, oldest first, behind one shared instance. Callers push
 * and pop activities themselves. Lookups search from the newest end, so when the same class
 * appears more than once the topmost instance is returned.
 */
package lantezo.ee.shopguider.navigation;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 页面栈
 */
public class ActivityStack {

    private static final ActivityStack INSTANCE = new ActivityStack();

    private final List<Activity> mActivities = new ArrayList<>();

    public static ActivityStack shared() {
        return INSTANCE;
    }

    public void push(Activity activity) {
        mActivities.add(activity);
    }

    /**
     * activity 出栈，不在栈中时不变
     */
    public void pop(Activity activity) {
        // lastIndexOf removes the newest entry if the same activity was pushed twice.
        int index = mActivities.lastIndexOf(activity);
        if (index >= 0) {
            mActivities.remove(index);
        }
    }

    /**
     * activity 下面的一个页面，没有时返回 null
     */
    public Activity getPreActivity(Activity activity) {
        int index = mActivities.lastIndexOf(activity);
        // The bottom entry (index 0) and an absent activity (index -1) both give null.
        return index > 0 ? mActivities.get(index - 1) : null;
    }

    /**
     * 栈中最上面的一个 cls 页面，没有时返回 null
     */
    public <T extends Activity> T getActivity(Class<T> cls) {
        for (int i = mActivities.size() - 1; i >= 0; i--) {
            if (cls.isInstance(mActivities.get(i))) {
                return cls.cast(mActivities.get(i));
            }
        }
        return null;
    }
}
