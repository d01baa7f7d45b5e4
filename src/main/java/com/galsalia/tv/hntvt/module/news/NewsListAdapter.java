/*
 * Feeds a ListView with news rows, each showing a picture, a title and a description from a
 * TopNews list. getView reuses row views through a ViewHolder. It tags each row's ImageView with
 * the item's image path before asking AsyncImageLoader for the bitmap. A bitmap returned at once
 * is shown directly; otherwise a default icon stays until the loader's callback finds the view by
 * that tag in the ListView. update swaps the backing list and redraws.
 */
package com.galsalia.tv.hntvt.module.news;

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
import com.galsalia.tv.hntvt.beans.TopNews;
import com.galsalia.tv.hntvt.tools.AsyncImageLoader;

import java.util.ArrayList;

/**
 * 新闻推荐列表中的适配器
 * 
 */
public class NewsListAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private ArrayList<TopNews> newsLists;
	private AsyncImageLoader loader;
	private TopNews news;
	// 异步下载完成后的回调
	private AsyncImageLoader.CallBack callback;

	/**
	 * A null list is replaced by an empty one so getCount and getItem never work on null; a
	 * non-null list is kept as the same reference, not copied.
	 */
	public void setNewsLists(ArrayList<TopNews> newsLists) {
		if (newsLists != null) {
			this.newsLists = newsLists;
		} else {
			this.newsLists = new ArrayList<TopNews>();
		}
	}

	public NewsListAdapter(Context context, ArrayList<TopNews> newsLists,
			final ListView listView) {
		setNewsLists(newsLists);
		inflater = LayoutInflater.from(context);
		// Runs when a download finishes; findViewWithTag only finds an ImageView whose tag still
		// equals that path, so a row recycled for another item meanwhile is left alone.
		callback = new AsyncImageLoader.CallBack() {

			@Override
			public void loaded(String path, Bitmap bitmap) {
				ImageView iv = (ImageView) listView.findViewWithTag(path);
				if (iv != null && bitmap != null) {
					iv.setImageBitmap(bitmap);
				}
			}
		};
		loader = new AsyncImageLoader(context, 100 * 10, 3, callback);
	}

	// 更新listview相应的数据
	public void update(ArrayList<TopNews> data) {
		setNewsLists(data);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return newsLists.size();
	}

	@Override
	public Object getItem(int position) {
		return newsLists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.least_newslist_item, null);
			holder = new ViewHolder();
			holder.ivLeastNewsLeftPic = (ImageView) convertView
					.findViewById(R.id.least_newslist_iv_pic);
			holder.tvLeastNewsRightTitle = (TextView) convertView
					.findViewById(R.id.least_newslist_tv_title);
			holder.tvLeastNewsRightDesc = (TextView) convertView
					.findViewById(R.id.least_newslist_tv_desc);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The tag is set before loadImage so that the callback for this image path can find this
		// view.
		news = newsLists.get(position);
		holder.ivLeastNewsLeftPic.setTag(news.getImage());
		Bitmap bm = loader.loadImage(news.getImage());
		if (bm != null) {
			holder.ivLeastNewsLeftPic.setImageBitmap(bm);
		} else {
			// 设置默认图像
			holder.ivLeastNewsLeftPic.setImageResource(R.drawable.ic_launcher);
		}
		holder.tvLeastNewsRightTitle.setText(news.getName());
		holder.tvLeastNewsRightDesc.setText(news.getDesc());
		return convertView;
	}

	private class ViewHolder {
		private ImageView ivLeastNewsLeftPic;
		private TextView tvLeastNewsRightTitle;
		private TextView tvLeastNewsRightDesc;
	}

}
