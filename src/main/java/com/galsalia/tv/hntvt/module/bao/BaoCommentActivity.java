/*
 * Takes a reply text, checks that it is non-empty and that the user is logged in, then posts it on
 * a worker thread through comment. The worker turns comment's true or false into a message for
 * handler, which reports on the main thread and closes the screen only on success. comment is
 * static and package-visible, so other screens can call it with any Context.
 */
package com.galsalia.tv.hntvt.module.bao;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.galsalia.tv.hntvt.R;
import com.galsalia.tv.hntvt.net.ServerAPI;
import com.galsalia.tv.hntvt.tools.SharePref;
import com.galsalia.tv.hntvt.view.BaoHeadView;
import com.galsalia.tv.hntvt.view.LoginDialog;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A reply box. Extra "bao" 2 replies to the comment "pid" of "r_uid"/"r_name" on post "id";
 * otherwise the text goes as a plain comment on post "id".
 */
public class BaoCommentActivity extends Activity {
	private EditText et_msg;
	private Toast toast;

	private final int SEND_SUCCESS = 10001;
	private final int SEND_FAIL = 10002;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bao_comment);
		toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
		BaoHeadView hv = new BaoHeadView((ViewGroup) findViewById(R.id.bao_comment_head));
		String r_name = getIntent().getStringExtra("r_name");
		// The title shows the replied-to name when "r_name" is given; without it the title reads
		// as a plain comment.
		hv.getTitleTextView().setText(r_name == null ? "评论" : "回复 " + r_name);
		hv.getTitleView().setVisibility(View.VISIBLE);
		hv.getRadioGroup().setVisibility(View.GONE);
		hv.getButtonLeft().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		et_msg = (EditText) findViewById(R.id.bao_comment_edit);
		findViewById(R.id.bao_comment_send).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				send();
			}
		});
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SEND_SUCCESS:
				toast.setText("回复成功");
				toast.show();
				finish();
				break;
			case SEND_FAIL:
				toast.setText("回复失败");
				toast.show();
				break;
			}
		}
	};

	private void send() {
		final String c = et_msg.getText().toString().trim();
		// The text is trimmed first, so whitespace alone counts as empty.
		if (c.equals("")) {
			toast.setText("请输入回复内容");
			toast.show();
			return;
		}
		if (!new SharePref(this).getLogin()) {
			new LoginDialog(this).showDialog("登录后才能回复");
			return;
		}
		final Intent i = getIntent();
		new Thread() {
			public void run() {
				// The whole launching Intent is passed as reply only when "bao" is 2. When "bao"
				// is missing it defaults to 0, and the text goes out as a plain comment.
				handler.sendEmptyMessage(comment(BaoCommentActivity.this, i.getStringExtra("id"), c,
						i.getIntExtra("bao", 0) == 2 ? i : null) ? SEND_SUCCESS : SEND_FAIL);
			};
		}.start();
	}

	/**
	 * Sends c as a comment on post id or, with reply (an Intent holding "pid", "r_uid" and
	 * "r_name"), as a reply to that comment; true if the server took it. Runs the request in place.
	 */
	static boolean comment(Context context, String id, String c, Intent reply) {
		ServerAPI api = new ServerAPI(context);
		try {
			String ret;
			if (reply != null)
				ret = api.uploadBaoMsg(id, reply.getStringExtra("pid"), c, reply.getStringExtra("r_uid"),
						reply.getStringExtra("r_name"));
			else
				ret = api.uploadBaoMsg(id, c);
			// Succeeds only when "result" is exactly "1". A missing field yields "" and counts as
			// a failure.
			return "1".equals(new JSONObject(ret).optString("result"));
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Reached after an IOException or a JSONException, both of which are reported as false.
		return false;
	}
}
