/*
 * Lets a logged-in user send a video's url, title and description to the server, with the
 * upload-award list below the form. The network calls run on new threads and report back through
 * the handler by message code: AWARDS carries the list for the adapter, UPLOADED clears the form
 * and reloads the awards, UPLOAD_FAIL shows a toast. The award list is loaded in onCreate and
 * again after each successful upload.
 */
package com.galsalia.tv.hntvt.module.uploadservice;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.galsalia.tv.hntvt.R;
import com.galsalia.tv.hntvt.beans.VideoAwardlist;
import com.galsalia.tv.hntvt.framework.BasicActivity;
import com.galsalia.tv.hntvt.module.mainpage.video.UploadAdapter;
import com.galsalia.tv.hntvt.net.ServerAPI;
import com.galsalia.tv.hntvt.tools.SharePref;
import com.galsalia.tv.hntvt.view.HeadView;
import com.galsalia.tv.hntvt.view.LoginDialog;

import java.util.ArrayList;

/**
 * Submits a network video (url, title, description). Below the form, the upload-award list.
 */
public class UploadActivity extends BasicActivity {
	private static final int AWARDS = 1;
	private static final int UPLOADED = 2;
	private static final int UPLOAD_FAIL = 3;

	private EditText et_url, et_title, et_desc;
	private UploadAdapter adapter;

	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case AWARDS:
				// msg.obj is whatever getAwardlist returned; this cast expects that to be an
				// ArrayList of VideoAwardlist.
				adapter.update((ArrayList<VideoAwardlist>) msg.obj);
				break;
			case UPLOADED:
				Toast.makeText(UploadActivity.this, "提交成功", Toast.LENGTH_SHORT).show();
				et_url.setText("");
				et_title.setText("");
				et_desc.setText("");
				getAwards();
				break;
			case UPLOAD_FAIL:
				Toast.makeText(UploadActivity.this, "提交失败，请检查视频地址", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.upload_video);
		HeadView hv = new HeadView((ViewGroup) findViewById(R.id.head));
		hv.setTitle(R.string.upload_title);
		hv.setLeftButtonListener(new HeadView.OnEvent() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		et_url = (EditText) findViewById(R.id.upload_url);
		et_title = (EditText) findViewById(R.id.upload_video_title);
		et_desc = (EditText) findViewById(R.id.upload_desc);
		ListView lv = (ListView) findViewById(R.id.upload_award_list);
		// The list starts empty; the first AWARDS message fills it.
		adapter = new UploadAdapter(this, null, lv);
		lv.setAdapter(adapter);
		findViewById(R.id.upload_submit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submit();
			}
		});
		getAwards();
	}

	private void getAwards() {
		final ServerAPI api = new ServerAPI(this);
		new Thread() {
			@Override
			public void run() {
				try {
					// On an exception no message is sent, so the list keeps its previous content.
					handler.obtainMessage(AWARDS, api.getAwardlist()).sendToTarget();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	private void submit() {
		if (!new SharePref(this).getLogin()) {
			new LoginDialog(this).showDialog("登录账号后，才能上传视频");
			return;
		}
		final String url = et_url.getText().toString().trim();
		final String title = et_title.getText().toString().trim();
		final String desc = et_desc.getText().toString().trim();
		// Values are trimmed, so whitespace-only input counts as empty; the description may stay
		// empty.
		if (url.length() == 0 || title.length() == 0) {
			Toast.makeText(this, "请填写视频地址和标题", Toast.LENGTH_SHORT).show();
			return;
		}
		final ServerAPI api = new ServerAPI(this);
		new Thread() {
			@Override
			public void run() {
				// A false return maps to UPLOAD_FAIL, which leaves the fields filled for another
				// try.
				handler.sendEmptyMessage(api.uploadNetVideoInfo(url, title, desc) ? UPLOADED : UPLOAD_FAIL);
			}
		}.start();
	}
}
