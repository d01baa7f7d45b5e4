/*
 * The adapter owns its own AsyncImageLoader and keeps the ListView only for the callback's tag
 * lookup. update replaces the list reference and redraws, so the rows read the caller's list
 * itself.
 */
package com.galsalia.tv.hntvt.module.mainpage.video;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galsalia.tv.hntvt.R;
import com.galsalia.tv.hntvt.beans.VideoProlist;
import com.galsalia.tv.hntvt.tools.AsyncImageLoader;

import java.util.ArrayList;

/**
 * One row per programme: its picture, loaded asynchronously and placed by tag, and its name.
 */
public class MainFaceAdapter extends BaseAdapter {
	private ArrayList<VideoProlist> prolists;
	private LayoutInflater inflater;
	private AsyncImageLoader loader;

	public MainFaceAdapter(Context context, ArrayList<VideoProlist> prolists, final ListView listView) {
		setProlists(prolists);
		inflater = LayoutInflater.from(context);
		loader = new AsyncImageLoader(context, 1000, 3, new AsyncImageLoader.CallBack() {

			@Override
			public void loaded(String path, Bitmap bitmap) {
				ImageView iv = (ImageView) listView.findViewWithTag(path);
				if (iv != null && bitmap != null) {
					iv.setImageBitmap(bitmap);
				}
			}
		});
	}

	public void update(ArrayList<VideoProlist> prolists) {
		setProlists(prolists);
		notifyDataSetChanged();
	}

	private void setProlists(ArrayList<VideoProlist> prolists) {
		// A null list becomes an empty one, so getCount returns 0 rather than failing.
		this.prolists = prolists != null ? prolists : new ArrayList<VideoProlist>();
	}

	@Override
	public int getCount() {
		return prolists.size();
	}

	@Override
	public Object getItem(int position) {
		return prolists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.video_face_item, null);
		}
		ImageView iv = (ImageView) convertView.findViewById(R.id.video_face_pic);
		TextView tv = (TextView) convertView.findViewById(R.id.video_face_name);
		VideoProlist prolist = prolists.get(position);
		// The tag is set before loadImage so that a callback for this path can find the view. A
		// recycled row gets its new path here, so a late bitmap for its old path finds no view.
		iv.setTag(prolist.getImage());
		Bitmap bm = loader.loadImage(prolist.getImage());
		if (bm != null) {
			iv.setImageBitmap(bm);
		} else {
			// Without a cached bitmap the placeholder is set, which also clears a picture left
			// over from the row's previous use.
			iv.setImageResource(R.drawable.default_img_big);
		}
		tv.setText(prolist.getName());
		return convertView;
	}
}
