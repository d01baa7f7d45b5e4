/*
 * Screen for a pick-a-number game: it loads the current term, the prize pool and the user's past
 * picks, and lets a logged-in user submit a number. getData fetches everything on a worker thread
 * and hands it to show on the UI thread through handler.post. show stores the term in the unique
 * field, which both the rules button and submit depend on. The number picked this term is kept in
 * ShareData and reset when the term number changes. A successful submit saves the number and calls
 * getData again to refresh the screen.
 */
package com.galsalia.tv.hntvt.module.unique;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.galsalia.tv.hntvt.R;
import com.galsalia.tv.hntvt.beans.Unique;
import com.galsalia.tv.hntvt.framework.BasicActivity;
import com.galsalia.tv.hntvt.module.web.CDTVWebActivity;
import com.galsalia.tv.hntvt.net.ServerAPI;
import com.galsalia.tv.hntvt.tools.ShareData;
import com.galsalia.tv.hntvt.tools.SharePref;
import com.galsalia.tv.hntvt.view.HeadView;
import com.galsalia.tv.hntvt.view.LoginDialog;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @note 最土就是你：每期选一个号码，只有一人选中的最小号码获奖
 */
public class UniqueActivity extends BasicActivity {
	private TextView tv_info, tv_term, tv_pool, tv_mines, tv_winner, tv_my_nums;
	private EditText et_num;
	private Button btn_submit;
	/**
	 * Created on the UI thread; the workers post Runnables to it whenever they need to touch
	 * views.
	 */
	private Handler handler = new Handler();
	private ShareData share;
	/** 最近一次getUnique的结果，未取到时为null */
	private Unique unique;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.unique);
		share = new ShareData(this);
		HeadView hv = new HeadView((ViewGroup) findViewById(R.id.head));
		hv.setTitle(R.string.unique_title);
		hv.setLeftButtonListener(new HeadView.OnEvent() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		hv.setRightButtonVisibility(View.VISIBLE);
		hv.setRightButtonText(R.string.unique_rule);
		hv.setRightButtonListener(new HeadView.OnEvent() {
			@Override
			public void onClick(View v) {
				if (unique != null) {
					Intent i = new Intent(UniqueActivity.this, CDTVWebActivity.class);
					i.putExtra("url", unique.getInfourl());
					i.putExtra("title", getString(R.string.unique_rule));
					startActivity(i);
				}
			}
		});
		tv_info = (TextView) findViewById(R.id.unique_info);
		tv_term = (TextView) findViewById(R.id.unique_term);
		tv_pool = (TextView) findViewById(R.id.unique_pool);
		tv_mines = (TextView) findViewById(R.id.unique_mines);
		tv_winner = (TextView) findViewById(R.id.unique_winner);
		tv_my_nums = (TextView) findViewById(R.id.unique_my_nums);
		et_num = (EditText) findViewById(R.id.unique_num);
		btn_submit = (Button) findViewById(R.id.unique_submit);
		btn_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submit();
			}
		});
		getData();
	}

	// 活动信息、奖池、我的选号
	private void getData() {
		new Thread() {
			public void run() {
				ServerAPI api = new ServerAPI(UniqueActivity.this);
				Unique u = null;
				String pool = null;
				StringBuilder nums = new StringBuilder();
				try {
					// If this throws, u stays null and only a failure toast appears; if a later
					// call throws, the term still shows with whatever was gathered before.
					u = api.getUnique();
					pool = new JSONObject(api.getUniquePrizePool()).getString("pool");
					// History is requested only for logged-in users; otherwise nums stays empty
					// and the list view is cleared.
					if (new SharePref(UniqueActivity.this).getLogin()) {
						JSONArray list = new JSONObject(api.getUniqueGuess()).getJSONArray("numlist");
						for (int i = 0; i < list.length(); i++) {
							JSONObject o = list.getJSONObject(i);
							// Each entry becomes one line, e.g. termnum 12 and num 7 give "第12期
							// 7号  " followed by the time.
							nums.append("第").append(o.getString("termnum")).append("期  ").append(o.getString("num"))
									.append("号  ").append(o.getString("time")).append("\n");
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				final Unique fu = u;
				final String fpool = pool;
				final String fnums = nums.toString();
				handler.post(new Runnable() {
					@Override
					public void run() {
						// Only a missing Unique counts as failure; a null pool or an empty history
						// still shows.
						if (fu == null) {
							Toast.makeText(UniqueActivity.this, "获取数据失败", Toast.LENGTH_SHORT).show();
							return;
						}
						show(fu, fpool, fnums);
					}
				});
			}
		}.start();
	}

	private void show(Unique u, String pool, String nums) {
		unique = u;
		// 新的一期：记下期号，清掉上一期选的号码
		if (!u.getTermnum().equals(share.getUniqueTermnum())) {
			share.saveUniqueTermnum(u.getTermnum());
			share.saveUniqueNum(0);
		}
		tv_info.setText(u.getInfo());
		String term = "第" + u.getTermnum() + "期" + (u.getOpen() == 1 ? "  进行中" : "  未开启");
		// 0 is the no-pick marker, so the line is added only once a pick was saved for this term.
		if (share.getUniqueNum() != 0) {
			term += "  本期您选了" + share.getUniqueNum() + "号";
		}
		tv_term.setText(term);
		// A failed pool request gives an empty line rather than "null".
		tv_pool.setText(pool == null ? "" : "本期奖池：" + pool + "金币");
		tv_mines.setText("本期剩余选号次数：" + u.getMines());
		// The previous term's winner appears only when warninfo is the string "1".
		if ("1".equals(u.getWarninfo())) {
			tv_winner.setText("上期中奖：" + u.getWarduser() + "  " + u.getWardnum() + "号  奖金" + u.getAwardcoin() + "金币");
			tv_winner.setVisibility(View.VISIBLE);
		} else {
			tv_winner.setVisibility(View.GONE);
		}
		tv_my_nums.setText(nums);
		// Submitting is enabled only while the term is open.
		btn_submit.setEnabled(u.getOpen() == 1);
	}

	private void submit() {
		// This also blocks submits before the first successful load, since unique is still null
		// then.
		if (unique == null || unique.getOpen() != 1) {
			Toast.makeText(this, "活动未开启", Toast.LENGTH_SHORT).show();
			return;
		}
		if (!new SharePref(this).getLogin()) {
			new LoginDialog(this).showDialog("您未登录，请登录后参与");
			return;
		}
		final String num = et_num.getText().toString().trim();
		// One to nine digits, so parseInt after a success cannot overflow: the largest, 999999999,
		// is below Integer.MAX_VALUE.
		if (!num.matches("[0-9]{1,9}")) {
			Toast.makeText(this, "请输入正确的号码", Toast.LENGTH_SHORT).show();
			return;
		}
		// Disabled until the reply arrives so the same number is not sent twice.
		btn_submit.setEnabled(false);
		new Thread() {
			public void run() {
				boolean ok = false;
				String msg = "提交失败，请稍后再试";
				try {
					JSONObject obj = new JSONObject(new ServerAPI(UniqueActivity.this).uploadUnique(num));
					ok = "1".equals(obj.getString("result"));
					// If the reply parses but has no msg, ok keeps its value and the default
					// failure text is shown.
					msg = obj.getString("msg");
				} catch (Exception e) {
					e.printStackTrace();
				}
				final boolean fok = ok;
				final String fmsg = msg;
				handler.post(new Runnable() {
					@Override
					public void run() {
						// Re-enabled whatever the outcome; on success the refresh through show
						// sets it again from the open flag.
						btn_submit.setEnabled(true);
						Toast.makeText(UniqueActivity.this, fmsg, Toast.LENGTH_SHORT).show();
						if (fok) {
							share.saveUniqueNum(Integer.parseInt(num));
							et_num.setText("");
							getData();
						}
					}
				});
			}
		}.start();
	}
}
