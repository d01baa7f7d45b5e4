/*
 * Money-tree shaking screen with two modes, chosen by the "isFirst" extra. In first-shake mode it
 * adds GlobalUtils.GET_MONEY to the locally stored coins, shows the amount and returns early,
 * leaving shake and play null. Otherwise it shows the prize passed in. Each shake stops sensor
 * listening, animates the tree and asks PlayTools for the next round; the callback then shows the
 * new Prize, or toasts and re-arms the sensor. show confirms any winning round with the server
 * through confirm, which is public and static so other screens can call it.
 */
package com.galsalia.tv.hntvt.module.yaoqianshu;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.galsalia.tv.hntvt.R;
import com.galsalia.tv.hntvt.beans.Prize;
import com.galsalia.tv.hntvt.framework.BasicActivity;
import com.galsalia.tv.hntvt.framework.ShakeTools;
import com.galsalia.tv.hntvt.net.ServerAPI;
import com.galsalia.tv.hntvt.tools.GlobalUtils;
import com.galsalia.tv.hntvt.tools.MsgUtils;
import com.galsalia.tv.hntvt.tools.PlayTools;
import com.galsalia.tv.hntvt.tools.SharePref;
import com.galsalia.tv.hntvt.view.HeadView;

/**
 * 摇钱树。"isFirst": the guest's first shake, which gives GlobalUtils.GET_MONEY local coins.
 * "prize" (award type 0): shows the round, confirms a won prize, and a shake fetches the next round
 * through PlayTools, which after the segment's last shake tells the user it has ended.
 */
public class YaoqianshuActivity extends BasicActivity {

	private ImageView iv_tree;
	private TextView tv_result;
	private ShakeTools shake;
	private PlayTools play;
	private Prize prize;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yaoqianshu);

		HeadView hv = new HeadView((ViewGroup) findViewById(R.id.yqs_hv));
		hv.setTitle("摇钱树");
		hv.setLeftButtonListener(new HeadView.OnEvent() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		iv_tree = (ImageView) findViewById(R.id.yqs_tree);
		tv_result = (TextView) findViewById(R.id.yqs_result);
		Button btn = (Button) findViewById(R.id.yqs_btn);

		if (getIntent().getBooleanExtra("isFirst", false)) {
			// GET_MONEY must hold a decimal integer string, or parseInt throws here.
			int coin = Integer.parseInt(GlobalUtils.GET_MONEY);
			SharePref sp = new SharePref(this);
			sp.saveInitialCoins(sp.getInitialCoins() + coin);
			tv_result.setText("恭喜摇得" + coin + "金币");
			btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			// Returning here leaves shake and play null, which is why onDestroy checks shake.
			return;
		}
		btn.setVisibility(View.GONE);
		((TextView) findViewById(R.id.yqs_title)).setText(MsgUtils.getYqsMsgTitle(this));
		((TextView) findViewById(R.id.yqs_text)).setText(MsgUtils.getYqsMsgText(this));

		shake = new ShakeTools(this);
		shake.setOnShakeListener(new ShakeTools.OnShakeListener() {
			@Override
			public void OnShake() {
				// one shake, one round: listening starts again once the round is shown
				shake.unregisterSensorListener();
				iv_tree.startAnimation(AnimationUtils.loadAnimation(YaoqianshuActivity.this, R.anim.yao_box_yyy));
				// play is assigned below, but the sensor is only registered later in show, after
				// that assignment.
				play.getData();
			}
		});
		play = new PlayTools(this);
		play.setDataCallback(new PlayTools.LoadDataCallback() {
			@Override
			public void callBack(Prize p) {
				// the same Prize again means the request failed
				if (p == null || p == prize) {
					Toast.makeText(YaoqianshuActivity.this, "获取数据失败，请保证连接网络", Toast.LENGTH_SHORT).show();
					// Re-arming here lets the user shake again after a failure; on success show
					// does it.
					shake.registerSensorListener();
				} else {
					show(p);
				}
			}
		});
		// In this mode the "prize" extra must be present, since show dereferences it.
		show((Prize) getIntent().getSerializableExtra("prize"));
	}

	private void show(Prize p) {
		prize = p;
		// Coins are claimed only for a result round with awards above zero; e.g. awards 5 and
		// allawards 20 show both numbers and claim 5.
		if (p.isResult() && p.getAwards() > 0) {
			tv_result.setText("恭喜摇得" + p.getAwards() + "金币，本轮共得" + p.getAllawards() + "金币");
			confirm(this, p);
		} else {
			tv_result.setText("很遗憾，这次没有摇到金币");
		}
		// The remaining count is appended only while shakes are left.
		if (p.getPcount() > 0) {
			tv_result.append("\n还可以摇" + p.getPcount() + "次");
		}
		// Re-armed on every show, whatever pcount is.
		shake.registerSensorListener();
	}

	/** Confirms a won money-tree or quiz round with the server, then adds its coins to the local ones (UI thread). */
	public static void confirm(final Activity activity, final Prize p) {
		// Created on the calling thread, which needs a Looper; this is why confirm must run on the
		// UI thread.
		final Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				if (msg.what == 1) {
					SharePref sp = new SharePref(activity);
					// Local coins grow only after the server accepts the claim.
					sp.saveInitialCoins(sp.getInitialCoins() + p.getAwards());
				} else {
					Toast.makeText(activity, "金币领取失败，请保证连接网络", Toast.LENGTH_SHORT).show();
				}
			}
		};
		new Thread() {
			public void run() {
				try {
					// The award type is sent as its decimal string, e.g. "0" for a money-tree
					// round.
					boolean ok = new ServerAPI(activity).uploadPrize(String.valueOf(p.getAwardtype()), p.getSeqid(),
							p.getAwards());
					handler.sendEmptyMessage(ok ? 1 : 0);
				} catch (Exception e) {
					e.printStackTrace();
					// An exception is treated like a refusal, so any failure ends in a toast.
					handler.sendEmptyMessage(0);
				}
			}
		}.start();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// shake and play are set together, so a non-null shake means play is set as well.
		if (shake != null) {
			shake.unregisterSensorListener();
			play.stop();
		}
	}
}
