// Stand-in for an outside share library's Weibo sign-in (Sina = 0, QQ = 1): shows the library's
// authorization dialog; a tap on its "授权" button makes an access token, stores it with an expiry
// for that platform and reports it to the listener, "拒绝" closes it. No real service is
// reached, and there is no single-sign-on app, so authorizeCallBack has nothing to finish.
package com.sydatro.weiboapi.weibo;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sydatro.weiboapi.R;

import java.util.UUID;

public class WeiboAuthorization {

	public interface AuthorizationListener {
		/** err_code carries the platform that was authorized (0 = Sina, 1 = QQ). */
		void authorizationListener(String access_token, int err_code, String err);
	}

	static final String PREFS = "sydatro_weibo";
	static final long TOKEN_LIFETIME = 7L * 24 * 60 * 60 * 1000;

	private final Activity activity;
	private AuthorizationListener listener;

	public WeiboAuthorization(Activity activity) {
		this.activity = activity;
	}

	public void setAuthorizationListener(AuthorizationListener listener) {
		this.listener = listener;
	}

	/** Shows the authorization dialog for platform 0 (Sina) or 1 (QQ). Refusing closes it and reports nothing. */
	public void authorization(final int platform) {
		final Dialog dialog = new Dialog(activity, R.style.dialog);
		dialog.setContentView(R.layout.webview);
		String name = platform == 0 ? "新浪微博" : "腾讯微博";
		((TextView) dialog.findViewById(R.id.webView_web)).setText("允许本应用使用你的" + name + "帐号分享内容");
		dialog.findViewById(R.id.webView_grant).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String token = UUID.randomUUID().toString().replace("-", "");
				saveToken(activity, platform, token);
				dialog.dismiss();
				if (listener != null)
					listener.authorizationListener(token, platform, null);
			}
		});
		dialog.findViewById(R.id.webView_closed).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
		dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
	}

	/** Single sign-on through a Weibo app is not available here; the dialog does all the work. */
	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}

	static void saveToken(Context context, int platform, String token) {
		prefs(context).edit().putString("token_" + platform, token)
				.putLong("expires_" + platform, System.currentTimeMillis() + TOKEN_LIFETIME).commit();
	}

	/** The stored token of the platform, or null when there is none or it has expired. */
	static String validToken(Context context, int platform) {
		SharedPreferences sp = prefs(context);
		if (sp.getLong("expires_" + platform, 0) <= System.currentTimeMillis())
			return null;
		return sp.getString("token_" + platform, null);
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}
}
