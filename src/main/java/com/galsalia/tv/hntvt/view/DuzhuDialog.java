/*
 * Runs a bet-amount picker. show seeds the amount and the player count, and the step buttons
 * change the amount. Dismissing reports the final amount through OnNumEnterListener. The confirm
 * button only dismisses; the dismiss listener is what delivers the value. A back-press cancel
 * still ends in a dismiss, so the cancel listener runs first and the number listener is then given
 * the current amount as well.
 */
package com.galsalia.tv.hntvt.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.galsalia.tv.hntvt.R;

public class DuzhuDialog implements View.OnClickListener {
	private Dialog dialog;
	private Button btn_jia;
	private Button btn_jian;
	private TextView tv_bet;
	private TextView tv_guize;
	private Button btn_ent;
	private int num = 10;
	private int player = 0;
	private OnNumEnterListener l;
	private DialogInterface.OnCancelListener onCancelListener;

	public DuzhuDialog(Context context) {
		dialog = new Dialog(context, 1);
		dialog.getWindow().setBackgroundDrawableResource(R.color.dialog_bg_color);
		dialog.setCanceledOnTouchOutside(false);  
		dialog.setContentView(R.layout.dialog_duzhu);
		btn_jian = (Button) dialog.findViewById(R.id.dialog_duzhu_jian);
		btn_jia = (Button) dialog.findViewById(R.id.dialog_duzhu_jia);
		btn_ent = (Button) dialog.findViewById(R.id.dialog_duzhu_btn);
		tv_bet = (TextView) dialog.findViewById(R.id.dialog_duzhu_bet);
		tv_guize = (TextView) dialog.findViewById(R.id.dialog_duzhu_guize);
		
		btn_ent.setOnClickListener(this);
		btn_jia.setOnClickListener(this);
		btn_jian.setOnClickListener(this);
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				if(onCancelListener != null){
					onCancelListener.onCancel(dialog);
				}
			}
		});
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				if (l != null) {
					l.OnNumEnter(num);
				}
			}
		});
	}
	

	public void setOnCancelListener(DialogInterface.OnCancelListener onCancelListener) {
		this.onCancelListener = onCancelListener;
	}


	/**
	 * The amount is used exactly as passed; only the step buttons keep it between 1 and 100.
	 */
	public void show(int num, int player) {
		this.num = num;
		this.player = player;
		tv_bet.setText("" + num);
		tv_guize.setText("每注不超过100金币，点数总和最大的通吃。");
		dialog.show();
	}

	public void setOnNumEnterListener(OnNumEnterListener l) {
		this.l = l;
	}

	public static interface OnNumEnterListener {
		public void OnNumEnter(int num);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dialog_duzhu_jian:
			// Steps by 1 at or below 10 and by 10 above it, with a floor of 1. For example 25 → 15
			// → 5 → 4, and 1 stays 1.
			if (num <= 10) {
				num -= 1;
			} else {
				num -= 10;
			}
			if (num < 1) {
				num = 1;
			}
			tv_bet.setText("" + num);
			break;
		case R.id.dialog_duzhu_jia:
			// Steps by 1 below 10 and by 10 from 10 upward, capped at 100. For example 8 → 9 → 10
			// → 20, and 95 → 100.
			if (num < 10) {
				num += 1;
			} else {
				num += 10;
				if (num > 100) {
					num = 100;
				}
			}
			tv_bet.setText("" + num);
			break;
		case R.id.dialog_duzhu_btn:
			dialog.dismiss();
			break;
		}
		// Runs after every click, confirm included. It replaces the fixed text set in show with
		// one that names the stake and the winnings, (player - 1) * num; with 4 players and a
		// stake of 20 that is 60.
		tv_guize.setText("规则：每注" + num + "金币，点数总和最大的通吃" + (player - 1) * num + "金币");
	}

}
