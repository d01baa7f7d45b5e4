package com.galsalia.tv.hntvt.view;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.galsalia.tv.hntvt.module.myaccount.MyAccountActivity;

/**
 * Tells the user why a login is needed; its first button opens the login page, the second
 * closes it.
 */
public class LoginDialog {
	private Context context;
	private DialogTitleTwoBtn dialog;
	private boolean register;

	public LoginDialog(Context context) {
		this(context, false);
	}

	/** register: open MyAccountActivity on its registration form instead of the login form. */
	LoginDialog(Context context, boolean register) {
		this.context = context;
		this.register = register;
		dialog = new DialogTitleTwoBtn(context);
	}

	public void showDialog(String reason) {
		dialog.Show(register ? "注册" : "登录", reason, register ? "立即注册" : "立即登录", "取消",
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						context.startActivity(new Intent(context, MyAccountActivity.class)
								.putExtra(MyAccountActivity.EXTRA_REGISTER, register));
					}
				}, null);
	}
}
