/*
 * A progress dialog preset with a loading message; callers still show and dismiss it.
 */
package lantezo.ee.shopguider.dialog;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 加载中对话框
 */
public class Loading extends ProgressDialog {

    public Loading(Context context) {
        super(context);
        setMessage("加载中...");
    }
}
