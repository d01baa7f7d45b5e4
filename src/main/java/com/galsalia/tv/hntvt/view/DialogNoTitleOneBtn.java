/*
 * Wraps a one-button message dialog. The constructor builds it once, and each Show call refills
 * the text and the button, then displays it. Back press and outside touch are both disabled, so
 * the button is the only way out.
 */
package com.galsalia.tv.hntvt.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.galsalia.tv.hntvt.R;

public class DialogNoTitleOneBtn {
	private Dialog dialog;
	private TextView tv_tishi;
	private Button btn_1;
	private View.OnClickListener def_l = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			dialog.dismiss();
		}
	};

	public DialogNoTitleOneBtn(Context context) {
		dialog = new Dialog(context, 1);
		dialog.setCanceledOnTouchOutside(false);  
		dialog.setCancelable(false);
		dialog.getWindow().setBackgroundDrawableResource(R.color.dialog_bg_color);
		dialog.setContentView(R.layout.dialog_tishi1);
		tv_tishi = (TextView) dialog.findViewById(R.id.dialog_tishi1_text);
		tv_tishi.setGravity(Gravity.LEFT);
		btn_1 = (Button) dialog.findViewById(R.id.dialog_tishi1_btn);

	}

	/**
	 * A null listener falls back to def_l, which dismisses. A caller's own listener replaces it,
	 * so that listener must dismiss the dialog or it stays on screen.
	 */
	public void Show(String text, String btn_text, View.OnClickListener btn_l) {
		tv_tishi.setText(text);
		if (btn_l == null) {
			btn_l = def_l;
		}
		btn_1.setText(btn_text);
		btn_1.setOnClickListener(btn_l);

		dialog.show();
	}
}
