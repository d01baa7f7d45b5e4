/*
 * Builds a non-cancellable dialog with a title, a message and up to two buttons, and reuses it
 * across Show calls. Show fills the texts, hides any button whose label is null or empty, and
 * binds the listeners. A null listener falls back to one that just closes the dialog. dismiss lets
 * a caller close it from outside.
 */
package com.galsalia.tv.hntvt.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.galsalia.tv.hntvt.R;

public class DialogTitleTwoBtn {
	private Dialog dialog;
	private TextView tv_tishi;
	private TextView tv_title;
	private Button btn_1;
	private Button btn_2;
	
	private View.OnClickListener def_l = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			dialog.dismiss();
		}
	};

	public DialogTitleTwoBtn(Context context) {
		dialog = new Dialog(context, 1);
		dialog.setCanceledOnTouchOutside(false);  
		dialog.setCancelable(false);
		dialog.getWindow().setBackgroundDrawableResource(R.color.dialog_bg_color);
		dialog.setContentView(R.layout.dialog_tishi_title);
		tv_tishi = (TextView) dialog.findViewById(R.id.dialog_tishi_title_text);
		tv_tishi.setGravity(Gravity.LEFT);
		btn_1 = (Button) dialog.findViewById(R.id.dialog_tishi_title_btn);
		btn_2 = (Button) dialog.findViewById(R.id.dialog_tishi_title_btn1);
		tv_title = (TextView) dialog.findViewById(R.id.dialog_tishi_title_title);
	}

	public void dismiss(){
		dialog.dismiss();
	}
	
	public void Show(String title,String text, String btn1_text, String btn2_text, View.OnClickListener btn1_l, View.OnClickListener btn2_l) {
		tv_tishi.setText(text);
		tv_title.setText(title);
		if (btn1_l == null) {
			btn1_l = def_l;
		}
		if (btn2_l == null) {
			btn2_l = def_l;
		}
		
		// Example: Show("T", "msg", "OK", "", l, null) shows only the OK button, bound to l. The
		// hidden second button still gets the closing listener, but a GONE view takes no clicks.
		if(btn1_text != null && !btn1_text.equals("")){
			btn_1.setText(btn1_text);
			btn_1.setVisibility(View.VISIBLE);
		}else{
			btn_1.setVisibility(View.GONE);
		}
		
		// If both labels are empty, no button shows; since back press is also disabled, only
		// dismiss() can close the dialog.
		if(btn2_text != null && !btn2_text.equals("")){
			btn_2.setText(btn2_text);
			btn_2.setVisibility(View.VISIBLE);
		}else{
			btn_2.setVisibility(View.GONE);
		}
		btn_1.setOnClickListener(btn1_l);
		btn_2.setOnClickListener(btn2_l);

		dialog.show();
	}
}
