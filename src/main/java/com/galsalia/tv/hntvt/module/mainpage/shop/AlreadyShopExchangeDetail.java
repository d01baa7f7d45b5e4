/*
 * Shows the details of one already-redeemed shop item. It takes the voucher code and the two times
 * from the launching intent, then fetches the goods detail on a worker thread. The main-thread
 * handler receives a result code and fills the title, name and embedded web page. It then starts a
 * second thread that downloads the picture, saves it to the image cache and posts a code so the
 * handler can show it. An exchange request path is also present. It shows a progress dialog, posts
 * the server call from a thread and, on success, subtracts the cost from the locally stored coin
 * balance. Worker threads write goods, picPath and shop before sending their code, and the handler
 * reads them only after that code arrives.
 */
package com.galsalia.tv.hntvt.module.mainpage.shop;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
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

public class AlreadyShopExchangeDetail extends Activity {
	/**
	 * Message codes sent by the worker threads to handler; 3 and 4 below are the exchange results.
	 */
	public static final int SHOP_DETAILS_FALSE = 0;
	public static final int SHOP_DETAILS_SUCCESS = 1;
	public static final int SHOP_DETAILS_LOADPIC_SUCCESS = 2;
	private Button btLeftRecordBack;
	private TextView tvVoucher,tvExchangeTime,tvConsumeTime;
	private TextView tvTitle, tvProductName; // 商品名字
	private ImageView ivProductPic;
	private WebView mWebView;
	private File file;
	/*** 服务器请求接口 */
	private ServerAPI api;
	private ShopExchange shop;
	private  LoginDialog loginDialog;
	private Dialog mDialog;
	private boolean login;
	private Goods goods;
	private int number = 1;
	private String picPath,mPid,mUid,mUuid,countPattern="^[0-9]*$";
	//定义一个int类型。回显剩余金币。
	private  int lastMoney;
	//定义一个int类型。显示兑换券消耗的金币。
	private  int changeThisTake;
	private SharePref sharePref;
	/*** SharedPreferences */
	private SharedPreferences pref;
	private Toast toast;
	//定义Toast和Dialog。
	private  Dialog dialog_1btn_notitle,dialog_2btn_notitle;
	private String shopmsg,cNumber;
	//定义Dialog里面的控件。
	private Button btn_dialog_1btn_btn;
	private TextView tv_dialog_1btn_text;
	private static final int RESULT_ON = 0x05;
	private static final int RESULT_DOWN = 0x06;
	private boolean notDuihuan;
	//兑换返回码
	public static final int SHOP_EXCHANGE_SUCCESS = 3;
	public static final int SHOP_EXCHANGE_FALSE = 4;
	/**
	 * Built on the thread that constructs the activity, the main thread, so every case here may
	 * touch views that the worker threads must not.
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
				updateShopDetail();
				break;
			case SHOP_DETAILS_LOADPIC_SUCCESS:
				// picPath points to the cached file that the picture thread saved before posting this
				// code.
				ivProductPic.setImageBitmap(BitmapUtils.getBitmap(picPath));
				break;
			case SHOP_EXCHANGE_SUCCESS:
				//在此获取int数据。然后减去兑换券价格。剩余金币=initialmoney-changeThisTake
				   int changeAfter=sharePref.getInitialCoins()-changeThisTake;
				   sharePref.saveInitialCoins(changeAfter);
				   // mDialog was shown by showDialog before the exchange thread started, so it is
				   // non-null whenever these codes arrive.
				   mDialog.dismiss();
				   dialogForOneButton("摇迷你兑换成功,剩余金币数:"+changeAfter, "知道了");
				   
				break;
			case SHOP_EXCHANGE_FALSE:
				mDialog.dismiss();
				// shop was assigned by the exchange thread before it sent this code.
				toast.setText(shop.getMsg());
				toast.show();
			break;
			default:
				break;
			}
		}
	};
	/**
	 * Must run after setContentView, since every findViewById here depends on the inflated layout.
	 */
	private void setupView() {
		Intent intent = getIntent();
		//是否显示兑换券问号，默认不显示
		notDuihuan=intent.getBooleanExtra("notDuihuan", false);
		String pid = intent.getStringExtra("goodsPid");
		sharePref=new SharePref(this);

		SDLog.i("info", "传递过来的商品的pid:" + pid);
		// With no "goodsPid" extra, pid is null and String.valueOf turns it into the text "null",
		// which is then sent as the id.
		mPid = String.valueOf(pid);
		
		// One Toast is reused; each message calls setText then show, so a new message replaces the
		// old one instead of queuing another.
		toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
		api = new ServerAPI(this);
		pref = getSharedPreferences("HNTVT2",MODE_PRIVATE);
		
		btLeftRecordBack = (Button) findViewById(R.id.shop_detail_head_left_btn);
		tvTitle = (TextView) findViewById(R.id.shop_detail_head_title);
		tvProductName = (TextView) findViewById(R.id.shop_detail_product_name);
		tvVoucher = (TextView) findViewById(R.id.shop_exchange_voucher);
		tvExchangeTime = (TextView) findViewById(R.id.shop_exchange_time);
		tvConsumeTime = (TextView) findViewById(R.id.shop_consume_time);
		ivProductPic = (ImageView) findViewById(R.id.shop_detail_product_pic);
		mWebView = (WebView) findViewById(R.id.shop_detail_product_webview);
		
		// These three fields come straight from the intent extras, not from the fetched detail.
		tvVoucher.setText(intent.getStringExtra("goodsBuyuuid"));
		tvExchangeTime.setText(intent.getStringExtra("goodsChange"));
		tvConsumeTime.setText(intent.getStringExtra("goodsConsume"));

		btLeftRecordBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AlreadyShopExchangeDetail.this.finish();
			}
		});

		// The network call stays off the main thread. An exception posts the failure toast too.
		new Thread() {
			@Override
			public void run() {
				try {
					// 获取商品信息
					String shopStr = api.doGetGoodsDetail(mPid);
					goods = api.parseGoodsDetais(shopStr);
					SDLog.i("info", "shopStr:--------------" + shopStr);
					// A parse that yields null is reported with the same failure toast as a
					// network error.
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
	}
	/**
	 *兑换dialog实例化。 
	 */
	private void dialogForOneButton( String text,String butText){
		dialog_1btn_notitle =new Dialog(this, 1);
		dialog_1btn_notitle.getWindow().setBackgroundDrawableResource(R.color.dialog_bg_color);
		// Each call inflates a new dialog and overwrites the dialog and view fields, so only the
		// latest one is referenced.
		dialog_1btn_notitle.setContentView(R.layout.dialog_tishi1);
		tv_dialog_1btn_text = (TextView) dialog_1btn_notitle.findViewById(R.id.dialog_tishi1_text);
		btn_dialog_1btn_btn = (Button) dialog_1btn_notitle.findViewById(R.id.dialog_tishi1_btn);
		tv_dialog_1btn_text.setText(text);
		btn_dialog_1btn_btn.setText(butText);
		//点击事件。
		btn_dialog_1btn_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog_1btn_notitle.dismiss();
			}
		});
		dialog_1btn_notitle.show();
	}
	/**
	 * 访问接口请求商品兑换
	 */
	private void clickExchangeData() {
		SDLog.i("info", "cNumber:"+cNumber);
		// countPattern accepts only digits, including the empty string. For example "12" proceeds,
		// while "1a" or "-1" get the toast. cNumber must be non-null here.
		if (cNumber.matches(countPattern)) {
		 showDialog();
		new Thread(){
			public void run() {
				try {
					String exchangeStr = api.doTestShopMD5(mUid, mPid, cNumber, mUuid);
					shop=api.parseExchange(exchangeStr);
					// Only "0" and "1" post a code. Any other result, or any caught exception,
					// posts nothing, so the progress dialog stays up.
					if (shop.getResult().equals("0")) {
						handler.sendEmptyMessage(SHOP_EXCHANGE_SUCCESS);
					}
					if (shop.getResult().equals("1")) {
						handler.sendEmptyMessage(SHOP_EXCHANGE_FALSE);
					}
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
		}else{
			toast.setText("请输入正确的数量");
			toast.show();
		}
	}
	private void showDialog() {
		// Created lazily once and reused, so repeated exchanges show the same dialog.
		if (mDialog == null) {
			mDialog = new Dialog(this, 1);

			mDialog.setContentView(R.layout.myinfo_login_dialog);
			mDialog.getWindow().setBackgroundDrawableResource(
					R.color.news_dialog_bg_color);
		}
		mDialog.show();
	}
	private void updateShopDetail() {
		tvTitle.setText(goods.getName());
		tvProductName.setText(goods.getName());
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setAllowFileAccess(true);
		mWebView.getSettings().setPluginsEnabled(true);
		mWebView.getSettings().setSupportZoom(true);
		mWebView.getSettings().setAppCacheEnabled(true);

		mWebView.setVerticalScrollBarEnabled(false);
		mWebView.setHorizontalScrollBarEnabled(false);
		mWebView.loadUrl(goods.getUrl());
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(goods.getUrl());
				return true;
			}
		});

		new Thread() {
			@Override
			public void run() {
				// An empty image path skips the download, and the picture view keeps whatever the
				// layout gave it.
				if (goods.getImage().length() > 0) {
					// The File is used only to take the last path segment as the cache name. For
					// example, ".../img/p12.jpg" is saved as Utils.DIR_CACHE_IMAGE + "p12.jpg".
					file = new File(goods.getImage());

					HttpEntity httpEntity;
					try {
						httpEntity = HttpUtils.getEntity(goods.getImage(),
								null, HttpHelper.METHOD_GET);
						// 先写入到本地
						Bitmap bm = BitmapUtils.getBitmap(
								EntityUtils.toByteArray(httpEntity), 120, 120);
						picPath = Utils.DIR_CACHE_IMAGE + file.getName();
						BitmapUtils.save(bm, picPath);
						// Sent only after the save succeeds. An IOException is printed, and no
						// message is posted.
						handler.sendEmptyMessage(SHOP_DETAILS_LOADPIC_SUCCESS);
					} catch (IOException e) {
						e.printStackTrace();
					}

				}
			}
		}.start();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_shop_exchange_detailed);

		setupView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The umeng analytics calls are paired across onResume and onPause for every activity that
		// reports sessions.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
