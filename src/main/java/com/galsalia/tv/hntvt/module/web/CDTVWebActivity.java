package com.galsalia.tv.hntvt.module.web;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.galsalia.tv.hntvt.R;
import com.galsalia.tv.hntvt.framework.BasicActivity;
import com.galsalia.tv.hntvt.view.HeadView;

/**
 * A web page with the header's title and a back button; extras "url" and "title". The other page
 * screens extend it and name their extras in TITLE_KEY.
 */
public class CDTVWebActivity extends BasicActivity {
	protected String TITLE_KEY = "title";
	protected WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.web_page);
		HeadView hv = new HeadView((ViewGroup) findViewById(R.id.head));
		hv.setTitle(getIntent().getStringExtra(TITLE_KEY));
		hv.setLeftButtonListener(new HeadView.OnEvent() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		webView = (WebView) findViewById(R.id.web_page_web);
		webView.getSettings().setJavaScriptEnabled(true);
		// links open inside the page, not in another browser
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(getIntent().getStringExtra("url"));
	}
}
