/*
 * Supplies picture-only items for a Gallery from a TopNews list. Each item view is inflated once
 * and given fill-parent width and wrap-content height as Gallery layout params. Its ImageView is
 * tagged with the image path before AsyncImageLoader is asked for the bitmap. An immediate bitmap
 * is shown; otherwise a large default image stays until the loader's callback finds the view in
 * the Gallery by that path.
 */
package com.galsalia.tv.hntvt.module.news;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.galsalia.tv.hntvt.R;
import com.galsalia.tv.hntvt.beans.TopNews;
import com.galsalia.tv.hntvt.tools.AsyncImageLoader;

import java.util.ArrayList;

/**
 * 新闻图片列表中的适配器
 * 
 */
public class TopNewsPicAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private ArrayList<TopNews> topNews;
	// 每一项的内容
	private TopNews topNew;
	private AsyncImageLoader loader;
	// 异步下载完成后的回调
	private AsyncImageLoader.CallBack callback;

	/**
	 * null is stored as an empty list so getCount gives 0; otherwise the caller's list itself is
	 * used.
	 */
	public void setTopNews(ArrayList<TopNews> topNews) {
		if (topNews != null) {
			this.topNews = topNews;
		} else {
			this.topNews = new ArrayList<TopNews>();
		}
	}

	public TopNewsPicAdapter(Context context, ArrayList<TopNews> topNews,
			final Gallery gallery) {
		setTopNews(topNews);
		inflater = LayoutInflater.from(context);
		// Called with the finished path and bitmap; if no view in the Gallery still carries that
		// tag, or the bitmap is null, nothing changes.
		callback = new AsyncImageLoader.CallBack() {

			@Override
			public void loaded(String path, Bitmap bitmap) {
				ImageView iv = (ImageView) gallery.findViewWithTag(path);
				if (iv != null && bitmap != null) {
					iv.setImageBitmap(bitmap);
				}

			}
		};
		loader = new AsyncImageLoader(context, 100 * 10, 3, callback);
	}

	// 更新listview相应的数据
	public void update(ArrayList<TopNews> data) {
		setTopNews(data);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return topNews.size();
	}

	@Override
	public Object getItem(int position) {
		return topNews.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.top_news_pic_item, null);
			// The layout params are set only on first inflation; a recycled view keeps the ones it
			// already has.
			Gallery.LayoutParams lp = new Gallery.LayoutParams(
					Gallery.LayoutParams.FILL_PARENT, Gallery.LayoutParams.WRAP_CONTENT);
			convertView.setLayoutParams(lp);
			holder = new ViewHolder();
			holder.ivTopNewsPic = (ImageView) convertView
					.findViewById(R.id.top_news_top_pic);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		topNew = topNews.get(position);
		holder.ivTopNewsPic.setTag(topNew.getImage());
		Bitmap bm = loader.loadImage(topNew.getImage());
		if (bm != null) {
			holder.ivTopNewsPic.setImageBitmap(bm);
		} else {
			// 设置默认图像
			holder.ivTopNewsPic.setImageResource(R.drawable.default_img_big);
		}
		return convertView;
	}

	private class ViewHolder {
		private ImageView ivTopNewsPic;
	}

}
