/*
 * Shows a bottom sheet letting the user pick WeChat Moments or a WeChat friend, reporting the
 * choice as a ShareWay. The constructor only stores the context and the default display; build()
 * creates the dialog and wires its buttons, and it must run before show(), which otherwise has no
 * dialog. The listener is read at click time, so it may be set before or after build().
 */
package lantezo.ee.shopguider.share;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import lantezo.ee.shopguider.R;

/**
 * 选择分享方式对话框
 */
public class ShareWayDialog {

    private Context                 mContext;
    private Dialog                  mDialog;
    private Display                 display;
    private ShareWaySelectListener  mShareWaySelectListener;

    public ShareWayDialog(Context context) {
        this.mContext = context;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // The display is kept so build() can size the sheet to the screen width.
        display = windowManager.getDefaultDisplay();
    }

    public ShareWayDialog setShareWaySelectListener(ShareWaySelectListener mShareWaySelectListener) {
        this.mShareWaySelectListener = mShareWaySelectListener;
        return this;
    }

    public void show() {
        mDialog.show();
    }

    public ShareWayDialog build() {

        mDialog = new Dialog(mContext, R.style.Theme_Design_BottomSheetDialog);
        // Tapping outside the sheet closes it without notifying the listener.
        mDialog.setCanceledOnTouchOutside(true);
        Window dialogWindow = mDialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);

        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.dialog_share_way, null);

        // Stretches the inflated layout to the full display width, since it is inflated without a
        // parent.
        layout.setMinimumWidth(display.getWidth());

        LinearLayout btnWeChatCycle     = (LinearLayout) layout.findViewById(R.id.btn_we_chat_cycle);
        LinearLayout btnWeChatFriend    = (LinearLayout) layout.findViewById(R.id.btn_we_chat_friend);
        TextView     txtCancel          = (TextView) layout.findViewById(R.id.txt_share_cancel);

        btnWeChatCycle.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // The listener runs first, then the dialog closes; with no listener set the tap
                // only dismisses.
                if(mShareWaySelectListener !=null) {
                    mShareWaySelectListener.onSelect(ShareWay.weChatCycle);
                }
                mDialog.dismiss();
            }
        });

        btnWeChatFriend.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                if(mShareWaySelectListener !=null) {
                    mShareWaySelectListener.onSelect(ShareWay.weChatFriend);
                }
                mDialog.dismiss();
            }
        });

        // Cancel dismisses without calling the listener.
        txtCancel.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                mDialog.dismiss();
            }
        });

        mDialog.setContentView(layout);
        return this;
    }


    /**
     * 选择监听器
     */
    public interface ShareWaySelectListener {
        /**
         * Receives weChatCycle or weChatFriend; the QQ values are never sent from this dialog.
         */
        void onSelect(ShareWay shareWay);
    }
}
