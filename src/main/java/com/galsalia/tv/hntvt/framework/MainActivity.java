/*
 * Drives the app's home screen. On creation it wires the tiles to analytics events and target
 * screens, runs the first-launch flow, starts an update check and a sign-in reward check, and
 * decides from the hour whether to request a location. Each resume reloads the stored coins, picks
 * a day or night skin, and a second later starts a background fetch of the index JSON. That fetch
 * writes shared fields (news list, banner text, coins, message count, hot flags) and posts
 * UPDATA_UI to handler, which applies them on the main thread and starts ThreadCross, a ticker
 * whose messages make startAnim slide one headline at a time into the bottom frame. A second
 * handler, mHandler, turns update-check and download results into a dialog, an install call or
 * notification progress.
 */
package com.galsalia.tv.hntvt.framework;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.galsalia.tv.hntvt.R;
import com.galsalia.tv.hntvt.beans.MainRollNews;
import com.galsalia.tv.hntvt.beans.VideoList;
import com.galsalia.tv.hntvt.module.moresetting.MoreSettingActivity;
import com.galsalia.tv.hntvt.module.news.NewsDetailInfoActivity;
import com.galsalia.tv.hntvt.module.news.PlayNewsVideoActivity;
import com.galsalia.tv.hntvt.module.yaoqianshu.JudgeActivity;
import com.galsalia.tv.hntvt.net.ServerAPI;
import com.galsalia.tv.hntvt.newsdisclose.NewsDiscloseActivity;
import com.galsalia.tv.hntvt.tools.AppUpdate;
import com.galsalia.tv.hntvt.tools.AsyncImageLoader;
import com.galsalia.tv.hntvt.tools.AsyncImageLoader.CallBack;
import com.galsalia.tv.hntvt.tools.AutoScrollTextView;
import com.galsalia.tv.hntvt.tools.BackendHelper;
import com.galsalia.tv.hntvt.tools.FileChangedString;
import com.galsalia.tv.hntvt.tools.SDLog;
import com.galsalia.tv.hntvt.tools.ShareData;
import com.galsalia.tv.hntvt.tools.SharePref;
import com.galsalia.tv.hntvt.tools.Utils;
import com.galsalia.tv.hntvt.view.LoginDialog;
import com.galsalia.tv.hntvt.view.RegisterDialog;
import com.galsalia.tv.hntvt.view.SDpopupWindow;
import com.galsalia.tv.hntvt.view.Sign_in_dialog;
import com.galsalia.tv.hntvt.view.Sign_in_dialog.signGoldCallback;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class MainActivity extends BasicActivity implements OnClickListener {

	/**
	 * Message codes for mHandler plus the notification id; every progress or failure post uses
	 * APP_UPDATE_NOTIFICATION, so each one replaces the same notification instead of adding
	 * another.
	 */
	public final static int APP_UPDATE_NOTIFICATION = 0;
	public static final int APP_UPDATE = 2;
	public static final int APP_SETUP = 3;
	public static final int APP_DOWNING = 4;
	public static final int APP_DOWNLOAD_FAILED = 5;

	/**
	 * Banner text taken from the index response's info field; it starts empty so the banner can
	 * scroll before the first fetch returns.
	 */
	private String mainInfo = "";
	private AutoScrollTextView tvTopNoti;
	private ImageView iv_bottom_news_bg;
	private FrameLayout tvBottomLeastNews;
	private TranslateAnimation an;
	/**
	 * Headlines for the bottom ticker; the fetch thread replaces this reference with a freshly
	 * built list rather than adding to the current one.
	 */
	private ArrayList<MainRollNews> newsNews;
	private Animation anIn, anOut;
	/**
	 * Index of the next headline the ticker posts; it wraps to 0 at the list size, so with 3
	 * headlines the sequence is 0, 1, 2, 0.
	 */
	private int n = 0;
	/**
	 * Non-null while a fetch is running; getIndex checks it to avoid starting a second fetch, and
	 * the thread clears it in its finally block.
	 */
	private GetIndexThread getindex;
	private ImageButton ibGuiZe;
	private LinearLayout llLeftNeight;
	private LinearLayout l_bg;
	private TextView tv_msg;
	/**
	 * The running ticker thread, or null when the ticker is stopped.
	 */
	private ThreadCross cross;

	private View v_yaojinbi, v_game, v_prize, v_video, v_activity, v_more,
			v_hot, v_msg, v_ggk, v_kcd, v_bao, v_ggk_hot;
	/**
	 * Coin count shown in tv_gold; the fetch thread writes it and handler displays it.
	 */
	private int glod_count = 0;
	private boolean isHot = false;
	private boolean isGgkHot = false;
	private int msg_new_cout = 0;
	private Dialog dialog_title;
	private Button btn_d_b1, btn_d_b2;
	private TextView tv_d_title, tv_d_text;
	private Dialog update;
	private TextView tv_gold;
	private RegisterDialog register_dialog;
	private SharePref pref;
	private SDpopupWindow pop_tishi;
	private LoginDialog login_dialog;
	private AsyncImageLoader loader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_layout_hntvt);
		init();
		btnListener();
		firstLoading();
		checkAppUpdate();
		statrGps();
		show_sign_in_dialog();
	}

	/**
	 * 签到
	 */
	private void show_sign_in_dialog() {
		Sign_in_dialog sign_in_dialog = new Sign_in_dialog(this);
		sign_in_dialog.checkSign(new signGoldCallback() {

			@Override
			public void signSuccess(int gold) {

				SharePref sp = new SharePref(MainActivity.this);
				// Adds the reward to the stored balance, saves the sum and shows it; a stored 120
				// with a gold of 5 becomes 125.
				int all_gold = sp.getInitialCoins() + gold;

				sp.saveInitialCoins(all_gold);

				tv_gold.setText(all_gold + "");

			}
		});
	}

	/**
	 * Requests a location only when the hour is 20 or 21; at any other hour it blanks the saved
	 * latitude and longitude, so no position from an earlier evening stays stored.
	 */
	private void statrGps() {

		Calendar calendar = Calendar.getInstance();
		int hour = calendar.get(Calendar.HOUR_OF_DAY);

		if (hour >= 20 && hour < 22) {

			Utils.startLocation(getApplicationContext());
		} else {
			ShareData sd = new ShareData(this);
			sd.saveLatitude("");
			sd.saveLongitude("");
		}

	}

	/**
	 * Looks up the views and builds the banner, the coin tip popup, the dialogs and the exit
	 * dialog; it has to run before btnListener and firstLoading, which use the views and
	 * register_dialog created here.
	 */
	private void init() {
		iv_bottom_news_bg = (ImageView) findViewById(R.id.main_layout_hntvt_bottom_news_bg);

		tvTopNoti = (AutoScrollTextView) findViewById(R.id.main_page_top_noti);
		TextPaint tp = tvTopNoti.getPaint();
		tp.setFakeBoldText(true);
		// Starts the banner scrolling with empty text until the fetch supplies mainInfo.
		setScrollText("");

		tvBottomLeastNews = (FrameLayout) findViewById(R.id.main_page_bottom_least_news);// 底部最新消息

		newsNews = new ArrayList<MainRollNews>();
		anIn = AnimationUtils.loadAnimation(this, R.anim.out_in_some_anim);
		anOut = AnimationUtils.loadAnimation(this, R.anim.in_out_some_anim);

		ibGuiZe = (ImageButton) findViewById(R.id.main_page_image_button_guize);// 规则说明
		llLeftNeight = (LinearLayout) findViewById(R.id.main_page_left_bg_hn_n);// 左边背景

		l_bg = (LinearLayout) findViewById(R.id.main_layout_bg);// 大背景

		v_yaojinbi = findViewById(R.id.main_layout_yaojinbi);
		v_game = findViewById(R.id.main_layout_game);
		v_prize = findViewById(R.id.main_layout_price);
		v_video = findViewById(R.id.main_layout_video);
		v_activity = findViewById(R.id.main_layout_activity);
		v_more = findViewById(R.id.main_layout_more);
		v_hot = findViewById(R.id.main_layout_hot);
		v_msg = findViewById(R.id.main_layout_msg);// 消息提示图标
		v_ggk = findViewById(R.id.main_layout_ggk);// 刮刮卡
		v_kcd = findViewById(R.id.main_layout_kcd);// 看场电影
		v_bao = findViewById(R.id.main_layout_bao);// 爆料
		v_ggk_hot = findViewById(R.id.main_layout_ggk_hot);// 刮刮卡HOT

		tvTopNoti.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(MainActivity.this, "tvyyl_main_top_news");
			}
		});

		tv_gold = (TextView) findViewById(R.id.main_layout_glod_count);
		glod_count = new SharePref(this).getInitialCoins();
		tv_gold.setText(glod_count + "");
		pref = new SharePref(this);
		pop_tishi = new SDpopupWindow(this, WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT, true);
		pop_tishi.setContentView(R.layout.player_coin_tishi_pop);

		pop_tishi.setAnimationStyle(R.style.Animations_PopDown_ScaleShowbottom);
		tv_gold.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Places the tip popup 30 pixels below the top of the coin label's on-screen
				// rectangle and schedules POP_WINDOWS_DISMISS to close it after 3.5 seconds.
				Rect r = new Rect();
				tv_gold.getGlobalVisibleRect(r);
				pop_tishi.showAtLocation(tv_gold, Gravity.TOP, r.left, r.top + 30);
				handler.sendEmptyMessageDelayed(POP_WINDOWS_DISMISS, 3500);
			}
		});

		ibGuiZe.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MainActivity.this, GuiZeShuoMingActivity.class);
				startActivity(intent);
			}
		});
		// The exit dialog's views are looked up once here; dialog() relabels them each time it
		// opens the dialog.
		register_dialog = new RegisterDialog(MainActivity.this);
		login_dialog = new LoginDialog(MainActivity.this);
		dialog_title = new Dialog(this, 1);
		dialog_title.getWindow().setBackgroundDrawableResource(R.color.dialog_bg_color);
		dialog_title.setContentView(R.layout.dialog_tishi_title);

		tv_d_title = (TextView) dialog_title.findViewById(R.id.dialog_tishi_title_title);
		tv_d_text = (TextView) dialog_title.findViewById(R.id.dialog_tishi_title_text);
		btn_d_b1 = (Button) dialog_title.findViewById(R.id.dialog_tishi_title_btn);
		btn_d_b2 = (Button) dialog_title.findViewById(R.id.dialog_tishi_title_btn1);

	}

	/**
	 * Picks the day skin for hours 7 through 17 and the night skin for all other hours, using
	 * image URLs that BackendHelper reads from the stored backend data.
	 */
	private void setBackGround() {
		Calendar calendar = Calendar.getInstance();
		int hour = calendar.get(Calendar.HOUR_OF_DAY);

		ShareData sd = new ShareData(this);
		BackendHelper bh = new BackendHelper(this);
		String data = sd.getBackend();
		String url;
		try {
			if (hour > 6 && hour < 18) { // 白天
				url = bh.getDay(data);
				// With no URL in the backend data the large background stays as it was, and only
				// the side panel, rule button, text colours and news strip change skin.
				if (url != null) {
					// The loader may return a bitmap at once or later through this callback; the
					// callback stops the loader thread after its delivery, whether or not the
					// bitmap is null.
					loader = new AsyncImageLoader(MainActivity.this, 600, 1, new CallBack() {

						@Override
						public void loaded(String path, Bitmap bitmap) {
							if (bitmap != null) {
								l_bg.setBackgroundDrawable(new BitmapDrawable(bitmap));
							}
							loader.stopThread();

						}
					});
					Bitmap bm = loader.loadImage(url);
					if (bm != null) {
						l_bg.setBackgroundDrawable(new BitmapDrawable(bm));
						loader.stopThread();
					} else {
						l_bg.setBackgroundResource(R.drawable.main_bg);
					}
				}
				llLeftNeight.setBackgroundResource(R.drawable.main_page_left_bg_hn);
				ibGuiZe.setBackgroundResource(R.drawable.main_page_right_bg_hn);
				tv_gold.setTextColor(0xffe03922);
				tvTopNoti.setTextColor(0xff168295);
				iv_bottom_news_bg.setImageResource(R.drawable.main_bottom_fast_news_bg_bolang);

			} else { // 夜間
				url = bh.getNight(data);
				if (url != null) {
					loader = new AsyncImageLoader(MainActivity.this, 600, 1, new CallBack() {

						@Override
						public void loaded(String path, Bitmap bitmap) {
							if (bitmap != null) {
								l_bg.setBackgroundDrawable(new BitmapDrawable(bitmap));
							}
							loader.stopThread();
						}
					});
					// Same flow as the day branch, with the bundled night picture as the
					// placeholder.
					Bitmap bm = loader.loadImage(url);
					if (bm != null) {
						l_bg.setBackgroundDrawable(new BitmapDrawable(bm));
						loader.stopThread();
					} else {
						l_bg.setBackgroundResource(R.drawable.main_bg_night);
					}
				}
				llLeftNeight.setBackgroundResource(R.drawable.main_page_left_bg_hn_n);
				ibGuiZe.setBackgroundResource(R.drawable.main_page_right_bg_hn_n);
				tv_gold.setTextColor(0xffffd21f);
				tvTopNoti.setTextColor(0xfffdfbfc);
				iv_bottom_news_bg.setImageResource(R.drawable.main_bottom_fast_news_bg_bolang_n);
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * Sends clicks on these tiles to this activity's onClick.
	 */
	private void btnListener() {
		v_yaojinbi.setOnClickListener(this);
		v_game.setOnClickListener(this);
		v_prize.setOnClickListener(this);
		v_video.setOnClickListener(this);
		v_activity.setOnClickListener(this);
		v_more.setOnClickListener(this);
		v_ggk.setOnClickListener(this);
		v_kcd.setOnClickListener(this);
		v_bao.setOnClickListener(this);
	}

	/**
	 * On a first launch, as reported by ShareData, shows the register dialog and opens
	 * JudgeActivity with firstLoading set to true, then records the launch through saveFirst.
	 */
	private void firstLoading() {
		ShareData sd = new ShareData(MainActivity.this);
		if (sd.getFirst()) {
			register_dialog.showDialog(FileChangedString.File_main_info_A);

			Intent i = new Intent(this, JudgeActivity.class);
			i.putExtra("firstLoading", true);
			startActivity(i);
			
			sd.saveFirst();
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.main_layout_yaojinbi:
			MobclickAgent.onEvent(MainActivity.this, "tvyyl_yjb");
			Intent i = new Intent(this, ADactivity.class);
			i.putExtra(ADactivity.ACTION_KEY, ADactivity.ACTION_YYY);
			startActivity(i);
			break;
		case R.id.main_layout_game:
			MobclickAgent.onEvent(MainActivity.this, "tvyyl_yszb");
			Intent i1 = new Intent(this, ADactivity.class);
			i1.putExtra(ADactivity.ACTION_KEY, ADactivity.ACTION_GAME);
			startActivity(i1);
			break;
		case R.id.main_layout_price:
			MobclickAgent.onEvent(MainActivity.this, "tvyyl_hjp");
			Intent i2 = new Intent(this, ADactivity.class);
			i2.putExtra(ADactivity.ACTION_KEY, ADactivity.ACTION_PRICE);
			startActivity(i2);
			break;
		case R.id.main_layout_video:
			MobclickAgent.onEvent(MainActivity.this, "tvyyl_ksp");
			Intent i3 = new Intent(this, ADactivity.class);
			i3.putExtra(ADactivity.ACTION_KEY, ADactivity.ACTION_VIDEO);
			startActivity(i3);
			break;
		case R.id.main_layout_activity:
			MobclickAgent.onEvent(MainActivity.this, "tvyyl_yjx");
			Intent i4 = new Intent(this, ADactivity.class);
			i4.putExtra(ADactivity.ACTION_KEY, ADactivity.ACTION_ACTIVITY);
			startActivity(i4);
			break;
		case R.id.main_layout_ggk:
			MobclickAgent.onEvent(MainActivity.this, "tvyyl_gqc");
			Intent i5 = new Intent(this, ADactivity.class);
			i5.putExtra(ADactivity.ACTION_KEY, ADactivity.ACTION_GGK);
			startActivity(i5);
			break;
		case R.id.main_layout_life:
			MobclickAgent.onEvent(MainActivity.this, "tvyyl_hcz");
			Intent i6 = new Intent(this, ADactivity.class);
			i6.putExtra(ADactivity.ACTION_KEY, ADactivity.ACTION_HAOCHIZUI);
			startActivity(i6);
			break;
		case R.id.main_layout_more:
			MobclickAgent.onEvent(MainActivity.this, "tvyyl_zcdj");
			Intent i7 = new Intent(this, MoreSettingActivity.class);
			i7.putExtra("msgNewCout", msg_new_cout);
			SDLog.i("info", "msgNewCout++++++:" + msg_new_cout);
			startActivity(i7);
			break;
		case R.id.main_layout_kcd:
			MobclickAgent.onEvent(MainActivity.this, "tvyyl_kcd");
			Intent i8 = new Intent(this, ADactivity.class);
			i8.putExtra(ADactivity.ACTION_KEY, ADactivity.ACTION_NEWS);
			startActivity(i8);
			break;
		case R.id.main_btn_shou_ji_bl_ib:
			MobclickAgent.onEvent(MainActivity.this, "tvyyl_sjbl");
			SharePref sp_f = new SharePref(this);
			if (sp_f.getLogin()) {
				Intent i9 = new Intent(this, NewsDiscloseActivity.class);
				startActivity(i9);
			} else {
				login_dialog.showDialog("您未登录，请登录后参与");
			}
			break;
		case R.id.main_layout_bao:
			MobclickAgent.onEvent(MainActivity.this, "tvyyl_baoliao");
			SharePref spb = new SharePref(MainActivity.this);
			if (spb.getLogin()) {
				Intent ib = new Intent(this, ADactivity.class);
				ib.putExtra(ADactivity.ACTION_KEY, ADactivity.ACTION_BAO);
				startActivity(ib);
			} else {
				login_dialog.showDialog("请登录后再参与“爆料”活动!");
			}
			break;
		}
	}

	/**
	 * Starts a fetch unless one is already running; the call arrives through a runnable posted to
	 * handler, so the check runs on the main thread.
	 */
	private void getIndex() {
		if (getindex == null) {
			getindex = new GetIndexThread();
			getindex.start();
		}
	}

	/**
	 * Downloads the index JSON off the main thread, parses it into fields shared with handler, and
	 * posts UPDATA_UI so that views are changed only on the main thread.
	 */
	class GetIndexThread extends Thread {
		@Override
		public void run() {
			String str;
			try {
				str = new ServerAPI(MainActivity.this).getIndex();

				JSONObject obj = new JSONObject(str);
				// Built locally and published in one assignment, so the ticker never reads a
				// partly filled list.
				ArrayList<MainRollNews> newsNews = new ArrayList<MainRollNews>();
				JSONArray arrStr = obj.getJSONArray("news");
				// Each entry needs name, id, type and url; getString throws JSONException for a
				// missing key, which aborts the whole update before any shared field is written.
				for (int i = 0; i < arrStr.length(); i++) {
					JSONObject object = arrStr.getJSONObject(i);
					MainRollNews news = new MainRollNews();
					news.setName(object.getString("name"));
					news.setId(object.getString("id"));
					news.setType(object.getString("type"));
					news.setUrl(object.getString("url"));
					newsNews.add(news);
				}

				MainActivity.this.newsNews = newsNews;
				mainInfo = obj.getString("info");

				SharePref sp = new SharePref(MainActivity.this);

				// Logged-in users take the coin and message counts from the server and cache the
				// coins; other users keep the locally stored coins and have zero messages.
				if (sp.getLogin()) {
					glod_count = obj.getInt("usercoin");
					sp.saveInitialCoins(glod_count);
					msg_new_cout = obj.getInt("sysmsg");
				} else {
					glod_count = sp.getInitialCoins();
					msg_new_cout = 0;
				}

				// Any non-zero flag turns the matching HOT badge on.
				int ret = obj.getInt("activityflag");
				if (ret == 0)
					isHot = false;
				else
					isHot = true;

				int ret_g = obj.getInt("guamsg");
				if (ret_g == 0)
					isGgkHot = false;
				else
					isGgkHot = true;

				// Reached only when every field has parsed; after any caught exception the stack
				// trace is printed and the screen keeps its old values.
				handler.sendEmptyMessage(UPDATA_UI);

			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			} finally {
				// Clears the guard after success or failure, so a later resume can fetch again.
				getindex = null;
			}

		}
	}

	/**
	 * Message codes for handler; they belong to a different handler from the APP_ constants, so
	 * the two sets are never mixed.
	 */
	private final int UPDATA_UI = 1000;
	private final int POP_WINDOWS_DISMISS = 1001;
	private final int HAS_PRIZE = 1002;
	private final int SCORLL_LEAST_NEWS = 1003;

	/**
	 * Main-thread side of the fetch, the ticker and the coin popup.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case POP_WINDOWS_DISMISS:
				pop_tishi.dismiss();
				break;
			case UPDATA_UI:
				tv_gold.setText(glod_count + "");

				// Badges are hidden with INVISIBLE rather than GONE, so the layout keeps their
				// space.
				if (isHot) {
					v_hot.setVisibility(View.VISIBLE);
				} else {
					v_hot.setVisibility(View.INVISIBLE);
				}

				if (msg_new_cout > 0) {
					v_msg.setVisibility(View.VISIBLE);
				} else {
					v_msg.setVisibility(View.INVISIBLE);
				}

				if (isGgkHot) {
					v_ggk_hot.setVisibility(View.VISIBLE);
				} else {
					v_ggk_hot.setVisibility(View.INVISIBLE);
				}

				if (newsNews != null) {
					if (newsNews.size() > 0) {
						// Any running ticker is stopped and its animations cancelled before a new
						// one starts; the old thread leaves its loop at the next check after its
						// sleep.
						if (cross != null) {
							anIn.cancel();
							anOut.cancel();
							cross.stopCross();
							cross = null;
						}
						// startCross has to come before start, because run tests isRun on entry
						// and would return at once if it were still false.
						cross = new ThreadCross();
						cross.startCross();
						cross.start();
					}
				}
				if (mainInfo != null) {
					setScrollText(mainInfo);
				}

				break;
			case SCORLL_LEAST_NEWS:
				// arg1 carries the index n that the ticker chose.
				if (newsNews.size() > 0) {
					startAnim(msg.arg1);
				}
				break;
			case HAS_PRIZE:
				// Shows the message string carried in obj in the register dialog.
				String result = (String) msg.obj;
				register_dialog.showDialog(result);
				break;
			}
		}
	};

	/**
	 * Builds the update dialog and a progress notification before the version-check thread starts,
	 * because mHandler uses update, tv_msg, mNotification and mNotificationManager as soon as a
	 * result arrives.
	 */
	private void checkAppUpdate() {
		update = new Dialog(this, 1);
		update.setContentView(R.layout.app_update_dialog);
		update.getWindow().setBackgroundDrawableResource(R.color.dialog_bg_color);
		tv_msg = (TextView) update.findViewById(R.id.app_update_dialog_msg);
		tv_msg.setMovementMethod(ScrollingMovementMethod.getInstance());

		Intent notifictionIntent = new Intent(this, getClass());
		// SINGLE_TOP makes a tap on the notification reuse this screen when it is already on top
		// instead of stacking a second copy.
		notifictionIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0, notifictionIntent, 0);
		mNotification = new Notification(R.drawable.icon_launcher, getResources().getString(R.string.down_app_prompt), System.currentTimeMillis());
		mNotification.flags |= Notification.FLAG_AUTO_CANCEL;
		RemoteViews contentView = new RemoteViews(getPackageName(), R.layout.down_app_notification);
		// Bar maximum 100 at 0 with a label of 0%, matching the percent values that APP_DOWNING
		// writes later.
		contentView.setProgressBar(R.id.down_app_notification_title_progressBar, 100, 0, false);
		contentView.setTextViewText(R.id.down_app_notification_progress, "0%");
		mNotification.contentView = contentView;
		mNotification.contentIntent = contentIntent;
		mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

		appUpdate = new AppUpdate();

		new Thread() {
			@Override
			public void run() {
				if (appUpdate.checkAppEdtion(MainActivity.this)) {
					Message msg = mHandler.obtainMessage(APP_UPDATE);
					mHandler.sendMessage(msg);
				}
			}
		}.start();

		Button update_now = (Button) update.findViewById(R.id.app_update_dialog_enter);
		Button update_esc = (Button) update.findViewById(R.id.app_update_dialog_esc);
		update_now.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				update.dismiss();
				new Thread() {
					@Override
					public void run() {
						// The download runs off the main thread and receives mHandler for its
						// messages; the returned file then goes to APP_SETUP, which hands it to
						// AppUpdate.openFile.
						File file = appUpdate.downLoadFile(mHandler);
						Message msg = mHandler.obtainMessage(APP_SETUP, file);
						mHandler.sendMessage(msg);
					}
				}.start();
			}
		});

		update_esc.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				update.dismiss();
			}
		});
	}

	private AppUpdate appUpdate;
	private Notification mNotification = null;
	private NotificationManager mNotificationManager = null;

	/**
	 * Applies update results on the main thread; all notification posts share one id.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case APP_UPDATE:
				if (update != null) {
					update.show();
					// Shows the version message from AppUpdate; tv_msg scrolls because of the
					// movement method set when the dialog was built.
					tv_msg.setText(appUpdate.getMsg());
				}
				break;
			case APP_SETUP:
				File file = (File) msg.obj;
				appUpdate.openFile(file, MainActivity.this);
				break;
			case APP_DOWNING:
				// arg1 is treated as a percent of a 100 maximum; a value of 42 fills the bar to 42
				// and sets the label to 42%.
				mNotification.contentView.setProgressBar(R.id.down_app_notification_title_progressBar, 100, msg.arg1, false);
				mNotification.contentView.setTextViewText(R.id.down_app_notification_progress, msg.arg1 + "%");
				mNotificationManager.notify(APP_UPDATE_NOTIFICATION, mNotification);
				break;
			case APP_DOWNLOAD_FAILED:
				// On failure the same notification resets its bar to 0 and shows a failure ticker
				// and label, with the time set to now.
				mNotification.tickerText = "下载失败！";
				mNotification.when = System.currentTimeMillis();
				mNotification.contentView.setProgressBar(R.id.down_app_notification_title_progressBar, 100, 0, false);
				mNotification.contentView.setTextViewText(R.id.down_app_notification_progress, "下载失败!");
				mNotificationManager.notify(APP_UPDATE_NOTIFICATION, mNotification);
				break;
			}
		}
	};

	/**
	 * Relabels the shared dialog as an exit confirmation and binds both buttons again on every
	 * call; confirm closes the dialog and finishes the activity, cancel only closes the dialog.
	 */
	protected void dialog() {
		tv_d_title.setText("提示");
		tv_d_text.setText("确定要退出吗?");
		btn_d_b1.setText("确认");
		btn_d_b2.setText("取消");
		btn_d_b1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog_title.dismiss();
				finish();
			}
		});
		btn_d_b2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog_title.dismiss();
			}
		});
		dialog_title.show();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) { // 如果按的是back键
			dialog();
			ret = true;
		}
		return ret;
	}

	/**
	 * Ticker that posts the current n, sleeps four seconds and then advances n with wraparound; a
	 * stop takes effect only after the current sleep ends.
	 */
	class ThreadCross extends Thread {

		private boolean isRun = false;

		@Override
		public void run() {
			while (isRun) {
				Message msg = new Message();
				msg.what = SCORLL_LEAST_NEWS;
				msg.arg1 = n;
				handler.sendMessage(msg);
				try {
					Thread.sleep(4000);
				} catch (InterruptedException e) {

					e.printStackTrace();
				}
				n++;
				if (n == newsNews.size()) {
					n = 0;
				}
			}
		}

		public void stopCross() {
			isRun = false;
		}

		public void startCross() {
			isRun = true;
		}

	}

	@Override
	protected void onResume() {
		if (newsNews != null) {
			if (newsNews.size() > 0) {
				if (cross == null) {
					cross = new ThreadCross();
					cross.start();
				}
			}
		}
		if (cross != null) {
			anIn.cancel();
			anOut.cancel();
			cross.stopCross();
			cross = null;
		}
		// Removes headline labels left from earlier, so the next ticker starts with an empty
		// frame.
		tvBottomLeastNews.removeAllViews();
		super.onResume();

		// After one second, reloads the stored coins and starts an index fetch; the UPDATA_UI that
		// follows restarts the ticker.
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {

				glod_count = new SharePref(MainActivity.this).getInitialCoins();
				tv_gold.setText(glod_count + "");

				getIndex();

			}
		}, 1000);

		// The skin is applied again on every resume, so crossing the 7:00 or 18:00 boundary takes
		// effect when the user returns.
		setBackGround();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Same teardown as onPause; if onPause has already cleared cross, the null check skips it.
		if (cross != null) {
			anIn.cancel();
			anOut.cancel();
			cross.stopCross();
			cross = null;
			tvBottomLeastNews.removeAllViews();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (cross != null) {
			cross.stopCross();
			anIn.cancel();
			anOut.cancel();
			cross = null;
			tvBottomLeastNews.removeAllViews();
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		// Stops the ticker and removes headline labels while the screen is hidden; the fetch
		// started on resume brings the ticker back.
		if (cross != null) {
			anIn.cancel();
			anOut.cancel();
			cross.stopCross();
			cross = null;
			tvBottomLeastNews.removeAllViews();
			Log.i("info", "onPause");
		}
	}

	/**
	 * Adds a new centred, single-line, bold label for headline i to the bottom frame and slides it
	 * in with anIn; the text is black for hours 7 through 17 and white otherwise, the same split
	 * setBackGround uses.
	 */
	private void startAnim(final int i) {

		final TextView tv = new TextView(this);

		LayoutParams lineP = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		lineP.setMargins(4, 0, 4, 0);
		lineP.gravity = Gravity.CENTER;
		tv.setLayoutParams(lineP);
		tv.setGravity(Gravity.CENTER);
		tv.setText(newsNews.get(i).getName());
		tv.setTextSize(18);
		Calendar calendar = Calendar.getInstance();
		int hour_1 = calendar.get(Calendar.HOUR_OF_DAY);
		if (hour_1 > 6 && hour_1 < 18) {
			tv.setTextColor(0xff000000);
		} else {
			tv.setTextColor(0xffffffff);
		}
		tv.setSingleLine(true);
		tv.setEllipsize(TextUtils.TruncateAt.END);
		tv.setShadowLayer(1, 0, 1, 0xffffffff);
		TextPaint tp = tv.getPaint();
		tp.setFakeBoldText(true);
		tvBottomLeastNews.addView(tv);
		tv.startAnimation(anIn);
		// The frame's listener is replaced with each headline, so a tap acts on the one last
		// added: type "0" opens the news page with its name and url, type "1" plays the url as a
		// video, and any other type does nothing.
		tvBottomLeastNews.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				if (newsNews.get(i).getType().equals("0")) {
					MobclickAgent.onEvent(MainActivity.this, "tvyyl_main_bottom_news");
					Intent intent = new Intent(MainActivity.this, NewsDetailInfoActivity.class);
					intent.putExtra("name", newsNews.get(i).getName());
					intent.putExtra("url", newsNews.get(i).getUrl());
					startActivity(intent);
				}
				if (newsNews.get(i).getType().equals("1")) {
					MobclickAgent.onEvent(MainActivity.this, "tvyyl_main_bottom_news");
					VideoList video = new VideoList();
					video.setVurl(newsNews.get(i).getUrl());
					Intent intent = new Intent(MainActivity.this, PlayNewsVideoActivity.class);
					intent.putExtra("video", video);
					startActivity(intent);
				}
			}
		});

		// This listener is also replaced on every call, so it holds the newest label; half a
		// second after anIn ends, that label starts anOut and is removed from the frame in the
		// same step.
		anIn.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						tv.startAnimation(anOut);
						tvBottomLeastNews.removeView(tv);
					}
				}, 500);
			}
		});
	}

	/**
	 * Re-measures the display, sets the text, fixes the speed at 3 and restarts scrolling; init
	 * calls it with empty text and handler calls it with mainInfo after each fetch.
	 */
	private void setScrollText(String showMsg) {
		tvTopNoti.initDisplayMetrics(getWindowManager());
		tvTopNoti.setText(showMsg);
		tvTopNoti.setSpeed(3);
		tvTopNoti.startScroll();
	}
}
