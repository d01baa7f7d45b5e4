package com.galsalia.tv.hntvt.module.yaosaizi;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.galsalia.tv.hntvt.R;
import com.galsalia.tv.hntvt.beans.Gamer;
import com.galsalia.tv.hntvt.net.ServerAPI;
import com.galsalia.tv.hntvt.tools.FileChangedString;
import com.galsalia.tv.hntvt.tools.ShareData;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 摇神争霸：和电视里的摇神一对一摇色子，每局押2金币。每局的点数和胜负用updateGodGame报给服务器，
 * 金币以服务器返回的为准；不玩时报vend，服务器把本盘赢局的点数按汇率兑换成金币。
 */
public class YaoSaiZiGodActivity extends YaoSaiZiActivity {

	private static final int BET = 2;
	private int round;// 已报的局数，失败重报时不变
	private Dialog dialog_exit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Written into the intent before super.onCreate runs, so the parent already sees 2 there.
		getIntent().putExtra("player_count", 2);
		super.onCreate(savedInstanceState);
		dialog_exit = dialog(FileChangedString.File_yao_sai_zi_info_A, "再摇一盘", "退出",
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Only btn1 ("退出") leaves, reporting the current shake's points as
						// forfeited; the other button just closes the dialog.
						if (v.getId() == R.id.dialog_tishi_btn1) {
							leave(dianshu[0]);
						}
					}
				});
	}

	@Override
	protected ArrayList<Gamer> getGamers(int uid, int num) throws JSONException,
			ClientProtocolException, IOException {
		ServerAPI api = new ServerAPI(this);
		// The reply is read twice: as JSON for rate and ratenum, and by paserGamer for the
		// opponent.
		String data = api.getGodGamer(null);
		// 规则里的汇率和兑换上限以服务器为准
		JSONObject obj = new JSONObject(data);
		ShareData sd = new ShareData(this);
		sd.saveYszRate(obj.getInt("rate"));
		sd.saveYszRateNum(obj.getInt("ratenum"));
		Gamer god = api.paserGamer(data);
		god.setW("");
		ArrayList<Gamer> list = new ArrayList<Gamer>();
		list.add(god);
		return list;
	}

	@Override
	protected void askBet() {
		final ShareData sd = new ShareData(this);
		// When the rule notice is switched off, the fixed bet of 2 is placed at once.
		if (!sd.getYSZGodGuize()) {
			onBet(BET);
			return;
		}
		dialog(getString(R.string.ysz_god_rule, sd.getYszRate(), sd.getYszRateNum()), "知道了",
				"不再提示", new OnClickListener() {
					@Override
					public void onClick(View v) {
						// btn1 ("不再提示") turns the notice off for later games; either button places
						// the bet.
						if (v.getId() == R.id.dialog_tishi_btn1) {
							sd.saveYSZGodGuize(false);
						}
						onBet(BET);
					}
				}).show();
	}

	@Override
	protected String updateGame(String msg, boolean isRc) throws ClientProtocolException,
			IOException, JSONException {
		// The stake is settled with the round's result, so the start is not reported.
		if (isRc) {
			// The parent gets an empty reply for a round's start.
			return "";
		}
		// won is 1 only when player 0 won; e.g. winner 1 reports 0, along with this player's
		// points dianshu[0].
		String data = report(dianshu[0], winner == 0 ? 1 : 0, false);
		// Counted only after report returns, so a report that throws leaves round as it was and a
		// retry reuses the same number.
		round++;
		return data;
	}

	private String report(int points, int won, boolean end) throws ClientProtocolException, IOException,
			JSONException {
		// The key stored under "key" in the HNTVT2 preferences goes with every report.
		String key = getSharedPreferences("HNTVT2", MODE_PRIVATE).getString("key", "");
		return new ServerAPI(this).updateGodGame(null, seqid, round + 1, key, points, won, end);
	}

	/** Leaving after a shake and before the result forfeits the round, so it asks first. */
	@Override
	public void finish() {
		if (isPlay) {
			dialog_exit.show();
		} else {
			leave(0);
		}
	}

	/** Ends the game on the server: points are the forfeited round's, 0 for none. */
	private void leave(final int points) {
		// No end report is sent when no round was reported and nothing is forfeited, e.g. when
		// leaving right after the screen opened.
		if (round > 0 || points > 0) {
			new Thread() {
				public void run() {
					try {
						// The screen finishes without waiting for this call; a failure is only
						// logged.
						report(points, 0, true);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}.start();
		}
		super.finish();
	}

	/** A dialog_tishi notice; both buttons close it, then go to l. */
	private Dialog dialog(String text, String btn, String btn1, final OnClickListener l) {
		final Dialog d = new Dialog(this, 1);
		d.getWindow().setBackgroundDrawableResource(R.color.dialog_bg_color);
		// Not cancelable, so it closes only through its two buttons.
		d.setCancelable(false);
		d.setContentView(R.layout.dialog_tishi);
		((TextView) d.findViewById(R.id.dialog_tishi_text)).setText(text);
		OnClickListener close = new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dismissed before l runs, so l can show another dialog or finish the screen.
				d.dismiss();
				l.onClick(v);
			}
		};
		Button b = (Button) d.findViewById(R.id.dialog_tishi_btn);
		b.setText(btn);
		b.setOnClickListener(close);
		b = (Button) d.findViewById(R.id.dialog_tishi_btn1);
		b.setText(btn1);
		b.setOnClickListener(close);
		return d;
	}
}
