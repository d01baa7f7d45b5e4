/*
 * Collects a news tip made of required text, any number of picked pictures and one optional voice
 * recording, then uploads it. Picked pictures come back through onActivityResult and are copied by
 * MediaInput into files kept in pics. One button toggles recording, and sound holds the result.
 * send uploads on a new thread with ServerAPI.doUploadNews1 and passes the reply through
 * parseNews; handler closes the screen only when that result equals "1".
 */
package com.galsalia.tv.hntvt.newsdisclose;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONObject;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.galsalia.tv.hntvt.R;
import com.galsalia.tv.hntvt.framework.BasicActivity;
import com.galsalia.tv.hntvt.net.ServerAPI;
import com.galsalia.tv.hntvt.tools.MediaInput;
import com.galsalia.tv.hntvt.view.HeadView;
import com.galsalia.tv.hntvt.view.LoaddingDialog;

/**
 * 手机爆料：文字、可选的图片和一段录音，提交到 donews.php
 */
public class NewsDiscloseActivity extends BasicActivity implements OnClickListener {
	/**
	 * PICK_PIC is an activity request code and SEND_OK a handler message code, so sharing the
	 * value 1 does not mix them.
	 */
	private static final int PICK_PIC = 1;
	private static final int SEND_OK = 1;
	private static final int SEND_FAILD = 2;

	private EditText etText;
	private TextView tvFiles;
	private Button btnRecord;
	private LoaddingDialog loadding;
	private ArrayList<File> pics = new ArrayList<File>();
	private File sound;
	private MediaInput media = new MediaInput(this);

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			loadding.dismiss();
			// Success needs both a SEND_OK message and a parsed reply of "1". Any other reply, or
			// SEND_FAILD, shows the failure toast and keeps the screen open so the user can send
			// again.
			if (msg.what == SEND_OK && "1".equals(msg.obj)) {
				Toast.makeText(NewsDiscloseActivity.this, R.string.disclose_ok, Toast.LENGTH_SHORT).show();
				finish();
			} else {
				Toast.makeText(NewsDiscloseActivity.this, R.string.disclose_faild, Toast.LENGTH_SHORT).show();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.news_disclose);
		HeadView hv = new HeadView((ViewGroup) findViewById(R.id.head));
		hv.setTitle(R.string.disclose_title);
		hv.setLeftButtonListener(new HeadView.OnEvent() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		etText = (EditText) findViewById(R.id.disclose_text);
		tvFiles = (TextView) findViewById(R.id.disclose_files);
		btnRecord = (Button) findViewById(R.id.disclose_record);
		btnRecord.setOnClickListener(this);
		findViewById(R.id.disclose_pic).setOnClickListener(this);
		findViewById(R.id.disclose_send).setOnClickListener(this);
		loadding = new LoaddingDialog(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.disclose_pic:
			media.pickPicture(PICK_PIC);
			break;
		case R.id.disclose_record:
			if (!media.isRecording()) {
				startRecord();
			} else {
				stopRecord();
			}
			break;
		case R.id.disclose_send:
			send();
			break;
		}
	}

	/** 选中的图片复制到缓存目录，上传时作为 myimg1..n */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results for other requests, a cancelled pick, or a result with no uri add nothing.
		if (requestCode != PICK_PIC || resultCode != RESULT_OK || data == null || data.getData() == null) {
			return;
		}
		try {
			// The copy is named after the current count, so the third picture becomes
			// disclose2.jpg; if copying throws, nothing is added and pics keeps its size.
			pics.add(media.copy(data.getData(), "disclose" + pics.size() + ".jpg"));
			showFiles();
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(this, R.string.disclose_pic_faild, Toast.LENGTH_SHORT).show();
		}
	}

	private void startRecord() {
		try {
			File f = media.startRecord("disclose.amr");
			// A null file leaves the button label and any earlier recording unchanged, while an
			// IOException clears sound.
			if (f != null) {
				sound = f;
				btnRecord.setText(R.string.disclose_record_stop);
			}
		} catch (IOException e) {
			e.printStackTrace();
			sound = null;
			Toast.makeText(this, R.string.disclose_record_faild, Toast.LENGTH_SHORT).show();
		}
	}

	private void stopRecord() {
		// 录音太短时为null
		sound = media.stopRecord();
		btnRecord.setText(R.string.disclose_record);
		showFiles();
	}

	private void showFiles() {
		// The format gets the picture count and either the has-sound text or an empty string.
		tvFiles.setText(getString(R.string.disclose_files, pics.size(), sound != null ? getString(R.string.disclose_has_sound) : ""));
	}

	private void send() {
		final String text = etText.getText().toString().trim();
		if (text.length() == 0) {
			Toast.makeText(this, R.string.disclose_empty, Toast.LENGTH_SHORT).show();
			return;
		}
		// Sending while recording stops the recording first, so sound holds the finished file, or
		// null, before it is read below.
		if (media.isRecording()) {
			stopRecord();
		}
		// When there are no pictures, null is passed rather than an empty array.
		final File[] files = pics.isEmpty() ? null : pics.toArray(new File[pics.size()]);
		// 没录上（文件为空）的录音不上传
		final File soundFile = sound != null && sound.length() > 0 ? sound : null;
		loadding.show(getString(R.string.disclose_sending), false, false, null);
		// The upload runs off the main thread; any exception, including a JSON error, is reported
		// as SEND_FAILD.
		new Thread() {
			@Override
			public void run() {
				ServerAPI api = new ServerAPI(NewsDiscloseActivity.this);
				try {
					JSONObject arg = new JSONObject();
					arg.put("content", text);
					String json = api.doUploadNews1(arg, files, soundFile);
					handler.obtainMessage(SEND_OK, api.parseNews(json)).sendToTarget();
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(SEND_FAILD);
				}
			}
		}.start();
	}

	@Override
	protected void onDestroy() {
		media.release();
		super.onDestroy();
	}
}
