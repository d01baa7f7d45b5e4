package com.galsalia.tv.hntvt.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.TextView;

import com.galsalia.tv.hntvt.R;

/**
 * A loading notice with a text line. Whether Back or an outside touch closes it is chosen per
 * show().
 */
public class LoaddingDialog {
	private Dialog dialog;
	private TextView tv_text;

	public LoaddingDialog(Context context) {
		dialog = new Dialog(context, 1);
		dialog.getWindow().setBackgroundDrawableResource(R.color.dialog_bg_color);
		dialog.setContentView(R.layout.dialog_submit);
		tv_text = (TextView) dialog.findViewById(R.id.dialog_submit_text);
	}

	/**
	 * The listener runs when Back (if cancelable) or an outside touch (if allowed) closes it.
	 */
	public void show(String text, boolean canceledOnTouchOutside, boolean cancelable,
			DialogInterface.OnCancelListener l) {
		tv_text.setText(text);
		// setCanceledOnTouchOutside(true) turns cancelable on, so cancelable is set after it.
		dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
		dialog.setCancelable(cancelable);
		dialog.setOnCancelListener(l);
		dialog.show();
	}

	public void dismiss() {
		if (dialog.isShowing())
			dialog.dismiss();
	}
}
