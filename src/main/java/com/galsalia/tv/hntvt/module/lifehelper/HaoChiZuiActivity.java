/*
 * A screen with a web page of food recommendations and a form to send a new one: required text
 * plus optional pictures and one voice recording. Pictures picked from the gallery are copied into
 * files and collected in a list, the recording is kept as a single file, and a label sums up both.
 * Sending needs a login and non-empty text. It stops any recording in progress, uploads on a
 * worker thread and posts the outcome back through a handler. Success clears the form and reloads
 * the page.
 */
package com.galsalia.tv.hntvt.module.lifehelper;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.galsalia.tv.hntvt.R;
import com.galsalia.tv.hntvt.framework.BasicActivity;
import com.galsalia.tv.hntvt.net.ServerAPI;
import com.galsalia.tv.hntvt.tools.FileChangedString;
import com.galsalia.tv.hntvt.tools.GlobalUtils;
import com.galsalia.tv.hntvt.tools.MediaInput;
import com.galsalia.tv.hntvt.tools.SharePref;
import com.galsalia.tv.hntvt.view.HeadView;
import com.galsalia.tv.hntvt.view.LoginDialog;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * @note 号吃嘴服务号：就吃这页面，加推荐美食（文字，可选图片和录音）
 */
public class HaoChiZuiActivity extends BasicActivity {
	private static final int REQUEST_PIC = 1;
	private WebView webView;
	private EditText et_content;
	private TextView tv_attach;
	private Button btn_record, btn_send;
	private Handler handler = new Handler();
	/**
	 * Copied picture files in the order they were picked; all are sent together.
	 */
	private ArrayList<File> pics = new ArrayList<File>();
	private File audio;
	private MediaInput media = new MediaInput(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.haochizui);
		HeadView hv = new HeadView((ViewGroup) findViewById(R.id.head));
		hv.setTitle(R.string.haochizui_title);
		hv.setLeftButtonListener(new HeadView.OnEvent() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		webView = (WebView) findViewById(R.id.haochizui_web);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(FileChangedString.File_kuai_main_url);

		et_content = (EditText) findViewById(R.id.haochizui_content);
		tv_attach = (TextView) findViewById(R.id.haochizui_attach);
		btn_record = (Button) findViewById(R.id.haochizui_record);
		btn_send = (Button) findViewById(R.id.haochizui_send);
		findViewById(R.id.haochizui_pic).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				media.pickPicture(REQUEST_PIC);
			}
		});
		btn_record.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (media.isRecording()) {
					stopRecord();
				} else {
					startRecord();
				}
			}
		});
		btn_send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				send();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Ignores other requests, a cancelled pick and a result with no content Uri.
		if (requestCode != REQUEST_PIC || resultCode != RESULT_OK || data == null || data.getData() == null) {
			return;
		}
		try {
			// The file name uses the current count, so picks become food_pic0.jpg, food_pic1.jpg
			// and so on without overwriting each other.
			pics.add(media.copy(data.getData(), "food_pic" + pics.size() + ".jpg"));
		} catch (IOException e) {
			Toast.makeText(this, "图片读取失败", Toast.LENGTH_SHORT).show();
		}
		// Runs even when the copy failed, so the label still matches the list.
		showAttach();
	}

	private void startRecord() {
		try {
			// A null from startRecord means recording did not start, and the button and label stay
			// as they were.
			if (media.startRecord("food_audio.amr") == null) {
				return;
			}
		} catch (IOException e) {
			Toast.makeText(this, "无法录音", Toast.LENGTH_SHORT).show();
			return;
		}
		// Drops the previous recording so that the new one replaces it.
		audio = null;
		btn_record.setText(R.string.haochizui_stop);
		showAttach();
	}

	private void stopRecord() {
		// 录得太短，没有声音时为null
		audio = media.stopRecord();
		btn_record.setText(R.string.haochizui_record);
		showAttach();
	}

	private void showAttach() {
		// For example, two pictures while recording show "图片2张  录音中…".
		String s = pics.isEmpty() ? "" : "图片" + pics.size() + "张  ";
		if (media.isRecording()) {
			s += "录音中…";
		} else if (audio != null) {
			s += "已录音";
		}
		tv_attach.setText(s);
	}

	private void send() {
		if (!new SharePref(this).getLogin()) {
			new LoginDialog(this).showDialog("您未登录，请登录后推荐");
			return;
		}
		final String content = et_content.getText().toString().trim();
		if (content.length() == 0) {
			Toast.makeText(this, "请填写推荐内容", Toast.LENGTH_SHORT).show();
			return;
		}
		// A recording that is still running is stopped first so that its file is included.
		if (media.isRecording()) {
			stopRecord();
		}
		// The button stays disabled until the reply arrives, so one tap sends once.
		btn_send.setEnabled(false);
		// Snapshots are taken on the main thread; null stands for no pictures.
		final File[] files = pics.isEmpty() ? null : pics.toArray(new File[pics.size()]);
		final File sound = audio;
		new Thread() {
			public void run() {
				// These defaults stay when the request or the reply parsing throws, so any
				// exception shows the failure text.
				String result = GlobalUtils.RECOMMEND_FOOD_FAILD;
				String msg = "推荐失败，请稍后再试";
				String ishot = "";
				try {
					JSONObject arg = new JSONObject();
					arg.put("content", content);
					JSONObject obj = new JSONObject(new ServerAPI(HaoChiZuiActivity.this).doMyRecommendRood(arg, files, sound));
					result = obj.getString("result");
					msg = obj.getString("msg");
					ishot = obj.optString("ishot");
				} catch (Exception e) {
					e.printStackTrace();
				}
				final boolean ok = GlobalUtils.RECOMMEND_FOOD_SUCCESS.equals(result);
				// On success with pictures attached, an ishot value other than the expected
				// constant adds a note that the pictures were not received.
				final String text = msg + (ok && files != null && !GlobalUtils.HOT_SPORT_IMAGE_ISHOT.equals(ishot) ? "（图片未收到）" : "");
				handler.post(new Runnable() {
					@Override
					public void run() {
						btn_send.setEnabled(true);
						Toast.makeText(HaoChiZuiActivity.this, text, Toast.LENGTH_SHORT).show();
						if (ok) {
							et_content.setText("");
							pics.clear();
							audio = null;
							showAttach();
							webView.reload();
						}
					}
				});
			}
		}.start();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops a recording that is still running when the screen closes.
		if (media.isRecording()) {
			stopRecord();
		}
	}
}
