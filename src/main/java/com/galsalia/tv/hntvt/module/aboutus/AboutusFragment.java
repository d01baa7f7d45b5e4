/*
 * Shows the about-us web page in a WebView under a title bar whose left button closes the host
 * activity. onActivityCreated runs setupView first, which finds the views and builds the page URL
 * with a timestamp and, when the user is logged in, the stored uid and uuid. It then runs
 * addListener, which configures the WebView and loads that URL. A MobclickAgent timed event starts
 * there and ends in onStop.
 */
package com.galsalia.tv.hntvt.module.aboutus;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.galsalia.tv.hntvt.R;
import com.galsalia.tv.hntvt.tools.SharePref;
import com.umeng.analytics.MobclickAgent;

public class AboutusFragment extends Fragment {
	private View mView;

	private WebView mWebView;
	private ImageButton ibLeft;
	private Button btRight;
	private TextView tvTitle;
	private SharePref pref;

	private String uid;
	private String uuid;

	private String about_us_url = "http://news-upload.example/aboutus.html";

	private void setupView() {
		mWebView = (WebView) mView.findViewById(R.id.about_us_webView_web);
		ibLeft = (ImageButton) mView.findViewById(R.id.center_view_head_left_btn_myaccount_top);
		btRight = (Button) mView.findViewById(R.id.center_view_head_right_btn_myaccount_top);
		btRight.setVisibility(View.INVISIBLE);
		tvTitle = (TextView) mView.findViewById(R.id.center_view_head_title_myaccount_top);
		tvTitle.setFocusable(false);
		tvTitle.setText("关于我们");
		
		pref = new SharePref(this.getActivity());
		
		// Current time in milliseconds, so each built URL carries a value that differs between
		// loads.
		String t = System.currentTimeMillis() + "";

		if (pref.getLogin()) {
			uid = pref.getUid();
			uuid = pref.getUuid();
			about_us_url += "?t=" + t + "&uid=" + uid + "&uuid=" + uuid;
		} else {
			// When logged out, both parameters are sent empty, which gives a query like
			// ?t=<millis>&uid=&uuid=.
			about_us_url += "?t=" + t + "&uid=" +"&uuid=";
		}
	}

	private void addListener() {
		ibLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The left title-bar button closes the whole host activity, not just this
				// fragment.
				getActivity().finish();
			}
		});

		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setAllowFileAccess(false);
		mWebView.getSettings().setPluginsEnabled(true);
		mWebView.getSettings().setSupportZoom(true);
		mWebView.getSettings().setAppCacheEnabled(true);
		mWebView.setVerticalScrollBarEnabled(false);
		mWebView.setHorizontalScrollBarEnabled(false);
		mWebView.loadUrl(about_us_url);
		// Any tapped link is replaced by the about-us URL, so the page never navigates away from
		// itself inside this WebView.
		mWebView.setWebViewClient(new WebViewClient() {
			// 重写shouldOverrideUrlLoading方法，使点击链接后不使用其他的浏览器打开。
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// 重新加载关于我们页面
				view.loadUrl(about_us_url);
				// 返回true
				return true;
			}
		});
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent; the fragment manager attaches the returned view to the
		// container.
		mView = inflater.inflate(R.layout.aboutus_frame, null);
		return mView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setupView();
		addListener();
		MobclickAgent.onEventBegin(getActivity(), "about_us_tv");
	}

	@Override
	public void onStop() {
		super.onStop();
		MobclickAgent.onEventEnd(getActivity(), "about_us_tv");
	}
}
