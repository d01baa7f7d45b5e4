package com.galsalia.tv.hntvt.module.myaccount;

import android.os.Bundle;

import com.galsalia.tv.hntvt.framework.BasicActivity;

/**
 * The login page for a guest (or, with EXTRA_REGISTER, the registration), the profile for a
 * logged-in user.
 */
public class MyAccountActivity extends BasicActivity {
	public static final String EXTRA_REGISTER = "register";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
