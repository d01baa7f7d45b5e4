/*
 * getView lets MyBaoContentAdapter build the row, then sets the author's picture from the shared
 * loader. Outside BaoActivity it also wires the up and down buttons to VoteListener. A vote is
 * stored locally in BaoDBTools, added to the BaoInfo count, sent to the server on a worker thread
 * and redrawn with notifyDataSetChanged. dataChange keeps list in step with the parent's list.
 */
package com.galsalia.tv.hntvt.module.bao;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.galsalia.tv.hntvt.R;
import com.galsalia.tv.hntvt.beans.BaoInfo;
import com.galsalia.tv.hntvt.net.ServerAPI;
import com.galsalia.tv.hntvt.tools.AsyncImageLoader;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Rows of everyone's posts: MyBaoContentAdapter's rows with each author's picture instead of the
 * user's own. Outside BaoActivity, whose header holds the vote animation, a vote goes without it.
 */
public class BaoContentAdapter extends MyBaoContentAdapter {
	private Context context;
	private ArrayList<BaoInfo> list;
	private AsyncImageLoader loader;

	public BaoContentAdapter(Context context, ArrayList<BaoInfo> list, AsyncImageLoader loader) {
		super(context, list, loader);
		this.context = context;
		this.list = list;
		this.loader = loader;
	}

	@Override
	public void dataChange(ArrayList<BaoInfo> list) {
		// Keeps this copy in step with the parent's list, so getView reads the same positions.
		this.list = list;
		super.dataChange(list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = super.getView(position, convertView, parent);
		BaoInfo info = list.get(position);
		ImageView iv_head = (ImageView) v.findViewById(R.id.bao_item_head);
		Bitmap bm = loader.loadImage(info.getUserimg());
		if (bm != null) {
			// Setting the tag to "" means a later callback that looks views up by this path no
			// longer matches this view.
			iv_head.setTag("");
			iv_head.setImageBitmap(bm);
		} else {
			iv_head.setTag(info.getUserimg());
			iv_head.setImageResource(R.drawable.head);
		}
		BaoDBTools db = new BaoDBTools(context);
		// The buttons get a listener only while this post has no local up or down vote.
		if (!(context instanceof BaoActivity) && !db.checkDing(info.getId()) && !db.checkCai(info.getId())) {
			v.findViewById(R.id.bao_item_zan).setOnClickListener(new VoteListener(info, true));
			v.findViewById(R.id.bao_item_cai).setOnClickListener(new VoteListener(info, false));
		}
		return v;
	}

	private class VoteListener implements View.OnClickListener {
		private BaoInfo info;
		private boolean up;

		VoteListener(BaoInfo info, boolean up) {
			this.info = info;
			this.up = up;
		}

		@Override
		public void onClick(View v) {
			BaoDBTools db = new BaoDBTools(context);
			// Checked again on click, so a second tap, or a vote already stored elsewhere, cannot
			// count twice.
			if (db.checkDing(info.getId()) || db.checkCai(info.getId()))
				return;
			if (up) {
				db.ding(info.getId());
				info.setU(add1(info.getU()));
			} else {
				db.cai(info.getId());
				info.setD(add1(info.getD()));
			}
			new Thread() {
				public void run() {
					try {
						new ServerAPI(context).uploadBaoZhan(info.getId(), up);
					} catch (IOException e) {
						e.printStackTrace();
					}
				};
			}.start();
			notifyDataSetChanged();
		}
	}

	private static String add1(String count) {
		try {
			// For example, "7" becomes "8", while null or a non-number gives "1".
			return String.valueOf(1 + Integer.valueOf(count));
		} catch (NumberFormatException e) {
			return "1";
		}
	}
}
