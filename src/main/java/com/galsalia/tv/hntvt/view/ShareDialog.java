package com.galsalia.tv.hntvt.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.galsalia.tv.hntvt.R;
import com.sydatro.share.ShareCallback;
import com.sydatro.weiboapi.weibo.QQweiboTools;
import com.sydatro.weiboapi.weibo.SinaWeiboTools;
import com.sydatro.weiboapi.weibo.WeiboAuthorization;
import com.sydatro.wx.WXShareUtil;

/**
 * Shares a text to Sina Weibo, QQ Weibo or WeChat Moments, authorizing a Weibo first when its
 * token has expired. The listener hears onSuccess() after a share that went through, onFail()
 * after a failed or cancelled one.
 */
public class ShareDialog {

	public interface onResultListener {
		void onSuccess();

		void onFail();
	}

	private Activity activity;
	private Dialog dialog;
	private WeiboAuthorization weibo_auth;
	private onResultListener listener;
	private String share_text = "";

	private final int SHARE_SUCCESS = 0;
	private final int SHARE_FAIL = 1;

	public ShareDialog(Activity activity) {
		this.activity = activity;
		dialog = new Dialog(activity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawableResource(R.color.dialog_bg_color);
		dialog.setContentView(R.layout.share_dialog);
		weibo_auth = new WeiboAuthorization(activity);
		// after authorization, share on the platform that asked for it (0 = Sina, 1 = QQ)
		weibo_auth.setAuthorizationListener(new WeiboAuthorization.AuthorizationListener() {
			@Override
			public void authorizationListener(String access_token, int err_code, String err) {
				shareWeibo(err_code);
			}
		});
		dialog.findViewById(R.id.share_dialog_sina).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (new SinaWeiboTools(ShareDialog.this.activity).checkedAccessTokenExpired()) {
					weibo_auth.authorization(0);
				} else {
					shareWeibo(0);
				}
			}
		});
		dialog.findViewById(R.id.share_dialog_qq).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (new QQweiboTools(ShareDialog.this.activity).checkedAccessTokenExpired()) {
					weibo_auth.authorization(1);
				} else {
					shareWeibo(1);
				}
			}
		});
		dialog.findViewById(R.id.share_dialog_wx).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// WeChat words its own result in WXEntryActivity, so no toast here
				WXShareUtil.shareText(ShareDialog.this.activity, share_text, new ShareCallback() {
					@Override
					public void OnSentComplete(int retCode, String retMsg) {
						handler.sendEmptyMessage(SHARE_SUCCESS);
					}

					@Override
					public void OnSentFailed(int errorCode, String errMsg) {
						handler.sendEmptyMessage(SHARE_FAIL);
					}
				}, true);
			}
		});
		dialog.findViewById(R.id.share_dialog_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface d) {
				handler.sendEmptyMessage(SHARE_FAIL);
			}
		});
	}

	public void setOnResultListener(onResultListener listener) {
		this.listener = listener;
	}

	public void showDialog(String text) {
		share_text = text;
		dialog.show();
	}

	/** Posts on a worker thread: 0 Sina (a post id, 0 on failure), 1 QQ (a result code, 0 on success). */
	private void shareWeibo(final int platform) {
		new Thread() {
			public void run() {
				boolean ok;
				if (platform == 0) {
					ok = new SinaWeiboTools(activity).sendMsg(share_text) != 0;
				} else {
					ok = new QQweiboTools(activity).sendMsg(share_text) == 0;
				}
				handler.sendMessage(handler.obtainMessage(ok ? SHARE_SUCCESS : SHARE_FAIL, 1, 0));
			}
		}.start();
	}

	/** arg1 is 1 for a Weibo result, which gets a toast. */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			dialog.dismiss();
			if (msg.arg1 == 1) {
				Toast.makeText(activity, msg.what == SHARE_SUCCESS ? "分享成功" : "分享失败", Toast.LENGTH_SHORT).show();
			}
			if (listener != null) {
				if (msg.what == SHARE_SUCCESS) {
					listener.onSuccess();
				} else {
					listener.onFail();
				}
			}
		}
	};
}
