/*
 * Hosts AboutusFragment in the shared content frame. It creates the fragment from the launching
 * intent's extras only when no fragment is already in the frame.
 */
package com.galsalia.tv.hntvt.module.aboutus;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.galsalia.tv.hntvt.R;

public class AboutUsActivity extends FragmentActivity {

	private Fragment mFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_content_frame);
		// Finds a fragment that the system may have restored into the frame when the activity was
		// recreated.
		mFragment = this.getSupportFragmentManager().findFragmentById(R.id.common_content_frame);
		// A recreated screen keeps its restored fragment; only a new one adds it.
		if (mFragment != null) return;
		mFragment = new AboutusFragment();
		// The fragment gets the intent extras as its arguments.
		mFragment.setArguments(this.getIntent().getExtras());
		this.getSupportFragmentManager().beginTransaction()
				.add(R.id.common_content_frame, mFragment).commit();
	};

	@Override
	protected void onDestroy() {
		this.getSupportFragmentManager().beginTransaction().remove(mFragment);
		super.onDestroy();
	}
}
