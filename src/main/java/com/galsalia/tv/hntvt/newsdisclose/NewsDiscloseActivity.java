package com.galsalia.tv.hntvt.newsdisclose;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import org.json.JSONObject;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaRecorder;
import android.os.Build;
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
import com.galsalia.tv.hntvt.view.HeadView;
import com.galsalia.tv.hntvt.view.LoaddingDialog;

/**
 * 手机爆料：文字、可选的图片和一段录音，提交到 donews.php
 */
public class NewsDiscloseActivity extends BasicActivity implements OnClickListener {
	private static final int PICK_PIC = 1;
	private static final int SEND_OK = 1;
	private static final int SEND_FAILD = 2;

	private EditText etText;
	private TextView tvFiles;
	private Button btnRecord;
	private LoaddingDialog loadding;
	private ArrayList<File> pics = new ArrayList<File>();
	private File sound;
	private MediaRecorder recorder;

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			loadding.dismiss();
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
			Intent i = new Intent(Intent.ACTION_GET_CONTENT);
			i.setType("image/*");
			startActivityForResult(i, PICK_PIC);
			break;
		case R.id.disclose_record:
			if (recorder == null) {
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
		if (requestCode != PICK_PIC || resultCode != RESULT_OK || data == null || data.getData() == null) {
			return;
		}
		File f = new File(getCacheDir(), "disclose" + pics.size() + ".jpg");
		try {
			InputStream in = getContentResolver().openInputStream(data.getData());
			OutputStream out = new FileOutputStream(f);
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			in.close();
			out.close();
			pics.add(f);
			showFiles();
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(this, R.string.disclose_pic_faild, Toast.LENGTH_SHORT).show();
		}
	}

	private void startRecord() {
		if (Build.VERSION.SDK_INT >= 23
				&& checkSelfPermission(android.Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
			requestPermissions(new String[] { android.Manifest.permission.RECORD_AUDIO }, 0);
			return;
		}
		sound = new File(getCacheDir(), "disclose.amr");
		recorder = new MediaRecorder();
		try {
			recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			recorder.setOutputFile(sound.getPath());
			recorder.prepare();
			recorder.start();
			btnRecord.setText(R.string.disclose_record_stop);
		} catch (Exception e) {
			e.printStackTrace();
			recorder.release();
			recorder = null;
			sound = null;
			Toast.makeText(this, R.string.disclose_record_faild, Toast.LENGTH_SHORT).show();
		}
	}

	private void stopRecord() {
		try {
			recorder.stop();
		} catch (RuntimeException e) {
			// 录音太短时 stop 失败，文件不可用
			sound = null;
		}
		recorder.release();
		recorder = null;
		btnRecord.setText(R.string.disclose_record);
		showFiles();
	}

	private void showFiles() {
		tvFiles.setText(getString(R.string.disclose_files, pics.size(), sound != null ? getString(R.string.disclose_has_sound) : ""));
	}

	private void send() {
		final String text = etText.getText().toString().trim();
		if (text.length() == 0) {
			Toast.makeText(this, R.string.disclose_empty, Toast.LENGTH_SHORT).show();
			return;
		}
		if (recorder != null) {
			stopRecord();
		}
		final File[] files = pics.isEmpty() ? null : pics.toArray(new File[pics.size()]);
		// 没录上（文件为空）的录音不上传
		final File soundFile = sound != null && sound.length() > 0 ? sound : null;
		loadding.show(getString(R.string.disclose_sending), false, false, null);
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
		if (recorder != null) {
			recorder.release();
			recorder = null;
		}
		super.onDestroy();
	}
}
