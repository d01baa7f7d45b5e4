/*
 * Feeds a list of news titles only. Each row inflates news_news_item once and keeps its TextView
 * in a ViewHolder stored as the view's tag. On reuse it just sets the TopNews name for the new
 * position. update replaces the list and calls notifyDataSetChanged so the list redraws.
 */
package com.galsalia.tv.hntvt.module.news;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galsalia.tv.hntvt.R;
import com.galsalia.tv.hntvt.beans.TopNews;

import java.util.ArrayList;

/**
 * 新闻文字列表中的适配器
 * 
 */
public class NewsNewsAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private ArrayList<TopNews> newsnews;
	// 每一项的内容
	private TopNews topnew;

	/**
	 * null becomes an empty list, so getCount returns 0 instead of failing.
	 */
	public void setNewsnews(ArrayList<TopNews> newsnews) {
		if (newsnews != null) {
			this.newsnews = newsnews;
		} else {
			this.newsnews = new ArrayList<TopNews>();
		}
	}

	public NewsNewsAdapter(ArrayList<TopNews> newsnews, Context context) {
		setNewsnews(newsnews);
		inflater = LayoutInflater.from(context);
	}

	// 更新listview相应的数据
	public void update(ArrayList<TopNews> data) {
		setNewsnews(data);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return newsnews.size();
	}

	@Override
	public Object getItem(int position) {
		return newsnews.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the id, so after update an id names a slot, not a particular
		// news item.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.news_news_item, null);
			holder = new ViewHolder();
			holder.tvNewsNewsTitle = (TextView) convertView
					.findViewById(R.id.news_news_tv_title);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		topnew = newsnews.get(position);
		holder.tvNewsNewsTitle.setText(topnew.getName());
		return convertView;
	}

	private class ViewHolder {
		private TextView tvNewsNewsTitle;

	}

}
