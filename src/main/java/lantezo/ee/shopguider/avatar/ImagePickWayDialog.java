/*
 * Shows a dialog anchored at the bottom with camera, gallery and cancel buttons, and reports the
 * first two choices to a PickWaySelectListener. build() must run before show(), because build()
 * creates the Dialog. The listener can be set before or after build(), since the click handlers
 * read the field when tapped.
 */
package lantezo.ee.shopguider.avatar;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import lantezo.ee.shopguider.R;

public class ImagePickWayDialog
{
	private Context mContext;
	private Display display;
	private Dialog mDialog;

	private PickWaySelectListener mPickWaySelectListener;

	public ImagePickWayDialog(Context context) {
		mContext = context;
		WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		// The display is kept only so that build() can stretch the layout to the full screen
		// width.
		display = windowManager.getDefaultDisplay();
	}


	public ImagePickWayDialog setPickWaySelectListener(PickWaySelectListener listener) {
		mPickWaySelectListener = listener;
		return this;
	}

	public void show() {
		mDialog.show();
	}


	public ImagePickWayDialog build()
	{
		// Each call creates a new Dialog, which replaces any dialog built earlier.
		mDialog = new Dialog(mContext, R.style.Theme_Design_BottomSheetDialog);
		mDialog.setCanceledOnTouchOutside(true);
		mDialog.getWindow().setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);

		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.dialog_image_pick, null);

		layout.setMinimumWidth(display.getWidth());

		// 照相
		TextView tv_camera_pick = (TextView) layout.findViewById(R.id.tv_camera_pick);
		tv_camera_pick.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v)
			{
				// The choice is reported before the dialog is dismissed; with no listener set, the
				// tap only closes the dialog.
				if(mPickWaySelectListener != null) mPickWaySelectListener.onSelect(PickWay.camera);
				mDialog.dismiss();
			}
		});

		// 打开图库
		TextView tv_photo_pick = (TextView) layout.findViewById(R.id.tv_photo_pick);
		tv_photo_pick.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				if(mPickWaySelectListener != null) mPickWaySelectListener.onSelect(PickWay.photoLib);
				mDialog.dismiss();
			}
		});

		// 取消
		TextView tv_pick_cancel = (TextView) layout.findViewById(R.id.tv_pick_cancel);
		tv_pick_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				// Cancel closes the dialog and reports nothing to the listener.
				mDialog.dismiss();
			}
		});

		mDialog.setContentView(layout);

		return this;
	}


    /**
     * This enum is package-private, so only code in this package can name the two choices.
     */
    enum PickWay {
		camera,
	    photoLib
    }

    public interface PickWaySelectListener {
		void onSelect(PickWay way);
	}

}
