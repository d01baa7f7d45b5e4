/*
 * Shows a full-screen advertisement image before it opens one of the app's feature screens, chosen
 * by the integer ACTION_KEY extra of the launching intent. onCreate calls init to read that key
 * and build the delayed runnable, may start a background refresh of the backend parameters, and
 * then calls getImage to look up the matching ad URL in the stored backend JSON. A loaded image
 * stays on screen for two seconds before startActivity forwards the same intent to the target
 * screen. A missing image or a JSON error forwards it at once.
 */
package com.galsalia.tv.hntvt.framework;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galsalia.tv.hntvt.R;
import com.galsalia.tv.hntvt.module.bao.BaoActivity;
import com.galsalia.tv.hntvt.module.ggk.GgkImages;
import com.galsalia.tv.hntvt.module.lifehelper.HaoChiZuiActivity;
import com.galsalia.tv.hntvt.module.mainpage.hot.HotActivity;
import com.galsalia.tv.hntvt.module.mainpage.shop.ShopActivity;
import com.galsalia.tv.hntvt.module.mainpage.video.VideoActivity;
import com.galsalia.tv.hntvt.module.unique.UniqueActivity;
import com.galsalia.tv.hntvt.module.yaoqianshu.JudgeActivity;
import com.galsalia.tv.hntvt.module.yaosaizi.YSZplayerActivity;
import com.galsalia.tv.hntvt.newsdisclose.FastChengDuActivity;
import com.galsalia.tv.hntvt.tools.AsyncImageLoader;
import com.galsalia.tv.hntvt.net.ServerAPI;
import com.galsalia.tv.hntvt.tools.BackendHelper;
import com.galsalia.tv.hntvt.tools.ShareData;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;

import org.json.JSONException;

/**
 * 启动、广告
 */
public class ADactivity extends Activity{

	public final static String ACTION_KEY="ACTION_KEY";	//获取数据的关键字
	private ImageView iv_img;
	private TextView tv_loadding;
	
	/**
	 * Created on the main thread along with the activity, so the runnable posted to it also runs
	 * on the main thread.
	 */
	private Handler handler=new Handler();
	/**
	 * Built in init, scheduled by getImage and cancelled by onDestroy.
	 */
	private Runnable post;
	private int action_key;//获取广告图的标识
	
	
	/** 标记位 */
	 public final static int ACTION_MAIN=1001;			//标记为1001为首页广告
	 public final static int ACTION_YYY=1002;			//摇一摇界面
	 public final static int ACTION_GAME=1003;			//游戏界面
	 public final static int ACTION_PRICE=1004;			//价格比一比
	 public final static int ACTION_VIDEO=1005;			//视频
	 public final static int ACTION_ACTIVITY=1006;		//新闻爆料
	 public final static int ACTION_GGK=1007;			//刮刮卡
	 public final static int ACTION_LIFE=1008;			//生活助手
	 public final static int ACTION_NEWS=1009;			//急发成都
	 public final static int ACTION_UNIQUE=1010;		//最土就是你
	 public final static int ACTION_HAOCHIZUI=1011;		//号吃嘴服务号
	 public final static int ACTION_BAO=1012;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ad_layout);
		init();
		// A key of 0 means the intent carried no ACTION_KEY extra, and only then are backend
		// parameters fetched. Nothing waits for this thread, so getImage below may still read the
		// value saved on an earlier run.
		if (action_key == 0) {
			// 程序启动时取后台参数(广告、背景、提示语)，供以后的画面读取
			new Thread() {
				@Override
				public void run() {
					try {
						new ShareData(ADactivity.this).saveBackend(new ServerAPI(ADactivity.this).getBackend());
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}.start();
		}
		try {
			getImage();
		} catch (JSONException e) {
			e.printStackTrace();
			// Unreadable backend JSON skips the ad and goes straight to the target screen.
			startActivity();
		} 
	}
	
	private void init()
	{
		iv_img=(ImageView) findViewById(R.id.ad_layout_img);
		tv_loadding=(TextView) findViewById(R.id.ad_layout_loadding);
		// Defaults to 0 when the extra is absent. No case in getImage matches 0, and startActivity
		// sends it to MainActivity.
		action_key=getIntent().getIntExtra(ACTION_KEY, 0);
		
		post=new Runnable() {
			@Override
			public void run() {
				startActivity();
			}
		};
	}
	
	private void getImage() throws JSONException
	{
		ShareData data=new ShareData(this);
		String jsonType=data.getBackend();
		// Stays empty for 0 or any unknown key, because the switch has no default branch.
		String url="";
		switch(action_key)
		{
		case ACTION_MAIN:	//首页广告
			url=new BackendHelper(this).getAdTop(jsonType);
			// Only the home-page ad hides the loading text view.
			tv_loadding.setVisibility(View.INVISIBLE);
			break;
			
		case ACTION_YYY:	//摇一摇
			url=new BackendHelper(this).getAdMenu01(jsonType);
			break;
			
		case ACTION_GAME:	//游戏
			url=new BackendHelper(this).getAdMenu02(jsonType);
			break;
			
		case ACTION_PRICE:	//价格比一比
			url=new BackendHelper(this).getAdMenu03(jsonType);
			break;
			
		case ACTION_VIDEO:	//视频
			url=new BackendHelper(this).getAdMenu04(jsonType);
			break;
			
		case ACTION_ACTIVITY:	//新闻爆料
			url=new BackendHelper(this).getAdMenu05(jsonType);
			break;
			
		case ACTION_GGK:	//刮刮卡
			url=new BackendHelper(this).getAdMenu06(jsonType);
			break;
			
		case ACTION_LIFE:	//生活助手
			url=new BackendHelper(this).getAdMenu07(jsonType);
			break;
			
		case ACTION_NEWS:	//急发成都
			url=new BackendHelper(this).getAdMenu08(jsonType);
			break;
			
		case ACTION_UNIQUE:	//最土就是你
			url=new BackendHelper(this).getAdMenu09(jsonType);
			break;
			
		case ACTION_HAOCHIZUI:	//号吃嘴服务号
			url=new BackendHelper(this).getAdMenu10(jsonType);
			break;
			
		case ACTION_BAO:
			url=new BackendHelper(this).getAdMenu11(jsonType);
			break;

		}
		
		AsyncImageLoader loader=new AsyncImageLoader(this, 400, 1, null);
		Bitmap bm=loader.loadImage(url);
		if(bm!=null){
			iv_img.setImageBitmap(bm);
			// The ad shows for 2000 ms, and then post calls startActivity. For example, key 1005
			// shows the video ad and then opens VideoActivity.
			handler.postDelayed(post, 2000);
		}else{
			// Without an image there is no delay, and the target screen opens immediately.
			startActivity();
		}
		
	}
	
	private void startActivity()
	{
		// Reuses the incoming intent, so its extras, including ACTION_KEY, travel on to the target
		// screen.
		Intent i = getIntent();
		// Every branch finishes this activity after starting its target, so the ad screen does not
		// stay on the back stack.
		switch(action_key)
		{
		case ACTION_MAIN:	//首页广告
			i.setClass(this, MainActivity.class);
			startActivity(i);
			this.finish();
			break;
			
		case ACTION_YYY:	//摇一摇
			i.setClass(this, JudgeActivity.class);
			startActivity(i);
			this.finish();
			break;
			
		case ACTION_GAME:	//游戏
			i.setClass(this, YSZplayerActivity.class);
			startActivity(i);
			this.finish();
			break;
			
		case ACTION_PRICE:	//价格比一比
			i.setClass(this, ShopActivity.class);
			startActivity(i);
			this.finish();
			break;
			
		case ACTION_VIDEO:	//视频
			i.setClass(this, VideoActivity.class);
			startActivity(i);
			this.finish();
			break;
			
		case ACTION_ACTIVITY:	//新闻爆料
			i.setClass(this, HotActivity.class);
			startActivity(i);
			this.finish();
			break;
			
		case ACTION_GGK:	//刮刮卡
			i.setClass(this, GgkImages.class);
			startActivity(i);
			this.finish();
			break;
			
		case ACTION_LIFE:	//生活助手
			// ACTION_LIFE and ACTION_HAOCHIZUI both open HaoChiZuiActivity.
			i.setClass(this, HaoChiZuiActivity.class);
			startActivity(i);
			this.finish();
			break;
			
		case ACTION_NEWS:	//急发成都
			i.setClass(this, FastChengDuActivity.class);
			startActivity(i);
			this.finish();
			break;
			
		case ACTION_UNIQUE:	//最土就是你
			i.setClass(this, UniqueActivity.class);
			startActivity(i);
			this.finish();
			break;
			
		case ACTION_HAOCHIZUI:	//号吃嘴服务号
			i.setClass(this, HaoChiZuiActivity.class);
			startActivity(i);
			this.finish();
			break;
			
		case ACTION_BAO:
			i.setClass(this, BaoActivity.class);
			startActivity(i);
			this.finish();
			break;
			default:
				// Key 0 and any unlisted key fall back to MainActivity.
				i.setClass(this, MainActivity.class);
				startActivity(i);
				this.finish();
				break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels a post that is still pending, so the target screen is not started after this
		// activity is gone.
		handler.removeCallbacks(post);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed, so the user can only leave through the timed or immediate forward.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this); // 统计时长
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this); // 统计时长
	}
}
