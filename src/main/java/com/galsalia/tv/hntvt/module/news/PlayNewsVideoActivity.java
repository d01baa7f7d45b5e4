/*
 * Plays the video passed in the intent and, when it carries a vid, reports the play and offers
 * praise, belittle and collect buttons. Every server call goes through send, which runs on a new
 * thread, always ends with a result string ("0" if anything throws) and posts it to the handler
 * under the action code. The handler runs on the UI thread and reacts only to PRAISE and COLLECT,
 * so the play report's result is dropped. The video field is set once in onCreate and read by the
 * worker threads.
 */
package com.galsalia.tv.hntvt.module.news;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.MediaController;
import android.widget.Toast;
import android.widget.VideoView;

import com.galsalia.tv.hntvt.R;
import com.galsalia.tv.hntvt.beans.VideoList;
import com.galsalia.tv.hntvt.framework.BasicActivity;
import com.galsalia.tv.hntvt.net.ServerAPI;
import com.galsalia.tv.hntvt.tools.GlobalUtils;
import com.galsalia.tv.hntvt.tools.SharePref;
import com.galsalia.tv.hntvt.view.HeadView;
import com.galsalia.tv.hntvt.view.LoginDialog;

/**
 * Plays the "video" extra (a VideoList) in a VideoView. A video with a vid is reported as played
 * and can be praised, belittled and collected; one from the news ticker has only its url.
 */
public class PlayNewsVideoActivity extends BasicActivity {
	/**
	 * These codes double as Message.what values; the handler has no branch for CLICK.
	 */
	private static final int CLICK = 1;
	private static final int PRAISE = 2;
	private static final int COLLECT = 3;
	private VideoList video;

	/** obj is the call's "result", "0" when it failed */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Anything but the string "1", including the "0" default from send, counts as failure.
			boolean ok = "1".equals(msg.obj);
			if (msg.what == PRAISE) {
				// one vote per view; the spent buttons fade
				if (ok) {
					// Praise and belittle share the PRAISE code, so a success on either disables
					// both buttons together.
					for (int id : new int[] { R.id.play_video_ding, R.id.play_video_cai }) {
						findViewById(id).setEnabled(false);
						findViewById(id).setAlpha(0.5f);
					}
				}
				Toast.makeText(PlayNewsVideoActivity.this, ok ? "谢谢您的评价" : "评价失败，请稍后再试",
						Toast.LENGTH_SHORT).show();
			} else if (msg.what == COLLECT) {
				Toast.makeText(PlayNewsVideoActivity.this, ok ? "收藏成功" : "收藏失败，请稍后再试",
						Toast.LENGTH_SHORT).show();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.play_news_video);
		// The extra is required: the lines below dereference video without a check.
		video = (VideoList) getIntent().getSerializableExtra("video");
		HeadView hv = new HeadView((ViewGroup) findViewById(R.id.head));
		hv.setTitle(video.getVtitle() != null ? video.getVtitle() : getString(R.string.play_video_title));
		hv.setLeftButtonListener(new HeadView.OnEvent() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		VideoView vv = (VideoView) findViewById(R.id.play_video_view);
		vv.setMediaController(new MediaController(this));
		vv.setVideoURI(Uri.parse(video.getVurl()));
		vv.start();
		// With no vid there is nothing to report or rate, so the action bar stays hidden and no
		// listeners are attached.
		if (video.getVid() == null) {
			return;
		}
		findViewById(R.id.play_video_actions).setVisibility(View.VISIBLE);
		// Reported once per onCreate, so a recreated activity reports the play again.
		send(CLICK, null);
		findViewById(R.id.play_video_ding).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				send(PRAISE, GlobalUtils.VIDEO_PLAY_DING);
			}
		});
		findViewById(R.id.play_video_cai).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				send(PRAISE, GlobalUtils.VIDEO_PLAY_CAI);
			}
		});
		findViewById(R.id.play_video_collect).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Login is read at click time, not cached from onCreate.
				if (new SharePref(PlayNewsVideoActivity.this).getLogin()) {
					send(COLLECT, null);
				} else {
					new LoginDialog(PlayNewsVideoActivity.this).showDialog("登录账号后，才能收藏视频");
				}
			}
		});
	}

	/** Makes the call on a worker thread and posts its result to the handler. */
	private void send(final int what, final String vtype) {
		// The uid is read on the calling thread before the worker starts; only the collect branch
		// uses it, and vtype only matters for PRAISE.
		final ServerAPI api = new ServerAPI(this);
		final String uid = new SharePref(this).getUid();
		new Thread() {
			@Override
			public void run() {
				String result = "0";
				try {
					if (what == CLICK) {
						result = api.parseClickVideoPlay(api.doClickVideoPlay(video.getVid()));
					} else if (what == PRAISE) {
						result = api.parsePraiseVideo(api.doPraiseVideo(video.getVid(), vtype));
					} else {
						result = api.parseCollectVideo(api.doCollectVideo(video.getVid(), uid));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Sent even after an exception, so a praise or collect attempt always ends in a
				// toast.
				handler.obtainMessage(what, result).sendToTarget();
			}
		}.start();
	}
}
