/*
 * Binds BaoCommet rows to list items that show the author's head image, name, time and text, plus
 * a reply control. Head images come from the shared AsyncImageLoader, with a placeholder while one
 * is missing. dataChange swaps in a new list and redraws. Tapping a reply control opens
 * BaoCommentActivity for that row's comment.
 */
package com.galsalia.tv.hntvt.module.bao;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galsalia.tv.hntvt.R;
import com.galsalia.tv.hntvt.beans.BaoCommet;
import com.galsalia.tv.hntvt.tools.AsyncImageLoader;

import java.util.ArrayList;

public class MyCommentAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<BaoCommet> list = new ArrayList<BaoCommet>();
	private AsyncImageLoader loader;

	public MyCommentAdapter(Context context, ArrayList<BaoCommet> list,
			AsyncImageLoader loader) {
		this.context = context;
		this.list = list;
		this.loader = loader;
	}

	/**
	 * Keeps the caller's list reference instead of copying its rows, so later edits to that list
	 * show on the next redraw.
	 */
	public void dataChange(ArrayList<BaoCommet> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Recycled views are reused as they are, but every child below is rebound, so nothing from
		// an earlier row survives.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.bao_myco_item, null);
		}

		ImageView iv_head = (ImageView) convertView
				.findViewById(R.id.bao_item_head);
		TextView tv_title = (TextView) convertView
				.findViewById(R.id.bao_item_title);
		TextView tv_time = (TextView) convertView
				.findViewById(R.id.bao_item_time);
		TextView tv_info = (TextView) convertView
				.findViewById(R.id.bao_item_text);
		View v_replay = convertView
				.findViewById(R.id.bao_info_item_replay);

		BaoCommet info = list.get(position);
		String head_path = info.getUserimg();
		// A null bitmap means the image is not ready, so the tag holds the path and the
		// placeholder shows. Otherwise the tag is emptied.
		Bitmap bm = loader.loadImage(head_path);
		if (bm != null) {
			iv_head.setTag("");
			iv_head.setImageBitmap(bm);
		} else {
			iv_head.setTag(head_path);
			iv_head.setImageResource(R.drawable.head);
		}

		tv_title.setText(info.getUname());
		tv_time.setText(info.getTime());
		tv_info.setText(info.getC());

		v_replay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The row is read at click time, using the position captured when this view was
				// last bound.
				BaoCommet b = list.get(position);
				Intent i = new Intent(context, BaoCommentActivity.class);
				i.putExtra("bao", 2);
				i.putExtra("id", b.getId());
				i.putExtra("pid", b.getPid());
				i.putExtra("r_uid", b.getUid());
				i.putExtra("r_name", b.getUname());
				context.startActivity(i);
			}
		});
		return convertView;
	}
}
