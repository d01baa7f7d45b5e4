/*
 * Shows one post fetched from the server with its comments, and lets a logged-in user add a
 * comment. The post is drawn by a list adapter but placed as a non-selectable header of the
 * comment list, and a data-set observer redraws it whenever that adapter reports a change. Network
 * work runs on plain threads that report to the main-thread handler through four message codes. A
 * successful comment starts a fresh load so the new comment is listed. Both adapters share one
 * image loader, which is stopped when the activity is destroyed.
 */
package com.galsalia.tv.hntvt.module.bao;

import android.app.Activity;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.galsalia.tv.hntvt.R;
import com.galsalia.tv.hntvt.beans.BaoCommet;
import com.galsalia.tv.hntvt.beans.BaoInfo;
import com.galsalia.tv.hntvt.net.ServerAPI;
import com.galsalia.tv.hntvt.tools.AsyncImageLoader;
import com.galsalia.tv.hntvt.tools.SharePref;
import com.galsalia.tv.hntvt.view.BaoHeadView;
import com.galsalia.tv.hntvt.view.LoginDialog;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A post ("info", of which only the id may be filled) loaded from the server: the post drawn as
 * its list row (text or sound, pictures, votes), its comments and a box to add one.
 */
public class BaoInfoActivity extends Activity {
	private BaoInfo info;
	private ArrayList<BaoInfo> post = new ArrayList<BaoInfo>();
	private ArrayList<BaoCommet> comments = new ArrayList<BaoCommet>();
	private BaoContentAdapter post_adapter;
	private CommentAdapter adapter;
	private LinearLayout v_post;
	private EditText et_msg;
	private AsyncImageLoader loader;
	private Toast toast;

	private final int GET_DATA_SUCCESS = 10001;
	private final int GET_DATA_FAIL = 10002;
	private final int SEND_SUCCESS = 10003;
	private final int SEND_FAIL = 10004;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bao_info);
		// Only the id and user id of this object are read here, so a partly filled post is enough
		// to load the page.
		info = (BaoInfo) getIntent().getSerializableExtra("info");
		toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
		BaoHeadView hv = new BaoHeadView((ViewGroup) findViewById(R.id.bao_info_head));
		hv.getTitleTextView().setText("爆料详情");
		hv.getTitleView().setVisibility(View.VISIBLE);
		hv.getRadioGroup().setVisibility(View.GONE);
		hv.getButtonLeft().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// A finished image finds its ImageView by the tag holding the image path, searched across
		// the whole window so that both the header row and the comment rows are reached. A view no
		// longer tagged with that path is not found, and the bitmap is dropped.
		loader = new AsyncImageLoader(this, 128, 3, new AsyncImageLoader.CallBack() {
			@Override
			public void loaded(String path, Bitmap bitmap) {
				ImageView iv = (ImageView) getWindow().getDecorView().findViewWithTag(path);
				if (iv != null && bitmap != null)
					iv.setImageBitmap(bitmap);
			}
		});

		ListView lv = (ListView) findViewById(R.id.bao_info_lv);
		v_post = new LinearLayout(this);
		// The header is added before setAdapter because older platform versions reject headers
		// added afterwards; passing false makes the post row not selectable.
		lv.addHeaderView(v_post, null, false);
		adapter = new CommentAdapter(this, comments, loader);
		lv.setAdapter(adapter);
		// The post's row is redrawn whenever its adapter changes, e.g. after a vote.
		post_adapter = new BaoContentAdapter(this, post, loader);
		post_adapter.registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				// The first change builds a row with no view to reuse and adds it; later changes
				// hand the existing child back to getView, and no second child is added.
				View old = v_post.getChildAt(0);
				View row = post_adapter.getView(0, old, v_post);
				if (old == null)
					v_post.addView(row, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT));
			}
		});

		et_msg = (EditText) findViewById(R.id.bao_info_edit);
		findViewById(R.id.bao_info_send).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				send();
			}
		});
		getData();
	}

	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GET_DATA_SUCCESS:
				// Index 0 holds the parsed post list and index 1 the comment list, as packed by
				// getData.
				Object[] data = (Object[]) msg.obj;
				post = (ArrayList<BaoInfo>) data[0];
				comments = (ArrayList<BaoCommet>) data[1];
				// An empty post list is not passed to the post adapter, so the header keeps what
				// it showed before.
				if (post.size() > 0)
					post_adapter.dataChange(post);
				adapter.dataChange(comments);
				break;
			case GET_DATA_FAIL:
				toast.setText("获取数据失败");
				toast.show();
				break;
			case SEND_SUCCESS:
				et_msg.setText("");
				toast.setText("评论成功");
				toast.show();
				getData();
				break;
			case SEND_FAIL:
				toast.setText("评论失败");
				toast.show();
				break;
			}
		}
	};

	private void getData() {
		new Thread() {
			public void run() {
				ServerAPI api = new ServerAPI(BaoInfoActivity.this);
				try {
					// One response carries both the post, read by the shared post parser, and a
					// comment array that is read here by hand.
					String data = api.getBaoInfoTest(info.getId(), info.getUserid());
					ArrayList<BaoInfo> p = api.paserBaoData(data);
					JSONArray array = new JSONObject(data).getJSONArray("comment");
					ArrayList<BaoCommet> l = new ArrayList<BaoCommet>();
					for (int i = 0; i < array.length(); i++) {
						JSONObject obj = array.getJSONObject(i);
						BaoCommet b = new BaoCommet();
						b.setC(obj.getString("c"));
						b.setTime(obj.getString("time"));
						b.setUname(obj.getString("uname"));
						// uimg is optional. A missing c, time or uname key throws JSONException,
						// which fails the whole load.
						if (obj.has("uimg"))
							b.setUserimg(obj.getString("uimg"));
						l.add(b);
					}
					handler.obtainMessage(GET_DATA_SUCCESS, new Object[] { p, l }).sendToTarget();
				} catch (IOException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(GET_DATA_FAIL);
				} catch (JSONException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(GET_DATA_FAIL);
				}
			};
		}.start();
	}

	private void send() {
		// The text is trimmed, so a message of only spaces counts as empty.
		final String msg = et_msg.getText().toString().trim();
		if (msg.equals("")) {
			toast.setText("请输入评论内容");
			toast.show();
			return;
		}
		if (!new SharePref(this).getLogin()) {
			new LoginDialog(this).showDialog("登录后才能评论");
			return;
		}
		new Thread() {
			public void run() {
				// The comment call runs on a worker thread, and its boolean result picks the
				// success or failure message.
				handler.sendEmptyMessage(BaoCommentActivity.comment(BaoInfoActivity.this, info.getId(), msg, null)
						? SEND_SUCCESS : SEND_FAIL);
			};
		}.start();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		loader.stopThread();
	}
}
