package com.galsalia.tv.hntvt.view;

import android.content.Context;

/**
 * Invites a guest to register, with the given message; its first button opens the registration.
 */
public class RegisterDialog extends LoginDialog {
	public RegisterDialog(Context context) {
		super(context, true);
	}
}
