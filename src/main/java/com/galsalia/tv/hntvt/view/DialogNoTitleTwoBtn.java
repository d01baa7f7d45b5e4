/*
 * Works like the one-button dialog but with a second button. It is built once in the constructor,
 * and each Show sets the message, both labels and both listeners before showing. Back press and
 * outside touch are disabled, so closing depends on the buttons.
 */
package com.galsalia.tv.hntvt.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.galsalia.tv.hntvt.R;

public class DialogNoTitleTwoBtn {
	private Dialog dialog;
	private TextView tv_tishi;
	private Button btn_1;
	private Button btn_2;
	private View.OnClickListener def_l = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			dialog.dismiss();
		}
	};

	public DialogNoTitleTwoBtn(Context context) {
		dialog = new Dialog(context, 1);
		dialog.setCanceledOnTouchOutside(false);  
		dialog.setCancelable(false);
		dialog.getWindow().setBackgroundDrawableResource(R.color.dialog_bg_color);
		dialog.setContentView(R.layout.dialog_tishi);
		tv_tishi = (TextView) dialog.findViewById(R.id.dialog_tishi_text);
		tv_tishi.setGravity(Gravity.LEFT);
		btn_1 = (Button) dialog.findViewById(R.id.dialog_tishi_btn);
		btn_2 = (Button) dialog.findViewById(R.id.dialog_tishi_btn1);

	}

	/**
	 * Each null listener falls back to def_l, which only dismisses; a listener you pass must
	 * dismiss on its own. Show never changes button visibility, so both buttons keep whatever the
	 * layout gives them.
	 */
	public void Show(String text, String btn1_text, String btn2_text, View.OnClickListener btn1_l, View.OnClickListener btn2_l) {
		tv_tishi.setText(text);
		if (btn1_l == null) {
			btn1_l = def_l;
		}
		if (btn2_l == null) {
			btn2_l = def_l;
		}
		btn_1.setText(btn1_text);
		btn_2.setText(btn2_text);
		btn_1.setOnClickListener(btn1_l);
		btn_2.setOnClickListener(btn2_l);

		dialog.show();
	}
}
