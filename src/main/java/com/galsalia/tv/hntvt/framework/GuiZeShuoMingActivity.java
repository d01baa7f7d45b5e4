/*
 * Opens the rules page by reusing the web screen with a fixed url and title.
 */
package com.galsalia.tv.hntvt.framework;

import android.os.Bundle;

import com.galsalia.tv.hntvt.module.web.CDTVWebActivity;
import com.galsalia.tv.hntvt.tools.FileChangedString;

/**
 * 规则说明
 */
public class GuiZeShuoMingActivity extends CDTVWebActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The extras are written into the launching Intent before super.onCreate, so they are
		// already in place when the web screen's own onCreate runs.
		getIntent().putExtra("url", FileChangedString.File_guize_url).putExtra("title", "规则说明");
		super.onCreate(savedInstanceState);
	}
}
