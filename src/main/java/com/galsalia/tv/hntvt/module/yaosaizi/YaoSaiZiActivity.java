/*
 * Runs one table of a three-dice game for 2, 4 or 6 seats, where seat 0 is the local user and the
 * other seats are players returned by getGamers. onCreate builds views, sounds, dialogs and
 * listeners, then getData loads the table on a worker thread and posts GETDATA_SUCCESS to the
 * main-thread handler. initData seats the players and rolls every seat's points with randomNum.
 * The stake (askBet, onBet) and kouXiaSaiZhong then close the cup, shaking ends in the open
 * button, and kaijiang reveals each seat in turn until setPopView settles the round for the last
 * seat. The handler, background threads and delayed runnables share list, dianshu, winner, bet, w,
 * seqid and several flags, and each checks isOut so that nothing touches views after onDestroy.
 */
package com.galsalia.tv.hntvt.module.yaosaizi;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galsalia.tv.hntvt.R;
import com.galsalia.tv.hntvt.beans.Gamer;
import com.galsalia.tv.hntvt.framework.ShakeTools;
import com.galsalia.tv.hntvt.net.ServerAPI;
import com.galsalia.tv.hntvt.tools.AsyncImageLoader;
import com.galsalia.tv.hntvt.tools.AsyncImageLoader.CallBack;
import com.galsalia.tv.hntvt.tools.SDLog;
import com.galsalia.tv.hntvt.tools.SharePref;
import com.galsalia.tv.hntvt.tools.Utils;
import com.galsalia.tv.hntvt.view.DuzhuDialog;
import com.galsalia.tv.hntvt.view.SDpopupWindow;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint({ "HandlerLeak", "ShowToast" })
public class YaoSaiZiActivity extends Activity {

	// Only 2, 4 or 6 survive onCreate, and any other value becomes 4. It sizes every per-seat view
	// array, and every seat loop is bounded by it.
	private int player_count = 0;// 玩家人数

	// The per-seat view arrays are indexed by seat, with index 0 the local user. With 6 seats,
	// index 2 holds the layout's fifth slot and index 3 its third (see init).
	private ImageView[] img_head;// 玩家头像
	private TextView[] tv_dianshu;// 点数
	private TextView[] tv_gold, tv_name;// 金币
	private TextView tv_user_tishi;// 提示是谁的骰子
	private View[] v_head_bg;// 玩家头像背景
	private View[] v_head, v_win;// 玩家头像

	private ImageView iv_saizhong, iv_tishi_yao;// 骰盅
	private ImageView[] iv_saizi;
	private TextView tv_tishi, tv_no_title_1btn_text,
			tv_no_title_2btn_text;// 提示文本
	private Button btn_ent, btn_no_title_1btn_btn,
			btn_kouxia;// 返回首页按钮

	private ImageButton btn_open, btn_yao; // 开启按扭,要、倒按扭

	private Dialog dialog_tishi, dialog_loading,
			dialog_no_title_1btn, dialog_no_title_2btn;
	private DuzhuDialog bet_dialog;// 下注

	// Each seat's point total for the round, from 3 to 18, written by randomNum in initData before
	// the reveal reads it in setPopView.
	protected int[] dianshu;// 保存玩过对象的点数
	// Touch-down position recorded by saizhongTouchListener so the release can be compared against
	// it.
	private Point p;
	private Button leftbu;
	private FrameLayout ltitle;

	// 游戏数据
	private ArrayList<Gamer> list;
	// w comes from the server, and its length alone picks the outcome in randomNum. seqid
	// identifies the round for updateGame and is replaced by each settlement reply.
	protected String w, seqid;
	// Seat index with the highest points. Ties go to the lowest index because of getMaxIndex.
	protected int winner;// 保存赢得玩家

	// 默认金币
	private int bet = 10;// 压注数
	// True from the first shake of a round until the last seat is revealed. It makes the
	// start-of-round coin deduction and start upload happen once per round.
	protected boolean isPlay = false;
	// The demo (YaoSaiZiDemo) plays offline: no requests, no coins saved, no guest gate.
	protected boolean demo;
	// True while a settlement upload, including its retries, is in flight. uploadGame clears it
	// just before posting UPDATE_SUCCESS.
	private boolean isUploadData = false;
	// Read only by UPDATE_SUCCESS, which starts the next round and then clears it.
	private boolean isReplay = false;// 上传中按了再摇一盘

	// 动画状态
	private boolean isKou = false;
	// Set only in reSetView, so the cup's opening animation plays on the first reset only.
	private boolean isOpen = false;
	// Shake sensor helper. Its listener is registered in kouXiaSaiZhong and unregistered on open,
	// on network failure and in onDestroy.
	private ShakeTools shake;
	// Non-null while a shake loop thread runs. The thread sets it back to null on exit so that the
	// next shake starts a new one.
	private YaoYiYaoThread yaoThread;
	// Posted 500 ms after each shake. It ends the shake loop by clearing isYao.
	private YaoYiYaoRunnable yaoRunnable;

	// Set in onDestroy. The handler, the reveal thread and the delayed runnables test it and stop
	// updating views.
	private boolean isOut = false;// 是否跳出页面

	// Message codes that worker threads send to the handler. UPDATE_START_SUCCESS triggers
	// nothing.
	private final int GETDATA_SUCCESS = 0x00, GETDATA_FAIL = 0x01,
			KAI_JIANG = 0x002, DIAN_NAO = 0x003, UPDATE_SUCCESS = 0x004,
			UPDATE_FAIL = 0x005, UPDATE_START_SUCCESS = 0x006,
			UPDATE_START_FAIL = 0x007;

	// Created on the main thread as a field initializer, so every message below runs on the UI
	// thread. This is how worker threads update views.
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (isOut)
				return;
			switch (msg.what) {
			case KAI_JIANG:
				setPopView(msg.arg1);

				break;
			case DIAN_NAO:
				dianNao(msg.arg1);

				break;
			case GETDATA_SUCCESS:
				dialog_loading.dismiss();
				initData();
				break;
			case GETDATA_FAIL:
				dialog_loading.dismiss();
				tv_no_title_1btn_text.setText("网络连接失败");
				dialog_no_title_1btn.show();
				break;
			// getData runs here only when "再摇一盘" was pressed while an upload was still pending,
			// so the next round waits for the upload to finish. A retried upload's loading dialog
			// just closes.
			case UPDATE_SUCCESS:
				// The loading dialog is only up here if "再摇一盘" was pressed or a failed upload is
				// being retried. Otherwise success changes nothing on screen.
				if (dialog_loading.isShowing()) {
					dialog_loading.dismiss();
					if (isReplay)
						getData();
					isReplay = false;
				}
				break;
			case UPDATE_START_SUCCESS:
				break;
			case UPDATE_FAIL:
				// Retries the settlement upload behind the loading dialog. It repeats until a
				// reply parses or the page closes.
				dialog_loading.show();
				uploadGame();
				break;

			case UPDATE_START_FAIL:
				// A failed start report is retried at once with no dialog, as many times as it
				// keeps failing.
				uploadGameForStart();
				break;
			}
		};
	};

	private AsyncImageLoader loader;
	private Toast toast;
	// Holds up to 3 simultaneous streams, and all sounds use music volume.
	private SoundPool sound_pool;
	// Maps small keys to loaded sound ids. Keys 1, 2 and 3 are used for cup close, dice and cup
	// open, 4 to 8 are chosen by points in setPopView, 9 and 10 play on a win, and 11 and 12 play
	// on a loss.
	private HashMap<Integer, Integer> soundPoolMap;

	// One popup shared by the welcome text, the seat-joined messages and each seat's result.
	// Upload threads poll its isShowing before reporting success.
	private SDpopupWindow pop;
	private TextView pop_tv_text;// 公用提示信息

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A missing extra means 4 seats.
		player_count = getIntent().getIntExtra("player_count", 4);
		if (player_count == 2) {
			setContentView(R.layout.yaosaizi2);
		} else if (player_count == 4) {
			setContentView(R.layout.yaosaizi);
		} else if (player_count == 6) {
			setContentView(R.layout.yaosaizi6);
		} else {
			// Any count other than 2, 4 or 6 falls back to the 4-seat layout and forces
			// player_count to 4, so the arrays and the layout agree.
			setContentView(R.layout.yaosaizi);
			player_count = 4;
		}

		// The order matters. init finds the views and creates shake. The dialog builders must
		// exist before getData can show them, and getData runs last because it calls reSetView and
		// may open dialogs or the table fetch.
		init();
		initSound();
		dialog_loading();
		dialog_tishi();
		shake();
		open();
		betInit();
		getData();
	}

	private void initSound() {
		// At most 3 streams play at once, so a fourth or later overlapping sound may cut off an
		// older one.
		sound_pool = new SoundPool(3, AudioManager.STREAM_MUSIC, 0);
		// SoundPool loads asynchronously, so a play call before loading has finished can stay
		// silent.
		soundPoolMap = new HashMap<Integer, Integer>();
		soundPoolMap.put(1, sound_pool.load(this, R.raw.ysz_close, 1));
		soundPoolMap.put(2, sound_pool.load(this, R.raw.ysz_saizi, 1));
		soundPoolMap.put(3, sound_pool.load(this, R.raw.ysz_open, 1));
		soundPoolMap.put(4, sound_pool.load(this, R.raw.mp3_07, 1));
		soundPoolMap.put(5, sound_pool.load(this, R.raw.mp3_08, 1));
		soundPoolMap.put(6, sound_pool.load(this, R.raw.mp3_09, 1));
		soundPoolMap.put(7, sound_pool.load(this, R.raw.mp3_10, 1));
		soundPoolMap.put(8, sound_pool.load(this, R.raw.mp3_11, 1));
		soundPoolMap.put(9, sound_pool.load(this, R.raw.mp3_12, 1));
		soundPoolMap.put(10, sound_pool.load(this, R.raw.ysz_huanhu, 1));

		soundPoolMap.put(11, sound_pool.load(this, R.raw.mp3_13, 1));
		soundPoolMap.put(12, sound_pool.load(this, R.raw.ysz_daocai, 1));

	}

	/**
	 * @Title: betInit
	 * @Description:压注事件
	 */
	private void betInit() {
		// A chosen amount goes to onBet. Cancelling the stake dialog finishes the activity, so
		// backing out of the first stake leaves the game.
		bet_dialog = new DuzhuDialog(this);
		bet_dialog
				.setOnNumEnterListener(new DuzhuDialog.OnNumEnterListener() {

					@Override
					public void OnNumEnter(int num) {
						onBet(num);
					}
				});
		bet_dialog.setOnCancelListener(new Dialog.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				finish();
			}
		});
	}

	/** Asks for the first round's stake; onBet then starts the round. */
	protected void askBet() {
		// Called once, by the last GamerStartRunnable of the first round. Later rounds reuse the
		// same bet without asking again.
		bet_dialog.show(10, player_count);
	}

	protected void onBet(int num) {
		// The stake is stored before goldCheck, so the check tests every seat against the new
		// amount. If any seat is short, the broke dialog shows and the cup stays open.
		bet = num;
		if (goldCheck()) {
			kouXiaSaiZhong();
		}
	}

	/** The other players of the table, index 0 of the result carrying seqid and w. */
	protected ArrayList<Gamer> getGamers(int uid, int num) throws JSONException,
			ClientProtocolException, IOException {
		// Called on getData's worker thread with player_count - 1 as the number of opponents.
		return new ServerAPI(this).getGamers(uid, num);
	}

	/** Reports a round's stake (isRc) or its settlement msg; returns the server's answer. */
	protected String updateGame(String msg, boolean isRc)
			throws ClientProtocolException, IOException, JSONException {
		// Uses seat 0's uid and player_count - 1 opponents. With 4 seats this sends 3.
		return new ServerAPI(this).updateGame(seqid, list.get(0).getUid(),
				msg, player_count - 1, isRc);
	}

	private boolean isFirst;// 是否第一次玩，用户进度条

	/**
	 * @Title: init
	 * @Description:
	 */
	private void init() {
		// isFirst stays true until the last GamerStartRunnable runs. While it is true, initData
		// plays the seat intro and skips goldCheck.
		isFirst = true;
		// 头像数组
		img_head = new ImageView[player_count];
		tv_dianshu = new TextView[player_count];
		tv_gold = new TextView[player_count];
		tv_name = new TextView[player_count];
		v_head_bg = new View[player_count];
		v_head = new View[player_count];
		v_win = new View[player_count];
		// Binds each seat's views by layout. The 2- and 4-seat layouts map seat n to view n+1
		// directly.
		if (player_count == 2) {
			img_head[0] = (ImageView) findViewById(R.id.yaosaizi_head1);
			img_head[1] = (ImageView) findViewById(R.id.yaosaizi_head2);

			tv_dianshu[0] = (TextView) findViewById(R.id.yaosaizi_dianshu1);
			tv_dianshu[1] = (TextView) findViewById(R.id.yaosaizi_dianshu2);

			tv_gold[0] = (TextView) findViewById(R.id.yaosaizi_u1_gold);
			tv_gold[1] = (TextView) findViewById(R.id.yaosaizi_u2_gold);

			tv_name[0] = (TextView) findViewById(R.id.yaosaizi_name1);
			tv_name[1] = (TextView) findViewById(R.id.yaosaizi_name2);

			v_head_bg[0] = findViewById(R.id.yaosaizi_head_bg1);
			v_head_bg[1] = findViewById(R.id.yaosaizi_head_bg2);

			v_head[0] = findViewById(R.id.yaosizi_u1);
			v_head[1] = findViewById(R.id.yaosizi_u2);

			v_win[0] = findViewById(R.id.yaosaizi_win1);
			v_win[1] = findViewById(R.id.yaosaizi_win2);
		} else if (player_count == 4) {
			img_head[0] = (ImageView) findViewById(R.id.yaosaizi_head1);
			img_head[1] = (ImageView) findViewById(R.id.yaosaizi_head2);
			img_head[2] = (ImageView) findViewById(R.id.yaosaizi_head3);
			img_head[3] = (ImageView) findViewById(R.id.yaosaizi_head4);

			tv_dianshu[0] = (TextView) findViewById(R.id.yaosaizi_dianshu1);
			tv_dianshu[1] = (TextView) findViewById(R.id.yaosaizi_dianshu2);
			tv_dianshu[2] = (TextView) findViewById(R.id.yaosaizi_dianshu3);
			tv_dianshu[3] = (TextView) findViewById(R.id.yaosaizi_dianshu4);

			tv_gold[0] = (TextView) findViewById(R.id.yaosaizi_u1_gold);
			tv_gold[1] = (TextView) findViewById(R.id.yaosaizi_u2_gold);
			tv_gold[2] = (TextView) findViewById(R.id.yaosaizi_u3_gold);
			tv_gold[3] = (TextView) findViewById(R.id.yaosaizi_u4_gold);

			tv_name[0] = (TextView) findViewById(R.id.yaosaizi_name1);
			tv_name[1] = (TextView) findViewById(R.id.yaosaizi_name2);
			tv_name[2] = (TextView) findViewById(R.id.yaosaizi_name3);
			tv_name[3] = (TextView) findViewById(R.id.yaosaizi_name4);

			v_head_bg[0] = findViewById(R.id.yaosaizi_head_bg1);
			v_head_bg[1] = findViewById(R.id.yaosaizi_head_bg2);
			v_head_bg[2] = findViewById(R.id.yaosaizi_head_bg3);
			v_head_bg[3] = findViewById(R.id.yaosaizi_head_bg4);

			v_head[0] = findViewById(R.id.yaosizi_u1);
			v_head[1] = findViewById(R.id.yaosizi_u2);
			v_head[2] = findViewById(R.id.yaosizi_u3);
			v_head[3] = findViewById(R.id.yaosizi_u4);

			v_win[0] = findViewById(R.id.yaosaizi_win1);
			v_win[1] = findViewById(R.id.yaosaizi_win2);
			v_win[2] = findViewById(R.id.yaosaizi_win3);
			v_win[3] = findViewById(R.id.yaosaizi_win4);
		} else {
			img_head[0] = (ImageView) findViewById(R.id.yaosaizi_head1);
			img_head[1] = (ImageView) findViewById(R.id.yaosaizi_head2);
			// 玩家3、5位置颠倒
			img_head[2] = (ImageView) findViewById(R.id.yaosaizi_head5);
			img_head[3] = (ImageView) findViewById(R.id.yaosaizi_head3);
			img_head[4] = (ImageView) findViewById(R.id.yaosaizi_head4);
			img_head[5] = (ImageView) findViewById(R.id.yaosaizi_head6);

			tv_dianshu[0] = (TextView) findViewById(R.id.yaosaizi_dianshu1);
			tv_dianshu[1] = (TextView) findViewById(R.id.yaosaizi_dianshu2);
			tv_dianshu[2] = (TextView) findViewById(R.id.yaosaizi_dianshu5);
			tv_dianshu[3] = (TextView) findViewById(R.id.yaosaizi_dianshu3);
			tv_dianshu[4] = (TextView) findViewById(R.id.yaosaizi_dianshu4);
			tv_dianshu[5] = (TextView) findViewById(R.id.yaosaizi_dianshu6);

			tv_gold[0] = (TextView) findViewById(R.id.yaosaizi_u1_gold);
			tv_gold[1] = (TextView) findViewById(R.id.yaosaizi_u2_gold);
			tv_gold[2] = (TextView) findViewById(R.id.yaosaizi_u5_gold);
			tv_gold[3] = (TextView) findViewById(R.id.yaosaizi_u3_gold);
			tv_gold[4] = (TextView) findViewById(R.id.yaosaizi_u4_gold);
			tv_gold[5] = (TextView) findViewById(R.id.yaosaizi_u6_gold);

			tv_name[0] = (TextView) findViewById(R.id.yaosaizi_name1);
			tv_name[1] = (TextView) findViewById(R.id.yaosaizi_name2);
			tv_name[2] = (TextView) findViewById(R.id.yaosaizi_name5);
			tv_name[3] = (TextView) findViewById(R.id.yaosaizi_name3);
			tv_name[4] = (TextView) findViewById(R.id.yaosaizi_name4);
			tv_name[5] = (TextView) findViewById(R.id.yaosaizi_name6);

			v_head_bg[0] = findViewById(R.id.yaosaizi_head_bg1);
			v_head_bg[1] = findViewById(R.id.yaosaizi_head_bg2);
			v_head_bg[2] = findViewById(R.id.yaosaizi_head_bg5);
			v_head_bg[3] = findViewById(R.id.yaosaizi_head_bg3);
			v_head_bg[4] = findViewById(R.id.yaosaizi_head_bg4);
			v_head_bg[5] = findViewById(R.id.yaosaizi_head_bg6);

			v_head[0] = findViewById(R.id.yaosizi_u1);
			v_head[1] = findViewById(R.id.yaosizi_u2);
			v_head[2] = findViewById(R.id.yaosizi_u5);
			v_head[3] = findViewById(R.id.yaosizi_u3);
			v_head[4] = findViewById(R.id.yaosizi_u4);
			v_head[5] = findViewById(R.id.yaosizi_u6);

			v_win[0] = findViewById(R.id.yaosaizi_win1);
			v_win[1] = findViewById(R.id.yaosaizi_win2);
			v_win[2] = findViewById(R.id.yaosaizi_win5);
			v_win[3] = findViewById(R.id.yaosaizi_win3);
			v_win[4] = findViewById(R.id.yaosaizi_win4);
			v_win[5] = findViewById(R.id.yaosaizi_win6);

		}
		// Heads stay hidden until initData fades them in, and win marks stay hidden until a result
		// is shown.
		for (int i = 0; i < player_count; i++) {// 设置不可见
			v_head[i].setVisibility(View.INVISIBLE);
			v_win[i].setVisibility(View.INVISIBLE);
		}

		// 开
		btn_open = (ImageButton) findViewById(R.id.yaosaizi_open);
		// The open and shake buttons stay hidden until the cup has been closed and shaken.
		btn_open.setVisibility(View.INVISIBLE);

		// 要、倒按钮
		btn_yao = (ImageButton) findViewById(R.id.yaosaizi_yao);
		btn_yao.setVisibility(View.INVISIBLE);

		// 提示
		toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
		shake = new ShakeTools(this);

		// When an avatar is not cached, initData tags the ImageView with its path. The callback
		// then finds that view by tag, so a late bitmap lands on the right seat. Cached avatars
		// get an empty tag so they never match.
		loader = new AsyncImageLoader(this, 300, 3, new CallBack() {

			@Override
			public void loaded(String path, Bitmap bitmap) {
				ImageView iv = (ImageView) getWindow().getDecorView()
						.findViewWithTag(path);
				if (iv != null && bitmap != null) {
					iv.setImageBitmap(bitmap);
				}
			}
		});

		// pop
		pop = new SDpopupWindow(YaoSaiZiActivity.this,
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, false);
		pop.setContentView(R.layout.pop_kaijiang_tishi);
		pop.setAnimationStyle(R.style.Animations_PopDown_centshow);
		pop_tv_text = (TextView) pop.findViewById(R.id.pop_kaijiang_tishi_text);

		iv_saizhong = (ImageView) findViewById(R.id.yaosaizi_zhong);
		// 显示是否哪个对象点数的文本框
		tv_user_tishi = (TextView) findViewById(R.id.yaosaizi_tishi);
		btn_kouxia = (Button) findViewById(R.id.yaosaizi_zhaozi);
		iv_tishi_yao = (ImageView) findViewById(R.id.yaosaizi_tishi_yao);

		iv_saizi = new ImageView[3];
		iv_saizi[0] = (ImageView) findViewById(R.id.yaosaizi_saizi1);
		iv_saizi[1] = (ImageView) findViewById(R.id.yaosaizi_saizi2);
		iv_saizi[2] = (ImageView) findViewById(R.id.yaosaizi_saizi3);

		// dialog_1btn,没有标题样式
		dialog_no_title_1btn = new Dialog(YaoSaiZiActivity.this, 1);
		// Both prompt dialogs ignore back and outside touches, so only their buttons close them.
		dialog_no_title_1btn.getWindow().setBackgroundDrawableResource(
				R.color.dialog_bg_color);
		dialog_no_title_1btn.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog_no_title_1btn.setCanceledOnTouchOutside(false);
		dialog_no_title_1btn.setCancelable(false);
		dialog_no_title_1btn.setContentView(R.layout.dialog_tishi1);

		tv_no_title_1btn_text = (TextView) dialog_no_title_1btn
				.findViewById(R.id.dialog_tishi1_text);
		btn_no_title_1btn_btn = (Button) dialog_no_title_1btn
				.findViewById(R.id.dialog_tishi1_btn);
		// "返回首页" always finishes the activity, whether it follows a network failure or a bankrupt
		// seat.
		btn_no_title_1btn_btn.setText("返回首页");
		btn_no_title_1btn_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The dialog is dismissed only once the activity is finishing.
				finish();
				if (isFinishing())
					dialog_no_title_1btn.dismiss();
			}
		});

		dialog_no_title_2btn = new Dialog(YaoSaiZiActivity.this, 1);
		dialog_no_title_2btn.getWindow().setBackgroundDrawableResource(
				R.color.dialog_bg_color);
		dialog_no_title_2btn.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog_no_title_2btn.setCanceledOnTouchOutside(false);
		dialog_no_title_2btn.setCancelable(false);
		dialog_no_title_2btn.setContentView(R.layout.dialog_tishi);
		// Only the 6-seat layout widens the two-button result dialog, to 250 dp.
		if (player_count == 6) {
			int width = (int) TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP, 250, getResources()
							.getDisplayMetrics());
			dialog_no_title_2btn.findViewById(R.id.dialog_tishi_root)
					.setLayoutParams(
							new LinearLayout.LayoutParams(width,
									LayoutParams.WRAP_CONTENT));
		}
		tv_no_title_2btn_text = (TextView) dialog_no_title_2btn
				.findViewById(R.id.dialog_tishi_text);
		Button btn_1 = (Button) dialog_no_title_2btn
				.findViewById(R.id.dialog_tishi_btn);
		Button btn_2 = (Button) dialog_no_title_2btn
				.findViewById(R.id.dialog_tishi_btn1);
		btn_2.setText("再摇一盘");
		// Starts another round. getData reuses the loaded list, so the same opponents and coins
		// carry over.
		btn_2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// While a result upload is pending, the next round waits behind the loading
				// dialog. UPDATE_SUCCESS starts it once the upload finishes.
				if (isUploadData) {
					tv_d_loading.setText("提交数据中...");
					dialog_loading.show();
					isReplay = true;
				} else
					getData();

				dialog_no_title_2btn.dismiss();
			}
		});
		btn_1.setText("不玩了");
		btn_1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		ltitle = (FrameLayout) findViewById(R.id.yaosaizi_title);
		leftbu = (Button) findViewById(R.id.btn_head_saizi_left);
		// The title bar's left button leaves the game.
		leftbu.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The cup-cover button toggles the title bar and closes the cup once per round.
		btn_kouxia.setOnClickListener(kouxiasaizhongListener);
		yaoRunnable = new YaoYiYaoRunnable();
	}

	private OnClickListener kouxiasaizhongListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			if (ltitle.getVisibility() == View.GONE) {
				ltitle.setVisibility(View.VISIBLE);
			} else {
				ltitle.setVisibility(View.GONE);
			}

			// isKou is set by kouXiaSaiZhong and cleared by initData, so repeated taps cannot
			// restart the closing within a round.
			if (!isKou)
				kouXiaSaiZhong();
		}
	};

	// 在骰盅上滑动超过30像素即摇骰子
	private OnTouchListener saizhongTouchListener = new OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Down records the start point. Up or cancel compares against it, and returning true
			// keeps this view receiving the rest of the gesture.
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				p = new Point();
				p.x = (int) event.getX();
				p.y = (int) event.getY();
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// A move of more than 30 px on either axis counts as a shake. For example, down at
				// (100,100) and up at (100,140) gives dy = 40 and shakes.
				if (Math.abs(p.x - event.getX()) > 30.0f
						|| Math.abs(p.y - event.getY()) > 30.0f) {
					yaoyiyao();
					btn_yao.setVisibility(View.INVISIBLE);
					iv_saizhong.setOnTouchListener(null);
				}
				break;
			}
			return true;
		}
	};

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touches not consumed by any view toggle the title bar, the same as the cup-cover button.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (ltitle.getVisibility() == View.GONE) {
				ltitle.setVisibility(View.VISIBLE);
			} else {
				ltitle.setVisibility(View.GONE);
			}
		}
		return super.onTouchEvent(event);
	}

	/**
	 * @Title: reSetView
	 * @Description:重置控件
	 */
	private void reSetView() {
		// Clears every seat's point icon and highlight. Opponent seats also get the default avatar
		// and an empty name, while seat 0 keeps its own.
		for (int i = 0; i < player_count; i++) {
			tv_dianshu[i].setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			v_head_bg[i].setBackgroundResource(R.drawable.ysz_head_bg_n);
			if (i > 0) {
				img_head[i].setImageResource(R.drawable.head);
				tv_name[i].setText("");
			}
		}

		// Seat 0 is highlighted as the first to roll.
		v_head_bg[0].setBackgroundResource(R.drawable.ysz_head_bg_p);

		if (!isOpen) {
			Animation an = AnimationUtils.loadAnimation(YaoSaiZiActivity.this,
					R.anim.ysz_saizhong1);
			iv_saizhong.startAnimation(an);
		}
		isOpen = true;

		tv_user_tishi.setVisibility(View.INVISIBLE);
	}

	private boolean isYao = false;

	/**
	 * @Title: shake
	 * @Description:
	 */
	private void shake() {
		shake.setListenerTime(100);
		shake.setVibrator(false);
		shake.setOnShakeListener(new ShakeTools.OnShakeListener() {

			@Override
			public void OnShake() {
				// The network check applies only outside demo. On failure the sensor stops so no
				// further shakes arrive behind the dialog.
				if (!demo && !Utils.checkNetwork(YaoSaiZiActivity.this)) {
					shake.unregisterSensorListener();
					tv_no_title_1btn_text.setText("网络连接失败");
					dialog_no_title_1btn.show();
				} else {
					// Only the first shake of a round takes the stake from the saved coins and
					// reports the start. Later shakes in the same round just extend the animation.
					if (!isPlay) {
						if (!demo) {
							SharePref sp = new SharePref(YaoSaiZiActivity.this);
							sp.saveInitialCoins(sp.getInitialCoins() - bet);
							uploadGameForStart();
						}
						isPlay = true;
					}
					// Each shake pushes yaoRunnable 500 ms further out, so the loop ends 500 ms
					// after the last shake. For shakes at 0, 300 and 700 ms, it stops at about
					// 1200 ms.
					isYao = true;
					// At most one loop thread is started here. Repeated shakes reuse the running
					// one.
					if (yaoThread == null) {
						yaoThread = new YaoYiYaoThread();
						yaoThread.start();
					}
					btn_yao.setVisibility(View.INVISIBLE);
					btn_open.setVisibility(View.INVISIBLE);
					handler.removeCallbacks(yaoRunnable);
					handler.postDelayed(yaoRunnable, 500);
				}
			}
		});
	}

	/**
	 * 
	 * @Title: yaoyiyao
	 * @Description:摇一摇
	 */
	private void yaoyiyao() {
		// Gesture path. It stops the sensor and plays a single shake animation, and the dice sound
		// is paused when the animation ends.
		shake.unregisterSensorListener();
		isPlay = true;
		final int stream_id = sound_pool.play(soundPoolMap.get(2), 1, 1, 0, 0,
				1);
		Animation an = AnimationUtils.loadAnimation(YaoSaiZiActivity.this,
				R.anim.ysz_yaoyiyao);
		iv_saizhong.startAnimation(an);
		an.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Once shaking ends, the open button appears and seat 0's name is shown as the
				// current holder.
				btn_open.setVisibility(View.VISIBLE);
				tv_user_tishi.setVisibility(View.VISIBLE);
				tv_user_tishi.setText(list.get(0).getName());
				sound_pool.pause(stream_id);
			}
		});
		btn_yao.setVisibility(View.INVISIBLE);
	}

	/**
	 * @Title: open
	 * @Description:开按钮事件
	 */
	private void open() {
		btn_open.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The sensor is stopped so the cup cannot be shaken during the reveal.
				shake.unregisterSensorListener();
				btn_open.setVisibility(View.INVISIBLE);

				tv_user_tishi.setVisibility(View.INVISIBLE);
				// The reveal thread starts before the open animation. Its first KAI_JIANG message
				// is handled on the main thread right after this click returns.
				kaijiang();
				sound_pool.play(soundPoolMap.get(3), 1, 1, 0, 0, 1);
				Animation an = AnimationUtils.loadAnimation(
						YaoSaiZiActivity.this, R.anim.ysz_saizhong1);
				iv_saizhong.startAnimation(an);
			}
		});
	}

	private void kaijiang() {
		// For each seat i, KAI_JIANG shows i's result at time t, DIAN_NAO animates seat i+1 at t+4
		// s, and the next iteration begins at t+5 s. With 4 seats, results appear at 0, 5, 10 and
		// 15 s.
		new Thread() {
			public void run() {
				// Bounded by both the seat count and the list size. isOut stops the loop when the
				// page closes.
				for (int i = 0; i < player_count && i < list.size()
						&& !isOut; i++) {
					try {
						Message msg = new Message();
						msg.what = KAI_JIANG;
						msg.arg1 = i;
						handler.sendMessage(msg);
						// isOut is checked after each long sleep so that no message is sent once
						// the activity is destroyed.
						sleep(2000);
						if (isOut)
							return;
						sleep(2000);
						if (isOut)
							return;
						// The last seat has no following seat to animate, so no DIAN_NAO is sent
						// after it.
						if (i + 1 < player_count && i + 1 < list.size()) {
							Message msg1 = new Message();
							msg1.what = DIAN_NAO;
							msg1.arg1 = i + 1;
							handler.sendMessage(msg1);
						}

						sleep(1000);
					} catch (InterruptedException e) {
						// An interrupt is only logged, and the loop continues with the next seat.
						e.printStackTrace();
					}
				}
			};
		}.start();
	}

	/**
	 * @Title: dianNao
	 * @Description:点别人事件
	 */
	private void dianNao(final int item) {
		// Moves the highlight to the given seat, shows its name, and chains three animations:
		// close with sound 1, shake with sound 2, open with sound 3.
		for (int i = 0; i < player_count; i++) {
			v_head_bg[i].setBackgroundResource(R.drawable.ysz_head_bg_n);
		}
		v_head_bg[item].setBackgroundResource(R.drawable.ysz_head_bg_p);
		tv_user_tishi.setVisibility(View.VISIBLE);
		tv_user_tishi.setText(list.get(item).getName());

		Animation an = AnimationUtils.loadAnimation(YaoSaiZiActivity.this,
				R.anim.ysz_saizhong_close1);
		iv_saizhong.startAnimation(an);
		sound_pool.play(soundPoolMap.get(1), 1, 1, 0, 0, 1);
		an.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				Animation an = AnimationUtils.loadAnimation(
						YaoSaiZiActivity.this, R.anim.ysz_yaoyiyao);
				iv_saizhong.startAnimation(an);
				sound_pool.play(soundPoolMap.get(2), 1, 1, 0, 0, 1);
				an.setAnimationListener(new AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {

					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						Animation an = AnimationUtils.loadAnimation(
								YaoSaiZiActivity.this, R.anim.ysz_saizhong1);
						iv_saizhong.startAnimation(an);
						sound_pool.play(soundPoolMap.get(3), 1, 1, 0, 0, 1);
						tv_user_tishi.setVisibility(View.INVISIBLE);
					}
				});
			}
		});
	}

	/**
	 * @Title: setPopView
	 * @Description:显示对象的点数
	 */
	private void setPopView(final int item) {
		// The text band is chosen by points: below 10, 10 to 14, and 15 or more. The sound band is
		// chosen separately: up to 5, 6 to 9, 10 to 14, 15 to 17, and exactly 18.
		int d = dianshu[item];
		if (d < 10) {
			pop_tv_text.setText(d + "点，倒霉到家了！");
			pop_tv_text.append(Utils.getSpannableTextSize(
					YaoSaiZiActivity.this, 16, "\n"
							+ getResources().getString(R.string.ysz_3d)));
		} else if (d >= 10 && d < 15) {
			pop_tv_text.setText(d + "点，旺财快来啊！");
			pop_tv_text.append(Utils.getSpannableTextSize(
					YaoSaiZiActivity.this, 16, "\n"
							+ getResources().getString(R.string.ysz_10d)));
		} else {
			pop_tv_text.setText(d + "点， 手气不错啊！");
			pop_tv_text.append(Utils.getSpannableTextSize(
					YaoSaiZiActivity.this, 16, "\n"
							+ getResources().getString(R.string.ysz_15d)));
		}
		if (d <= 5) {
			// 播放声音
			sound_pool.play(soundPoolMap.get(4), 1, 1, 0, 0, 1);
		} else if (d > 5 && d <= 9) {
			// 播放声音
			sound_pool.play(soundPoolMap.get(5), 1, 1, 0, 0, 1);
		} else if (d > 9 && d <= 14) {
			// 播放声音
			sound_pool.play(soundPoolMap.get(6), 1, 1, 0, 0, 1);
		} else if (d > 14 && d <= 17) {
			// 播放声音
			sound_pool.play(soundPoolMap.get(7), 1, 1, 0, 0, 1);
		} else if (d == 18) {
			// 播放声音
			sound_pool.play(soundPoolMap.get(8), 1, 1, 0, 0, 1);
		}

		pop.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0,
				getWindowManager().getDefaultDisplay().getHeight() / 6);
		pop.dismiss(2000);
		setDianShu(tv_dianshu[item], d);// 显示图像
		// Only the last seat's reveal settles the round. isPlay is cleared so that the next
		// round's first shake deducts the stake again.
		if (item == player_count - 1) {

			isPlay = false;
			// The result dialog opens 3 s later, after the last result popup. It checks isOut
			// first because the activity may be gone by then.
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					if (!isOut) {
						for (int i = 0; i < player_count; i++) {
							v_win[i].setVisibility(View.INVISIBLE);
						}
						v_win[winner].setVisibility(View.VISIBLE);
						if (winner == 0) {
							// The winning text shows bet × (player_count - 1). For example, a bet
							// of 10 with 4 seats shows 30.
							tv_no_title_2btn_text.setText("摇迷，通吃"
									+ bet
									* (player_count - 1)
									+ "金币，赢定了！");
							tv_no_title_2btn_text.append(Utils
									.getSpannableTextSize(
											YaoSaiZiActivity.this,
											16,
											"\n"
													+ getResources().getString(
															R.string.ysz_win)));
							sound_pool.play(soundPoolMap.get(9), 1, 1, 0, 0, 1);
							sound_pool.play(soundPoolMap.get(10), 1, 1, 0, 0, 1);
						} else {
							tv_no_title_2btn_text.setText("摇迷，"
									+ bet
									+ "个金币打水漂了。");
							tv_no_title_2btn_text.append(Utils
									.getSpannableTextSize(
											YaoSaiZiActivity.this,
											16,
											"\n"
													+ getResources().getString(
															R.string.ysz_lose)));
							sound_pool.play(soundPoolMap.get(11), 1, 1, 0, 0, 1);
							sound_pool.play(soundPoolMap.get(12), 1, 1, 0, 0, 1);
						}
						dialog_no_title_2btn.show();
					}
				}
			}, 3000);
			// The winner gains bet × (player_count - 1) and every other seat loses bet, so the sum
			// is zero. With a bet of 10 and 4 seats won by seat 2, seat 2 gains 30 and seats 0, 1
			// and 3 lose 10 each.
			for (int i = 0; i < player_count; i++) {
				if (i == winner) {// 获得的金币
					list.get(i).setCoin(
							list.get(i).getCoin() + bet * (player_count - 1));
				} else {
					list.get(i).setCoin(list.get(i).getCoin() - bet);
				}
			}
			// Demo coins change only in memory. Real rounds mark the upload pending and save seat
			// 0's coins.
			if (!demo) {
				isUploadData = true;
				uploadGame();// 上传数据到服务器
			}
		}
	}

	/**
	 * 
	 * @Title: goldCheck
	 * @Description:金币少于起注值，不让玩了
	 * @return boolean 金币是否少于起注值
	 */
	private boolean goldCheck() {
		// Stops at the first seat whose coins are below bet. Seat 0 gets its own message, and any
		// other seat is named in it.
		for (int i = 0; i < player_count && i < list.size(); i++) {
			if (list.get(i).getCoin() < bet) {
				// 玩家破产了
				if (i == 0) {
					tv_no_title_1btn_text.setText("您破产了\n");
					tv_no_title_1btn_text
							.append(Utils.getSpannableTextSize(
											YaoSaiZiActivity.this,
											16,
											"小赌怡情，大赌伤身。人生大不了重头再来"));
				} else {
					tv_no_title_1btn_text
							.setText(list.get(i).getName()
									+ " 破产了\n");
					tv_no_title_1btn_text
							.append(Utils.getSpannableTextSize(
											YaoSaiZiActivity.this,
											16,
											"小赌怡情，大赌伤身。人生大不了重头再来"));
				}
				btn_no_title_1btn_btn.setText("返回首页");
				dialog_no_title_1btn.show();
				return false;
			}
		}
		return true;
	}

	/**
	 * @Title: uploadGameForStart
	 * @Description:上传开始游戏接口数据
	 */
	private void uploadGameForStart() {

		new Thread() {
			public void run() {
				SharePref sp = new SharePref(YaoSaiZiActivity.this);
				// Reports the stake as "uid;-bet;". For example, uid 123 with a bet of 10 sends
				// "123;-10;".
				String msg = sp.getUid() + ";" + "-" + bet + ";";
				try {
					updateGame(msg, true);

					// The no-op success message waits until the result popup is gone.
					while (pop.isShowing()) {
						try {
							sleep(1000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}

					handler.sendEmptyMessage(UPDATE_START_SUCCESS);
				} catch (ClientProtocolException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(UPDATE_START_FAIL);
				} catch (IOException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(UPDATE_START_FAIL);
				} catch (JSONException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(UPDATE_START_FAIL);
				}
			};
		}.start();

	}

	/**
	 * @Title: uploadGame
	 * @Description:更新数据到服务器
	 */
	private void uploadGame() {
		SharePref share = new SharePref(YaoSaiZiActivity.this);
		// Seat 0's settled coins are saved locally before the request, so the local balance moves
		// even if the upload keeps failing.
		share.saveInitialCoins(list.get(0).getCoin());

		new Thread() {
			public void run() {
				// Builds one "uid;amount;" pair per reported seat. A winner with uid 0 is sent
				// with an empty uid and bet × (player_count - 1). A seat-0 winner with a real uid
				// gets bet × player_count, which with 4 seats and a bet of 10 is 40, covering the
				// 10 already deducted at the start plus the 30 won. Other winners get bet ×
				// (player_count - 1). Losing opponents get "-bet", and a losing seat 0 is left
				// out.
				String msg = "";
				for (int i = 0; i < player_count; i++) {
					Gamer g = list.get(i);
					if (i == winner) {
						if (g.getUid() == 0) {
							msg += ";" + bet * (player_count - 1) + ";";
						} else if (i == 0)
							msg += g.getUid() + ";" + bet * player_count + ";";
						else
							msg += g.getUid() + ";" + bet * (player_count - 1)
									+ ";";
					} else {
						if (i != 0) {
							msg += g.getUid() + ";" + "-" + bet + ";";
						}
					}
				}
				try {
					SharePref sp = new SharePref(YaoSaiZiActivity.this);
					String data = updateGame(msg, false);
					// The reply must carry seqid, while w is optional. For logged-in users, ucoin
					// replaces seat 0's coins both in memory and in storage.
					JSONObject obj = new JSONObject(data);
					if (obj.has("w")) {
						w = obj.getString("w");
					}
					seqid = obj.getString("seqid");
					if (sp.getLogin()) {
						int coin = obj.getInt("ucoin");
						list.get(0).setCoin(coin);
						sp.saveInitialCoins(coin);

					}

					// Completion is held back until the result popup is gone, so UPDATE_SUCCESS
					// never reopens the round while a popup is on screen.
					while (pop.isShowing()) {
						try {
							sleep(1000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					isUploadData = false;
					handler.sendEmptyMessage(UPDATE_SUCCESS);
				} catch (ClientProtocolException e) {
					e.printStackTrace();
					// Every failure posts UPDATE_FAIL, which shows the loading dialog and runs
					// uploadGame again. The upload is therefore repeated until it succeeds or the
					// page is left.
					handler.sendEmptyMessage(UPDATE_FAIL);
				} catch (IOException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(UPDATE_FAIL);
				} catch (JSONException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(UPDATE_FAIL);
				}
			};
		}.start();
	}

	/**
	 * @Title: setDianShu
	 * @Description:设置点数
	 */
	private void setDianShu(TextView tv, int dian) {

		// Points below 10 use one digit drawable on the left. From 10 up, the left slot shows
		// digit 1 and the right slot shows the units digit, so 14 shows d1 on the left and d4 on
		// the right.
		if (dian < 10) {
			tv.setCompoundDrawablesWithIntrinsicBounds(getDianRes(dian), 0, 0,
					0);

		} else {
			tv.setCompoundDrawablesWithIntrinsicBounds(getDianRes(1), 0,
					getDianRes(dian - 10), 0);

		}

		Animation an = AnimationUtils.loadAnimation(YaoSaiZiActivity.this,
				R.anim.ysz_num_ss);
		tv.startAnimation(an);

		// 设置三个骰子
		int[] d = new int[3];
		// Splits the total into three dice. It starts at 1,1,1 (sum 3) and adds 1 to a random die,
		// moving cyclically past any die already at 6, until the sum matches. For a total of 5
		// this takes two increments, for example 1,2,2. The total must lie between 3 and 18.
		for (int i = 0; i < d.length; i++) {
			d[i] = 1;
		}
		Random random = new Random();
		while (true) {
			int sum = 0;
			for (int i = 0; i < d.length; i++) {
				sum += d[i];
			}
			if (sum == dian) {
				for (int i = 0; i < d.length; i++) {
					setSaizi(iv_saizi[i], d[i]);
				}
				return;
			} else {
				// A die at 6 passes the increment to the next index, wrapping from 2 back to 0.
				int j = random.nextInt(3);
				while (d[j] == 6) {
					j = j + 1;
					if (j == d.length) {
						j = 0;
					}
				}
				d[j] += 1;
			}

		}
	}

	/**
	 * @Title: getDianRes
	 * @Description:获得点数资源
	 * @return int 点数
	 */
	private int getDianRes(int dian) {
		// Returns 0 for digits outside 0 to 9, which leaves that compound-drawable slot empty.
		int res = 0;
		switch (dian) {
		case 0:
			res = R.drawable.d0;
			break;
		case 1:
			res = R.drawable.d1;
			break;
		case 2:
			res = R.drawable.d2;
			break;
		case 3:
			res = R.drawable.d3;
			break;
		case 4:
			res = R.drawable.d4;
			break;
		case 5:
			res = R.drawable.d5;
			break;
		case 6:
			res = R.drawable.d6;
			break;
		case 7:
			res = R.drawable.d7;
			break;
		case 8:
			res = R.drawable.d8;
			break;
		case 9:
			res = R.drawable.d9;
			break;
		}
		return res;
	}

	private void setSaizi(ImageView iv, int dian) {
		// A value outside 1 to 6 leaves the die's image unchanged.
		switch (dian) {
		case 1:
			iv.setImageResource(R.drawable.ysz_s1);
			break;
		case 2:
			iv.setImageResource(R.drawable.ysz_s2);
			break;
		case 3:
			iv.setImageResource(R.drawable.ysz_s3);
			break;
		case 4:
			iv.setImageResource(R.drawable.ysz_s4);
			break;
		case 5:
			iv.setImageResource(R.drawable.ysz_s5);
			break;
		case 6:
			iv.setImageResource(R.drawable.ysz_s6);
			break;

		}
	}

	/**
	 * @Title: dialog_tishi
	 * @Description:自定义提示dialog tishi
	 */
	private void dialog_tishi() {
		// A one-button prompt whose default action retries getData behind the loading dialog.
		// getData's guest-coin gate replaces that action with finish.
		dialog_tishi = new Dialog(YaoSaiZiActivity.this, 1);
		dialog_tishi.getWindow().setBackgroundDrawableResource(
				R.color.dialog_bg_color);
		dialog_tishi.setCancelable(false);
		dialog_tishi.setCanceledOnTouchOutside(false);
		dialog_tishi.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog_tishi.setContentView(R.layout.dialog_tishi);
		tv_tishi = (TextView) dialog_tishi.findViewById(R.id.dialog_tishi_text);
		btn_ent = (Button) dialog_tishi.findViewById(R.id.dialog_tishi_btn);
		dialog_tishi.findViewById(R.id.dialog_tishi_btn1).setVisibility(
				View.GONE);
		btn_ent.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The dialog is dismissed first, then getData runs, and only then is the loading
				// dialog shown.
				dialog_tishi.dismiss();
				getData();
				dialog_loading.show();
			}
		});
	}

	private TextView tv_d_loading;

	/**
	 * @Title: dialog_loading
	 * @Description:进度条对话框
	 */
	private void dialog_loading() {
		// Used both for the initial load and for pending uploads. Back cancels it, and cancelling
		// finishes the activity.
		dialog_loading = new Dialog(YaoSaiZiActivity.this, 1);
		dialog_loading.getWindow().setBackgroundDrawableResource(
				R.color.dialog_bg_color);
		dialog_loading.setContentView(R.layout.dialog_submit);
		tv_d_loading = (TextView) dialog_loading
				.findViewById(R.id.dialog_submit_text);
		dialog_loading.setCanceledOnTouchOutside(false);
		// Cancellable, unlike the other dialogs, so the user can leave a stalled load or upload.
		dialog_loading.setCancelable(true);
		dialog_loading.setOnCancelListener(new Dialog.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				finish();
			}
		});
	}

	/**
	 * @Title: getData
	 * @Description:获得服务器返回数据
	 */
	private void getData() {
		// Every round starts with a view reset. Only the first call fetches the table. Later calls
		// reuse list and go straight to GETDATA_SUCCESS.
		reSetView();
		if (!demo && !Utils.checkNetwork(YaoSaiZiActivity.this)) {
			shake.unregisterSensorListener();
			tv_no_title_1btn_text.setText("网络连接失败");
			dialog_no_title_1btn.show();
			return;
		}
		// list is still null only before the first successful fetch, so the opponents are fetched
		// once per activity.
		if (list == null) {

			Utils.playSound(YaoSaiZiActivity.this, R.raw.mp3_06);
			dialog_loading.show();
			new Thread() {

				public void run() {
					try {
						String img_path = "";
						String name = "";
						int coin = 0;
						// A guest plays as uid 0 with empty avatar paths and the name "本人".
						// Logged-in users take their profile from SharePref.
						String uid = "0";
						String bimg_path = "";
						SharePref share = new SharePref(YaoSaiZiActivity.this);
						if (share.getLogin()) {
							img_path = share.getUploadPic();
							name = share.getUserName();
							coin = share.getInitialCoins();
							uid = share.getUid();
							bimg_path = img_path;

						} else {
							coin = share.getInitialCoins();// 没登陆用默认数据
							// Outside demo, a guest with more than 5000 saved coins is blocked.
							// The dialog is posted to the main thread and the fetch is skipped.
							if (coin > 5000 && !demo) {
								handler.post(new Runnable() {

									@Override
									public void run() {
										dialog_loading.dismiss();
										shake.unregisterSensorListener();
										tv_tishi.setText(R.string.coin_5000_tishi);
										btn_ent.setOnClickListener(new OnClickListener() {
											@Override
											public void onClick(View v) {
												finish();
											}
										});
										dialog_tishi.show();
									}
								});
								return;
							}
							name = "本人";
						}

						// Asks for player_count - 1 opponents. w and seqid are read from the first
						// of them before seat 0 is inserted in front, which shifts the opponents
						// to indices 1 and up.
						list = getGamers(Integer.valueOf(uid),
								player_count - 1);
						w = list.get(0).getW();
						seqid = list.get(0).getSeqid();
						// The demo starts seat 0 at 1000 coins. Otherwise seat 0 uses the saved
						// coin count.
						list.add(
								0,
								// the demo plays with a stack of its own, like its computer players
								new Gamer(img_path, name, demo ? 1000 : coin, Integer
										.valueOf(uid), bimg_path, list.get(0)
										.getSeqid(), list.get(0).getW()));

						handler.sendEmptyMessage(GETDATA_SUCCESS);
					} catch (ClientProtocolException e) {
						e.printStackTrace();
						handler.sendEmptyMessage(GETDATA_FAIL);
					} catch (JSONException e) {
						e.printStackTrace();
						handler.sendEmptyMessage(GETDATA_FAIL);
					} catch (IOException e) {
						e.printStackTrace();
						handler.sendEmptyMessage(GETDATA_FAIL);
					}

				}
			}.start();
		} else {
			// Later rounds re-check the 5000-coin guest limit against the in-memory coins and
			// finish the activity when it is exceeded.
			if (!demo && list.get(0).getCoin() > 5000
					&& !new SharePref(YaoSaiZiActivity.this).getLogin()) {
				shake.unregisterSensorListener();
				tv_tishi.setText(R.string.coin_5000_tishi);
				btn_ent.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				});
				dialog_tishi.show();
				return;
			} else
				handler.sendEmptyMessage(GETDATA_SUCCESS);
		}
	}

	/**
	 * @Title: initData
	 * @Description:数据初始化
	 */
	private void initData() {
		// A welcome popup opens every round.
		pop_tv_text.setText(R.string.ysz_wellcome);
		pop.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0,
				getWindowManager().getDefaultDisplay().getHeight() / 6);
		pop.dismiss(1000);
		// The first call skips goldCheck. Later calls run it and stop here if any seat is short,
		// leaving the broke dialog up.
		if (isFirst || goldCheck()) {
			// The fade-ins are staggered by 800 ms per seat. Seat i's join message is posted at i
			// × 800 ms, so with 4 seats they come at 800, 1600 and 2400 ms, and the last one asks
			// for the stake.
			for (int i = 0; i < player_count && isFirst && i < list.size(); i++) {
				v_head[i].setVisibility(View.VISIBLE);
				Animation an = new AlphaAnimation(0.0f, 1.0f);// 淡入动画
				an.setDuration(300);
				an.setRepeatCount(0);
				an.setStartOffset(i * 800);
				v_head[i].startAnimation(an);
				if (i > 0) {
					handler.postDelayed(new GamerStartRunnable(i), i * 800);
				}
			}
			// Later rounds close the cup at once with the previous bet, while the first round
			// waits for askBet.
			if (!isFirst) {
				kouXiaSaiZhong();
			}
			if (isFirst)
				startTishi();
			// 随机产生各玩家的点数
			dianshu = randomNum();

			// Refreshes coins, names and avatars for each seat after settlement.
			for (int i = 0; i < player_count && i < list.size(); i++) {
				tv_gold[i].setText(list.get(i).getCoin() + "");
				Gamer g = list.get(i);
				String path = g.getImage();
				// A cached bitmap is shown directly with an empty tag. Otherwise the default head
				// is shown and tagged with the path for the loader callback.
				Bitmap b = loader.loadImage(path);
				if (b != null) {
					img_head[i].setImageBitmap(b);
					img_head[i].setTag("");
				} else {
					img_head[i].setImageResource(R.drawable.head);
					img_head[i].setTag(path);
				}
				tv_name[i].setText(g.getName());
			}
			// Clearing isKou lets the cup-cover button close the cup for this round.
			isKou = false;
		}
	}

	/**
	 * 
	 * @Title: randomNum
	 * @Description:随机产生点数
	 * @return int[] 产生的随机数；
	 */
	private int[] randomNum() {
		// Each seat draws uniformly from 3 to 18 (nextInt(16) + 3), so 0 gives 3 and 15 gives 18.
		Random random = new Random();
		int[] dianshu = new int[player_count];
		for (int i = 0; i < player_count; i++) {
			dianshu[i] = random.nextInt(16) + 3;
		}
		winner = getMaxIndex(dianshu);

		// The server field w steers the roll by its length alone. Length 4 re-rolls until someone
		// other than index 0 wins, length 3 re-rolls until index 0 wins, and length 2 gives index
		// 0 the same points as the highest of the others and makes it the winner (ties go to index
		// 0). Any other length keeps the first roll.
		if (w.length() == 4) {
			while (winner == 0) {
				for (int i = 0; i < player_count; i++) {
					dianshu[i] = random.nextInt(16) + 3;
				}
				winner = getMaxIndex(dianshu);
			}
		} else if (w.length() == 3) {
			while (winner != 0) {
				for (int i = 0; i < player_count; i++) {
					dianshu[i] = random.nextInt(16) + 3;
				}
				winner = getMaxIndex(dianshu);
			}
		} else if (w.length() == 2) {
			// Seat 0 is zeroed first so its own roll cannot be the maximum. For others at 12, 15
			// and 9, seat 0 becomes 15 and wins the tie.
			dianshu[0] = 0;
			dianshu[0] = dianshu[getMaxIndex(dianshu)];
			winner = 0;
		}
		SDLog.i("info",w+"  win "+winner);
		return dianshu;
	}

	// Posted at i × 800 ms by initData to announce that seat i has joined. The last seat's
	// instance ends the intro and asks for the stake.
	class GamerStartRunnable implements Runnable {

		private int i;

		public GamerStartRunnable(int which) {
			this.i = which;
		}

		@Override
		public void run() {
			if (!isOut) {
				pop_tv_text.setText("玩家" + list.get(i).getName()
						+ "就坐\n正在等待其他玩家加入...");
				pop.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM,
						0, getWindowManager().getDefaultDisplay().getHeight() / 6);
				// Only the last seat clears isFirst and opens the stake dialog.
				if (i == player_count - 1) {
					pop.dismiss(500);

					isFirst = false;
					askBet();

				}
			}
		}
	}

	// Loops the shake-hint animation while an_tishi is true. kouXiaSaiZhong clears it and hides
	// the hint.
	private void startTishi() {
		iv_tishi_yao.setVisibility(View.VISIBLE);
		an_tishi = true;
		Animation an = AnimationUtils.loadAnimation(YaoSaiZiActivity.this,
				R.anim.ysz_tishi);
		iv_tishi_yao.startAnimation(an);
		an.setAnimationListener(an_tishi_l);
	}

	private boolean an_tishi;
	private AnimationListener an_tishi_l = new AnimationListener() {

		@Override
		public void onAnimationStart(Animation animation) {
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			// Each pass restarts the animation with this same listener until an_tishi is cleared.
			if (an_tishi) {
				Animation an = AnimationUtils.loadAnimation(
						YaoSaiZiActivity.this, R.anim.ysz_tishi);
				iv_tishi_yao.startAnimation(an);
				an.setAnimationListener(this);
			}
		}
	};

	/**
	 * @Title: kouXiaSaiZhong
	 * @Description:扣住骰盅事件
	 */
	private void kouXiaSaiZhong() {

		// Enables the shake sensor for the round. The shake button appears only after the closing
		// animation ends.
		shake.registerSensorListener();
		Animation an = AnimationUtils.loadAnimation(YaoSaiZiActivity.this,
				R.anim.ysz_saizhong_close1);
		iv_saizhong.startAnimation(an);
		an.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				btn_yao.setVisibility(View.VISIBLE);
			}
		});
		// Marks the cup closed and stops the hint loop, so a second tap on the cover button does
		// nothing.
		isKou = true;
		iv_tishi_yao.setVisibility(View.INVISIBLE);
		an_tishi = false;
		sound_pool.play(soundPoolMap.get(1), 1, 1, 0, 0, 1);
	}

	// 获取数组中点数最大的玩家下标
	private int getMaxIndex(int[] arr) {
		// Strict comparison keeps the earliest index on ties, so [12,15,15] gives 1. The array
		// must not be empty.
		int max = 0;
		for (int i = 0; i < arr.length; i++) {
			if (arr[max] < arr[i])
				max = i;
		}
		return max;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// isOut stops the handler, the reveal thread and the delayed runnables from touching views
		// after destruction.
		isOut = true;
		an_tishi = false;
		shake.unregisterSensorListener();
		sound_pool.release();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reports the page session to Umeng analytics, paired with onPause.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	// Plays the dice sound and posts a shake animation every 500 ms while isYao is set. Each
	// animation end shows the open button and seat 0's name.
	class YaoYiYaoThread extends Thread {

		public void run() {
			sound_pool.play(soundPoolMap.get(2), 1, 1, 0, 0, 1);
			SDLog.i("info", "摇 开始");
			// isYao is written on the main thread and read here without synchronization, so it may
			// take one extra pass to see the change.
			while (isYao) {
				sound_pool.play(soundPoolMap.get(2), 1, 1, 0, 0, 1);

				handler.post(new Runnable() {
					@Override
					public void run() {
						Animation an = AnimationUtils.loadAnimation(
								YaoSaiZiActivity.this, R.anim.ysz_yaoyiyao);
						iv_saizhong.startAnimation(an);
						an.setAnimationListener(new AnimationListener() {

							@Override
							public void onAnimationStart(Animation animation) {
							}

							@Override
							public void onAnimationRepeat(
									Animation animation) {
							}
							@Override
							public void onAnimationEnd(Animation animation) {
								btn_open.setVisibility(View.VISIBLE);
								tv_user_tishi.setVisibility(View.VISIBLE);
								tv_user_tishi.setText(list.get(0).getName());
							}
						});
					}
				});
				try {
					sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			// Clearing the reference lets the next shake start a fresh loop.
			yaoThread = null;
		}
	}

	// Runs 500 ms after the last shake and clears isYao. The loop thread exits after its current
	// sleep.
	class YaoYiYaoRunnable implements Runnable {

		@Override
		public void run() {
			isYao = false;
			SDLog.i("info", "摇 结束");
		}
	}
}
