/*
 * Shows the screen after an upload and lets the user share a fixed text to Sina Weibo, Tencent
 * Weibo or WeChat; the text comes from a string resource. Each weibo button first checks whether
 * the saved token has expired. If it has, the button starts authorization, and the authorization
 * listener then calls the matching share method; otherwise it shares at once. Weibo posts run on
 * new threads and WeChat reports through a callback, and all of them send a message code to
 * handler, which shows a toast on the main thread. onActivityResult forwards results to the
 * authorization object so its listener can fire.
 */
package com.galsalia.tv.hntvt.module.bao;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.galsalia.tv.hntvt.R;
import com.galsalia.tv.hntvt.tools.SDLog;
import com.galsalia.tv.hntvt.view.BaoHeadView;
import com.sydatro.share.ShareCallback;
import com.sydatro.weiboapi.weibo.QQweiboTools;
import com.sydatro.weiboapi.weibo.SinaWeiboTools;
import com.sydatro.weiboapi.weibo.WeiboAuthorization;
import com.sydatro.wx.WXShareUtil;

public class BaoShareActivity extends Activity
{

	private BaoHeadView hv;
	private Toast toast;
	private String share_text = "";

	private View v_sina,v_tt,v_wx;
	/**
	 * Shared by both weibo buttons and by onActivityResult, so it must exist before any click or
	 * result arrives; init creates it during onCreate.
	 */
	private WeiboAuthorization weibo_auth;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bao_success);
		// init must run before shareListener, because the listeners use the views and weibo_auth
		// that init creates.
		init();
		headView();
		shareListener();
	}

	private void init()
	{
		share_text = getString(R.string.bao_share_text);
		// One toast is reused for every message, so a newer result replaces the shown text instead
		// of stacking toasts.
		toast = Toast.makeText(this, "",Toast.LENGTH_SHORT);
		v_sina = findViewById(R.id.bao_success_sina);
		v_wx = findViewById(R.id.bao_success_wx);
		v_tt = findViewById(R.id.bao_success_tt);
		weibo_auth = new WeiboAuthorization(this);

		// after authorization, share on the platform that requested it (0 = Sina, 1 = QQ)
		weibo_auth.setAuthorizationListener(new WeiboAuthorization.AuthorizationListener() {
			
			@Override
			public void authorizationListener(String access_token, int err_code,
					String err)
			{
				switch (err_code)
				{
					case 0:
						shareSina();
						break;
						
					case 1:
						shareQQ();
						break;
				}
				
			}
		});
	}

	private void shareListener()
	{
		v_sina.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v)
			{
				SinaWeiboTools sina = new SinaWeiboTools(BaoShareActivity.this);
				if(sina.checkedAccessTokenExpired())
				{
					weibo_auth.authorization(0);
				}else
				{
					shareSina();
				}
			}
		});
		
		v_tt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v)
			{
				QQweiboTools qq = new QQweiboTools(BaoShareActivity.this);
				if(qq.checkedAccessTokenExpired())
				{
					weibo_auth.authorization(1);
				}else
				{
					shareQQ();
				}
			}
		});
		
		v_wx.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v)
			{
				// The callbacks only post a code to handler and do not touch the toast, so the
				// toast is always shown from handler's thread.
				WXShareUtil.shareText(BaoShareActivity.this, share_text, new ShareCallback() {
					
					@Override
					public void OnSentFailed(int errorCode, String errMsg)
					{
						SDLog.i("info", "weixin share fail");
						handler.sendEmptyMessage(SHARE_FAIL);
					}
					
					@Override
					public void OnSentComplete(int retCode, String retMsg)
					{
						SDLog.i("info", "weixin share success");
						handler.sendEmptyMessage(SHARE_SUSSEC);
					}
				}, true);
			}
		});
	}

	private void headView()
	{
		hv = new BaoHeadView((ViewGroup) findViewById(R.id.bao_success_head));
		hv.getTitleTextView().setText("我要上传");
		hv.getTitleView().setVisibility(View.VISIBLE);
		hv.getRadioGroup().setVisibility(View.GONE);
		hv.getButtonLeft().setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
	}

	private final int SHARE_SUSSEC = 0;
	private final int SHARE_FAIL = 1;
	private final int AUTH_SUSSEC = 2;
	private final int AUTH_FAIL = 3;

	/**
	 * Created while the activity is constructed, so it is bound to the main thread's looper.
	 * Worker threads and share callbacks send it the codes above, and it turns each one into a
	 * toast.
	 */
	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
				case SHARE_SUSSEC:
					toast.setText("分享成功");
					toast.show();
					break;

				case SHARE_FAIL:
					toast.setText("分享失败");
					toast.show();
					break;

				case AUTH_SUSSEC:
					toast.setText("授权成功");
					toast.show();
					break;

				case AUTH_FAIL:
					toast.setText("授权失败");
					toast.show();
					break;
			}
		}
	};

	/**
	 * 新浪微博
	 */
	private void shareSina()
	{
		
			// sendMsg is called on a new thread, off the main thread. A returned id of 0 counts as
			// failure and any other value as success.
			new Thread()
			{
				public void run()
				{
					SinaWeiboTools sina = new SinaWeiboTools(BaoShareActivity.this);
					long wid = sina.sendMsg(share_text);
					SDLog.i("info", "qq wid : " + wid);
					if (wid == 0)
					{
						handler.sendEmptyMessage(SHARE_FAIL);
					} else
					{
						handler.sendEmptyMessage(SHARE_SUSSEC);
					}
				};
			}.start();
		
		
	}

	/**
	 * 腾讯微博
	 */
	private void shareQQ()
	{

		new Thread()
		{
			public void run()
			{
				QQweiboTools qq = new QQweiboTools(BaoShareActivity.this);
				
					long wid = qq.sendMsg(share_text);
					// Here a returned value of 1 counts as failure, and every other value,
					// including 0, is reported as success.
					if (wid == 1)
					{
						handler.sendEmptyMessage(SHARE_FAIL);
					} else
					{
						handler.sendEmptyMessage(SHARE_SUSSEC);
					}
			
			};
		}.start();
	}
	@Override
		protected void onActivityResult(int requestCode, int resultCode,
				Intent data)
		{
			super.onActivityResult(requestCode, resultCode, data);
			// The authorization flow's result arrives here, and passing it on lets weibo_auth call
			// the listener set in init.
			weibo_auth.authorizeCallBack(requestCode,resultCode,data);
		}
}
