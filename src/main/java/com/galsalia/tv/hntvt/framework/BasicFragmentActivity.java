/*
 * FragmentActivity subclass whose onResume override only calls the superclass.
 */
package com.galsalia.tv.hntvt.framework;

import android.support.v4.app.FragmentActivity;

public class BasicFragmentActivity extends FragmentActivity{
	
	@Override
	protected void onResume() {
		super.onResume();
	}
}
