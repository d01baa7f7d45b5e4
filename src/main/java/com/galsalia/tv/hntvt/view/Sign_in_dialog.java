/*
 * Shows a daily sign-in dialog to logged-in users and lets them claim gold. checkSign starts a
 * background request whose JSON fills msg, day, status and list, then sends SHOW_SIGN so the day
 * grid is built and shown on the handler's thread. The end button starts a second background
 * request that claims the gold, passes the amount to the stored callback and then sends SIGN_OVER
 * to toast the server's text or a failure message. These fields are written on worker threads and
 * read inside handler callbacks.
 */
package com.galsalia.tv.hntvt.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galsalia.tv.hntvt.R;
import com.galsalia.tv.hntvt.beans.Sign_in_dialog_bean;
import com.galsalia.tv.hntvt.net.ServerAPI;
import com.galsalia.tv.hntvt.tools.SharePref;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 签到dialog
 * 
 */
public class Sign_in_dialog {
	private String msg = "";
	private int day = 1;
	/**
	 * Only the value "0" lets showSign display the dialog; it keeps this default until getData
	 * parses a response.
	 */
	private String status = "0";

	private Context context;
	private Dialog dialog;
	private LinearLayout l_day_root;
	private TextView tv_text;
	private Button btn_end;

	ArrayList<Sign_in_dialog_bean> list = new ArrayList<Sign_in_dialog_bean>();
	private Toast toast;

	private String get_gold_msg = "";

	private final int SHOW_SIGN = 1001;
	private final int SIGN_OVER = 1002;

	public Sign_in_dialog(Context context) {
		super();
		this.context = context;
		init();
		getGoldListener();
	}

	private void init() {
		dialog = new Dialog(context, 1);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setCancelable(true);
		dialog.getWindow().setBackgroundDrawableResource(R.color.dialog_bg_color);
		dialog.setContentView(R.layout.sign_in_dialog);
		l_day_root = (LinearLayout) dialog.findViewById(R.id.sign_in_dialog_day_view);
		tv_text = (TextView) dialog.findViewById(R.id.sign_in_dialog_text);
		btn_end = (Button) dialog.findViewById(R.id.sign_in_dialog_text_button_end);
		// One Toast is reused, and each SIGN_OVER replaces its text before showing it.
		toast = Toast.makeText(context, "", Toast.LENGTH_LONG);
	}

	private signGoldCallback callback;

	public interface signGoldCallback {

		/**
		 * 签到领金币成功
		 * 
		 * @param gold 领取到了多少金币
		 */
		void signSuccess(int gold);
	}

	/**
	 * 已登录时获取签到信息,未签到则显示签到对话框
	 * 
	 * @param callback 领取金币后回调
	 */
	public void checkSign(signGoldCallback callback) {
		// Stored before any request so getGold can reach it later; each call replaces the previous
		// callback.
		this.callback = callback;
		// When not logged in, no request is made and the dialog never appears.
		if (new SharePref(context).getLogin())
			getData();
	}

	private void getData() {
		new Thread() {
			public void run() {
				try {
					ServerAPI api = new ServerAPI(context);
					String data = api.do_login_dialog();
					// Any missing key throws JSONException, which is only printed, so SHOW_SIGN is
					// not sent and the dialog stays hidden.
					msg = new JSONObject(data).getString("msg");
					day = new JSONObject(data).getInt("days");
					status = new JSONObject(data).getString("status");
					// initView reads this list, and lays out at most its first 7 entries.
					list = api.pasersign_in(data);
					handler.sendEmptyMessage(SHOW_SIGN);
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	private void showSign() {
		if (status.equals("0")) {
			initView();
			dialog.show();
		}
	}

	/**
	 * The no-argument constructor binds this Handler to the Looper of the thread that constructs
	 * the dialog, so showSign and the toast run there and not on the worker threads.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SHOW_SIGN:
				showSign();
				break;
			case SIGN_OVER:
				toast.setText(get_gold_msg);
				toast.show();
				break;
			}
		}
	};

	// 领取金币监听
	private void getGoldListener() {
		btn_end.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getGold();
				// Dismissed at once; the claim request finishes on its own and reports only
				// through the toast and the callback.
				dialog.dismiss();
			}
		});
	}

	/**
	 * 领取金币
	 */
	private void getGold() {
		new Thread() {
			@Override
			public void run() {
				try {
					String data = new ServerAPI(context).signGold();
					JSONObject obj = new JSONObject(data);
					// A missing "gold" key throws before any message is read, so the failure text
					// is used and the callback never runs.
					final int g = obj.getInt("gold");
					if (obj.has("data"))
						get_gold_msg = obj.getString("data");
					// If both keys exist, "info" wins because it is assigned last.
					if (obj.has("info"))
						get_gold_msg = obj.getString("info");
					// Posted before SIGN_OVER on the same queue, so the callback runs before the
					// toast appears.
					handler.post(new Runnable() {
						@Override
						public void run() {
							if (callback != null)
								callback.signSuccess(g);
						}
					});
				} catch (ClientProtocolException e) {
					e.printStackTrace();
					get_gold_msg = "签到失败";
				} catch (IOException e) {
					e.printStackTrace();
					get_gold_msg = "签到失败";
				} catch (JSONException e) {
					e.printStackTrace();
					get_gold_msg = "签到失败";
				}
				// Reached on success and on every caught failure, so a toast always follows a
				// click.
				handler.sendEmptyMessage(SIGN_OVER);
			}
		}.start();
	}

	private void initView() {
		// With no server message, the text is cleared and a drawable is shown in its place.
		if (msg == null || msg.equals("")) {
			tv_text.setText("");
			tv_text.setCompoundDrawablesWithIntrinsicBounds(R.drawable.sign_textviewfonts, 0, 0, 0);
		} else {
			tv_text.setText(msg);
			tv_text.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		}
		LinearLayout l_row1 = new LinearLayout(context);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
		lp.weight = 1;
		lp.gravity = Gravity.CENTER;
		l_row1.setLayoutParams(lp);
		l_row1.setOrientation(LinearLayout.HORIZONTAL);
		int i = 0;
		// The first row takes up to the first 3 entries, each preceded by a weighted spacer, so
		// items are spread evenly.
		for (; i < 3 && i < list.size(); i++) {

			View v = new View(context);
			LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
			lp1.weight = 1;
			v.setLayoutParams(lp1);
			l_row1.addView(v);
			Sign_in_dialog_bean sidb = list.get(i);
			View v_item;
			v_item = LayoutInflater.from(context).inflate(R.layout.sign_item, null);
			LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			lp2.gravity = Gravity.CENTER;
			v_item.setLayoutParams(lp2);
			ImageView iv_bg = (ImageView) v_item.findViewById(R.id.sign_item_bg);
			ImageView iv_top = (ImageView) v_item.findViewById(R.id.sign_item_bg_top);
			ImageView iv_right = (ImageView) v_item.findViewById(R.id.sign_item_right);
			TextView tv_day = (TextView) v_item.findViewById(R.id.sign_item_tvtop);
			TextView tv_gold = (TextView) v_item.findViewById(R.id.sign_item_tvbottom);
			// d is the 1-based day number of this entry.
			int d = i + 1;
			tv_day.setText(sidb.getTitle());
			tv_gold.setText(sidb.getGold());
			int day = this.day;
			// Clamped so a server day count beyond the list still marks the last entry; e.g. 7
			// entries and days 9 give day 7, so entries 1 to 6 are past and 7 is current.
			if (day > list.size())
				day = list.size();
			// Earlier days get the yellow background with the top marker, the current day gets
			// green with the right marker, and later days plain yellow.
			if (d < day) {
				iv_bg.setImageResource(R.drawable.sign_yellowbuton);
				iv_top.setVisibility(View.VISIBLE);
				iv_right.setVisibility(View.INVISIBLE);
			} else if (d == day) {
				iv_bg.setImageResource(R.drawable.sign_greenbutton);
				iv_top.setVisibility(View.INVISIBLE);
				iv_right.setVisibility(View.VISIBLE);
			} else {
				iv_bg.setImageResource(R.drawable.sign_yellowbuton);
				iv_top.setVisibility(View.INVISIBLE);
				iv_right.setVisibility(View.INVISIBLE);
			}
			l_row1.addView(v_item);

			// A closing spacer after the row's last item keeps equal gaps on both sides.
			if (d == 3 || d == list.size()) {
				View v1 = new View(context);
				LinearLayout.LayoutParams lp3 = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
				lp3.weight = 1;
				v1.setLayoutParams(lp3);
				l_row1.addView(v1);
			}
		}
		l_day_root.addView(l_row1);
		if (list.size() > 3) {
			LinearLayout l_row2 = new LinearLayout(context);
			LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
			lp1.weight = 1;
			lp1.gravity = Gravity.CENTER;
			l_row2.setLayoutParams(lp1);
			l_row2.setOrientation(LinearLayout.HORIZONTAL);
			// 超过6天时第二行使用小尺寸item
			boolean isBigItem = true;
			// Seven or more entries switch the second row to the smaller item layout so four items
			// fit.
			if (list.size() > 6)
				isBigItem = false;
			// The second row holds entries 4 to 7; e.g. 5 entries give 1 to 3 on top and 4 to 5
			// below, with big items, and anything past 7 is not shown.
			for (i = 3; i < 7 && i < list.size(); i++) {
				View v = new View(context);
				LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
				lp2.weight = 1;
				v.setLayoutParams(lp2);
				l_row2.addView(v);
				Sign_in_dialog_bean sidb = list.get(i);
				View v_item;
				if (isBigItem) {
					v_item = LayoutInflater.from(context).inflate(R.layout.sign_item, null);
				} else {
					v_item = LayoutInflater.from(context).inflate(R.layout.sign_small_item, null);
				}
				LinearLayout.LayoutParams lp3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				lp3.gravity = Gravity.CENTER;
				v_item.setLayoutParams(lp3);
				ImageView iv_bg = (ImageView) v_item.findViewById(R.id.sign_item_bg);
				ImageView iv_top = (ImageView) v_item.findViewById(R.id.sign_item_bg_top);
				ImageView iv_right = (ImageView) v_item.findViewById(R.id.sign_item_right);
				TextView tv_day = (TextView) v_item.findViewById(R.id.sign_item_tvtop);
				TextView tv_gold = (TextView) v_item.findViewById(R.id.sign_item_tvbottom);
				int d = i + 1;
				tv_day.setText(sidb.getTitle());
				tv_gold.setText(sidb.getGold());
				int day = this.day;
				if (day > list.size())
					day = list.size();
				if (d < day) {
					iv_bg.setImageResource(R.drawable.sign_yellowbuton);
					iv_top.setVisibility(View.VISIBLE);
					iv_right.setVisibility(View.INVISIBLE);
				} else if (d == day) {
					iv_bg.setImageResource(R.drawable.sign_greenbutton);
					iv_top.setVisibility(View.INVISIBLE);
					iv_right.setVisibility(View.VISIBLE);
				} else {
					iv_bg.setImageResource(R.drawable.sign_yellowbuton);
					iv_top.setVisibility(View.INVISIBLE);
					iv_right.setVisibility(View.INVISIBLE);
				}
				l_row2.addView(v_item);

				// Ends the second row with a spacer after entry 7 or the list's last entry.
				if (d == 7 || d == list.size()) {
					View v1 = new View(context);
					LinearLayout.LayoutParams lp4 = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
					lp4.weight = 1;
					v1.setLayoutParams(lp4);
					l_row2.addView(v1);
				}
			}
			l_day_root.addView(l_row2);
		}
	}
}
