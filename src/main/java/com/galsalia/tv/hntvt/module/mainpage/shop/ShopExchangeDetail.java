/*
 * Shows one shop item whose pid arrives in the launching intent, and lets the user pick a quantity
 * and exchange coins for it. onCreate runs setupView and then addListener. setupView binds the
 * views, starts a worker thread that fetches and parses the item, and builds the confirm dialog.
 * Worker threads never touch views; they post the SHOP_* codes to handler, which updates the UI on
 * the main thread. A successful detail load calls updateShopDetail, which starts a second thread
 * for the picture. An exchange goes from the exchange button through a login check to dialog() and
 * clickExchangeData, then through the handler again.
 */
package com.galsalia.tv.hntvt.module.mainpage.shop;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnTouchListener;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galsalia.tv.hntvt.R;
import com.galsalia.tv.hntvt.beans.Goods;
import com.galsalia.tv.hntvt.beans.ShopExchange;
import com.galsalia.tv.hntvt.net.HttpHelper;
import com.galsalia.tv.hntvt.net.HttpUtils;
import com.galsalia.tv.hntvt.net.ServerAPI;
import com.galsalia.tv.hntvt.tools.BitmapUtils;
import com.galsalia.tv.hntvt.tools.SDLog;
import com.galsalia.tv.hntvt.tools.SharePref;
import com.galsalia.tv.hntvt.tools.Utils;
import com.galsalia.tv.hntvt.view.LoginDialog;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;

// 商品详情页面

public class ShopExchangeDetail extends Activity {
	private TextView tvShopName;
	private TextView tvShopMoney;
	private TextView tvShopNum;
	private Button shopBack;
	private WebView mWebView;
	private Button btMoreAdd;
	private Button btShortLimit;
	private Toast toast;
	private ImageView ivShopPic;
	private ImageView ivShopExchange;
	private String shopmsg;
	private TextView tv_headTitle;
	private LinearLayout llMainExchange;
	private ServerAPI api;
	private ShopExchange shop;
	private Goods goods;
	private String picPath;
	private File file;
	private SharePref sharePref;
	private TextView etShopCount;
	private String cNumber;
	private Dialog mDialog;
	/**
	 * Starts at 1. The plus button stops raising it once it equals the parsed stock, and the minus
	 * button stops lowering it at 1. Text typed into etShopCount is not copied back into this
	 * field.
	 */
	private int number = 1;
	/**
	 * Matches only strings made of ASCII digits. It is checked when the count field loses focus
	 * and again before an exchange request is sent.
	 */
	private String countPattern = "^[0-9]*$";
	private String mPid;
	private String mUid;
	private String mUuid;
	private String mKey;
	private TextView tv_good_name;
	private LoginDialog loginDialog;
	private SharedPreferences pref;
	private boolean login;
	private Dialog dialog_2btn_notitle;
	private Button btn_dialog_2btn_btn;
	private Button btn_dialog_2btn_btn1;
	private TextView tv_dialog_2btn_text;
	private Dialog dialog_1btn_notitle;
	private TextView tv_dialog_1btn_text;
	private Button btn_dialog_1btn_btn;
	/**
	 * Message codes that worker threads post to handler; each code has one case in handleMessage.
	 */
	public static final int SHOP_DETAILS_FALSE = 0;
	public static final int SHOP_DETAILS_SUCCESS = 1;
	public static final int SHOP_DETAILS_LOADPIC_SUCCESS = 2;
	public static final int SHOP_EXCHANGE_SUCCESS = 3;
	public static final int SHOP_EXCHANGE_FALSE = 4;
	public static final int SHOP_EXCHANGE_ERROR = 7;
	/**
	 * Cost computed in dialog() as count × unit price. The success case subtracts it from the
	 * locally stored coin balance.
	 */
	private int changeThisTake;
	private int lastMoney;
	/**
	 * Read from the intent. When true, the exchange button, the count row and the show text are
	 * hidden.
	 */
	private boolean notDuihuan;
	private View v_shop_count;
	private static final int RESULT_ON = 5;
	private static final int RESULT_DOWN = 6;
	/**
	 * Created during activity construction on the main thread, so handleMessage runs there and may
	 * update views posted from worker threads.
	 */
	private Handler handler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SHOP_DETAILS_FALSE:
				toast.setText("数据加载失败");
				toast.show();
				break;
			case SHOP_DETAILS_SUCCESS:
				// A stock value that cannot be parsed stays 0 and counts as out of stock, so both
				// quantity buttons are disabled before the views are filled.
				int stock = 0;
				try {
					stock = Integer.valueOf(goods.getStock());
				} catch (NumberFormatException e1) {
				}
				if(stock < 1){
					btShortLimit.setEnabled(false);
					btMoreAdd.setEnabled(false);
				}
				updateShopDetail();
				break;
			case SHOP_DETAILS_LOADPIC_SUCCESS:
				ivShopPic.setImageBitmap(BitmapUtils.getBitmap(picPath));
				break;
			case SHOP_EXCHANGE_SUCCESS:
				// New balance is the stored coins minus the confirmed cost: 500 stored and 3 × 100
				// spent leaves 200, which is saved back. The stock label then shows the count
				// returned by the exchange.
				int leftCoins = sharePref.getInitialCoins()
						- changeThisTake;
				sharePref.saveInitialCoins(leftCoins);
				tvShopNum.setText("库存量: " + shop.getCount());
				mDialog.dismiss();
				dialogForOneButton("摇迷你兑换成功,剩余金币数:" + leftCoins, "知道了");
				break;

			case SHOP_EXCHANGE_FALSE:
				mDialog.dismiss();
				toast.setText(shop.getMsg());
				toast.show();
				break;
			case SHOP_EXCHANGE_ERROR:
				mDialog.dismiss();
				toast.setText("兑换失败,请稍后再试");
				toast.show();
				break;
			default:
				break;
			}
		}
	};

	private void setupView() {
		// Concatenation turns a missing pid extra into the text "null", and that text is what gets
		// requested.
		notDuihuan = getIntent().getBooleanExtra("notDuihuan", false);
		String pid = getIntent().getStringExtra("goodsPid");
		sharePref = new SharePref(ShopExchangeDetail.this);
		SDLog.i("info", "传递过来的商品的pid:" + pid);
		mPid = pid + "";
		shopBack = (Button) findViewById(R.id.shop_detail_head_left_btn);
		ivShopPic = (ImageView) findViewById(R.id.shop_detail_product_pic);
		ivShopExchange = (ImageView) findViewById(R.id.iv_shop_exchange_button);
		llMainExchange = (LinearLayout) findViewById(R.id.shop_info_exchange_detail_ll);
		btShortLimit = (Button) findViewById(R.id.shop_detail_short_limit);
		btMoreAdd = (Button) findViewById(R.id.shop_detail_more_add);
		etShopCount = (TextView) findViewById(R.id.shop_detail_product_changed_count);
		etShopCount.setText(number + "");
		tvShopName = (TextView) findViewById(R.id.shop_detail_product_name);
		tvShopName.requestFocus();
		tvShopMoney = (TextView) findViewById(R.id.shop_detail_product_money);
		tvShopNum = (TextView) findViewById(R.id.shop_detail_product_num);
		mWebView = (WebView) findViewById(R.id.shop_detail_product_webview);
		tv_headTitle = (TextView) findViewById(R.id.shop_detail_head_title);
		// A single Toast is reused; every message sets its text and shows it again.
		toast = Toast.makeText(ShopExchangeDetail.this, "", Toast.LENGTH_SHORT);
		api = new ServerAPI(ShopExchangeDetail.this);
		tv_good_name = (TextView) findViewById(R.id.shop_info_name);
		tv_good_name.setText("");
		v_shop_count = findViewById(R.id.main_shop_info_count_v);
		if(notDuihuan){
			tv_good_name.setVisibility(View.INVISIBLE);
			v_shop_count.setVisibility(View.INVISIBLE);
			ivShopExchange.setVisibility(View.INVISIBLE);
		}
		pref = getSharedPreferences("HNTVT2", Context.MODE_PRIVATE);
		//商品详情数据请求
		new Thread() {
			public void run() {
				try {
					String shopStr = api.doGetGoodsDetail(mPid);
					goods = api.parseGoodsDetais(shopStr);
					SDLog.i("info", "goods:--------------" + (goods != null ? goods.getName() : null));
					// A null parse result, like an exception below, reports failure.
					if (goods != null) {
						handler.sendEmptyMessage(SHOP_DETAILS_SUCCESS);
					} else {
						handler.sendEmptyMessage(SHOP_DETAILS_FALSE);
					}
				} catch (ClientProtocolException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(SHOP_DETAILS_FALSE);
				} catch (JSONException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(SHOP_DETAILS_FALSE);
				} catch (IOException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(SHOP_DETAILS_FALSE);
				}
			}
		}.start();
		
		//dialog
		dialog_2btn_notitle = new Dialog(this, 1);
		dialog_2btn_notitle.getWindow().setBackgroundDrawableResource(
				R.color.dialog_bg_color);
		dialog_2btn_notitle.setContentView(R.layout.dialog_tishi);

		tv_dialog_2btn_text = (TextView) dialog_2btn_notitle
				.findViewById(R.id.dialog_tishi_text);
		btn_dialog_2btn_btn = (Button) dialog_2btn_notitle
				.findViewById(R.id.dialog_tishi_btn);
		btn_dialog_2btn_btn1 = (Button) dialog_2btn_notitle
				.findViewById(R.id.dialog_tishi_btn1);
	}

	/**
	 * Builds a new one-button dialog on every call, shows the given text, and dismisses it when
	 * the button is pressed.
	 */
	private void dialogForOneButton(String text, String butText) {
		dialog_1btn_notitle = new Dialog(this, 1);
		dialog_1btn_notitle.getWindow().setBackgroundDrawableResource(
				R.color.dialog_bg_color);
		dialog_1btn_notitle.setContentView(R.layout.dialog_tishi1);

		tv_dialog_1btn_text = (TextView) dialog_1btn_notitle
				.findViewById(R.id.dialog_tishi1_text);
		btn_dialog_1btn_btn = (Button) dialog_1btn_notitle
				.findViewById(R.id.dialog_tishi1_btn);
		tv_dialog_1btn_text.setText(text);
		btn_dialog_1btn_btn.setText(butText);
		btn_dialog_1btn_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog_1btn_notitle.dismiss();
			}
		});
		dialog_1btn_notitle.show();

	}

	private void addListener() {
		// On press, the layout takes focus and the soft keyboard attached to the count field is
		// hidden. On release, the layout becomes unfocusable again. Returning false lets the touch
		// reach the children too.
		llMainExchange.setOnTouchListener(new OnTouchListener() {

			@SuppressWarnings("static-access")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					llMainExchange.setFocusable(true);
					llMainExchange.setFocusableInTouchMode(true);
					llMainExchange.requestFocus();
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(
							etShopCount.getWindowToken(), 0);

					break;
				case MotionEvent.ACTION_UP:
					llMainExchange.setFocusable(false);
					llMainExchange.setFocusableInTouchMode(false);
					llMainExchange.requestFocus();

					break;

				}
				return false;
			}
		});

		// Losing focus with a non-digit entry only shows a toast; the field and number are left as
		// they are.
		etShopCount.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					if(!etShopCount.getText().toString().matches(countPattern)){
						toast.setText("请输入正确的数量");
						toast.show();
						return;
					}
				}

			}
		});

		// When number already equals stock, the button disables itself instead of incrementing.
		// With stock 3: a press at 2 gives 3, and the next press disables the button with number
		// still 3.
		btMoreAdd.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				int stock = 0;
				try {
					stock = Integer.valueOf(goods.getStock());
				} catch (NumberFormatException e) {
				}
				if (number == stock) {
					btMoreAdd.setEnabled(false);
				} else {
					number += 1;
				}
				if (number > 1) {
					btShortLimit.setEnabled(true);
				}
				etShopCount.setText(number + "");
			}
		});

		// At 1 the button disables itself. Otherwise it decrements, and the plus button is
		// re-enabled once number drops below stock. With stock 3: a press at 3 gives 2, and since
		// 2 < 3 plus is enabled.
		btShortLimit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (number == 1) {
					btShortLimit.setEnabled(false);
				} else {
					number -= 1;
				}
				int stock = 0;
				try {
					stock = Integer.valueOf(goods.getStock());
				} catch (NumberFormatException e) {
				}
				if (number < stock) {
					btMoreAdd.setEnabled(true);
				}
				etShopCount.setText(number + "");
			}
		});

		shopBack.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		//点击兑换商品按钮
		ivShopExchange.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Taps do nothing until the details have loaded. Login state and credentials come
				// from the "HNTVT2" preferences.
				if (goods != null) {
					login = pref.getBoolean("login", false);
					if (!login) {
						loginDialog = new LoginDialog(ShopExchangeDetail.this);
						loginDialog.showDialog("登录帐号后，才能兑换奖品");
					} else {
						mUid = pref.getString("uid", null);
						mUuid = pref.getString("uuid", null);
						mKey = pref.getString("key", null);
						dialog();
					}
				}
			}
		});
	}

	/**
	 * Reads the count from the field again, because the user may have typed it. It shows the
	 * progress dialog and sends the exchange on a worker thread, and the handler later dismisses
	 * the dialog.
	 */
	private void clickExchangeData() {
		cNumber = etShopCount.getText().toString();
		SDLog.i("info", "cNumber:" + cNumber);
		if (cNumber.matches(countPattern)) {
			showDialog();
			new Thread() {
				public void run() {
					try {
						String exchangeStr = api.doTestShopMD5(mUid,
								mPid, cNumber, mUuid);
						// Replaced on each exchange; the handler reads its count or its message
						// depending on the outcome.
						shop = api.parseExchange(exchangeStr);
						// Result "0" means success; any other result is a refusal with the server's
						// message, and an exception reports the exchange failed.
						if (shop.getResult().equals("0")) {
							handler.sendEmptyMessage(SHOP_EXCHANGE_SUCCESS);
						} else {
							handler.sendEmptyMessage(SHOP_EXCHANGE_FALSE);
						}
					} catch (ClientProtocolException e) {
						e.printStackTrace();
						handler.sendEmptyMessage(SHOP_EXCHANGE_ERROR);
					} catch (JSONException e) {
						e.printStackTrace();
						handler.sendEmptyMessage(SHOP_EXCHANGE_ERROR);
					} catch (IOException e) {
						e.printStackTrace();
						handler.sendEmptyMessage(SHOP_EXCHANGE_ERROR);
					} catch (Exception e) {
						e.printStackTrace();
						handler.sendEmptyMessage(SHOP_EXCHANGE_ERROR);
					}
				}
			}.start();
		}else{
			toast.setText("请输入正确的数量");
			toast.show();
		}
	}

	private void showDialog() {
		// One progress dialog is built lazily and reused. Each exchange outcome in the handler
		// dismisses it.
		if (mDialog == null) {
			mDialog = new Dialog(ShopExchangeDetail.this, 1);
			mDialog.setContentView(R.layout.myinfo_login_dialog);
			mDialog.getWindow().setBackgroundDrawableResource(
					R.color.news_dialog_bg_color);

		}
		mDialog.show();
	}

	/**
	 * Touches views, so it runs only from the handler after the details load.
	 */
	private void updateShopDetail(){
		tv_headTitle.setText(goods.getName());
		tvShopName.setText(goods.getName());
		tvShopMoney.setText(" " + goods.getCoin());
		tvShopNum.setText("库存量: " + goods.getStock());
		tv_good_name.setText(goods.getShow());
		int stock = 0;
		try {
			stock = Integer.valueOf(goods.getStock());
		} catch (NumberFormatException e) {
		}
		// With zero, negative or unreadable stock, the exchange button is disabled and shown in
		// grey.
		if (stock <= 0) {
			ivShopExchange.setEnabled(false);
			ivShopExchange
					.setImageResource(R.drawable.shop_exchange_button_gray);
		} else {
			ivShopExchange.setEnabled(true);
			ivShopExchange.setImageResource(R.drawable.shop_exchange_button);
		}
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setAllowFileAccess(true);
		mWebView.getSettings().setPluginsEnabled(true);
		mWebView.getSettings().setSupportZoom(true);
		mWebView.getSettings().setAppCacheEnabled(true);
		mWebView.setVerticalScrollBarEnabled(false);
		mWebView.setHorizontalScrollBarEnabled(false);
		mWebView.loadUrl(goods.getUrl());
		// Any link followed inside the page reloads the item URL instead. Returning true stops the
		// WebView from loading the clicked address itself.
		mWebView.setWebViewClient(new WebViewClient(){

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(goods.getUrl());
				return true;
			}
			
		});
		// 商品图片加载
		new Thread() {
			public void run() {
				// Skipped for an empty image string. The cache file is named after the last path
				// segment of the image URL, so "…/a/b.png" is saved as b.png. Failures are only
				// logged, and the placeholder picture stays.
				if (goods.getImage().length() > 0) {
					file = new File(goods.getImage());
					try {
						HttpEntity entity = HttpUtils.getEntity(
								goods.getImage(), null, HttpHelper.METHOD_GET);
						Bitmap bm = BitmapUtils.getBitmap(
								EntityUtils.toByteArray(entity), 120, 120);
						picPath = Utils.DIR_CACHE_IMAGE + file.getName();
						BitmapUtils.save(bm, picPath);
						handler.sendEmptyMessage(SHOP_DETAILS_LOADPIC_SUCCESS);
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}.start();
	}

	/** Dialog */
	// 两个button的
	protected void dialog() {
		// 本次兑换消费的金币数
		cNumber = etShopCount.getText().toString();
		int coin = 0;
		try {
			coin = Integer.valueOf(goods.getCoin());
		} catch (NumberFormatException e1) {
		}
		// The coin value stays 0 if it cannot be parsed, so the cost becomes 0. A count that is not a
		// number is reported and no dialog opens.
		try {
			// A count of "3" at a price of "100" gives a cost of 300.
			changeThisTake = Integer.parseInt(cNumber) * coin;
		} catch (NumberFormatException e) {
			toast.setText("请输入正确的数量");
			toast.show();
			return;
		}
		// 剩余的金币数
		lastMoney = sharePref.getInitialCoins();
		
		tv_dialog_2btn_text.setText("本次兑换消费" + changeThisTake + "金币,当前余额"
				+ lastMoney + "金币,确定兑换?");
		btn_dialog_2btn_btn.setText("确定");
		btn_dialog_2btn_btn1.setText("取消");
		dialog_2btn_notitle.show();

		// Listeners are set again on each call, replacing the previous ones.
		btn_dialog_2btn_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// A balance of 200 against a cost of 300 is refused. A balance of 0 is always
				// refused, even when the cost is 0.
				if (lastMoney == 0 || lastMoney < changeThisTake) {
					dialogForOneButton("金币不足,请获取更多金币", "知道了");
					dialog_2btn_notitle.dismiss();
				} else {
					clickExchangeData();
					dialog_2btn_notitle.dismiss();
				}
			}
		});

		btn_dialog_2btn_btn1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog_2btn_notitle.dismiss();

			}
		});
	}

	/**
	 * setupView must run first, because addListener attaches listeners to the views it binds.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_shop_info);
		setupView();
		addListener();
	}
	
	@Override
	protected void onResume(){
		super.onResume();
		
		// Paired with onPause so the analytics SDK can track this screen's session.
		MobclickAgent.onResume(this);
		
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		
		MobclickAgent.onPause(this);
		
	}

}
