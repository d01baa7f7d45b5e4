package com.galsalia.tv.hntvt.module.news;

import android.os.Bundle;

import com.galsalia.tv.hntvt.framework.BasicActivity;

/**
 * Plays the "video" extra (a VideoList) in a VideoView.
 */
public class PlayNewsVideoActivity extends BasicActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
