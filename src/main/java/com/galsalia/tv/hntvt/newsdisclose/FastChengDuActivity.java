/*
 * Shows the news home screen: a picture gallery, a text news list and a pull-to-refresh
 * recommended list, and all three open items through one shared click listener. load fetches data
 * through ServerAPI on a new thread and posts the result to handler, which runs on the main thread
 * and updates the adapters. A full load replaces all three lists. A load-more request is keyed by
 * the p and c fields of the last recommended item and appends to newsList. Every result, failure
 * included, first ends the pull state of the refresh list.
 */
package com.galsalia.tv.hntvt.newsdisclose;

import java.util.ArrayList;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Gallery;
import android.widget.ListView;
import android.widget.Toast;

import com.galsalia.tv.hntvt.R;
import com.galsalia.tv.hntvt.beans.TopNews;
import com.galsalia.tv.hntvt.beans.VideoList;
import com.galsalia.tv.hntvt.framework.BasicActivity;
import com.galsalia.tv.hntvt.module.news.NewsDetailInfoActivity;
import com.galsalia.tv.hntvt.module.news.NewsListAdapter;
import com.galsalia.tv.hntvt.module.news.NewsNewsAdapter;
import com.galsalia.tv.hntvt.module.news.PlayNewsVideoActivity;
import com.galsalia.tv.hntvt.module.news.TopNewsPicAdapter;
import com.galsalia.tv.hntvt.net.ServerAPI;
import com.galsalia.tv.hntvt.refreshlistview.PullToRefreshBase;
import com.galsalia.tv.hntvt.refreshlistview.PullToRefreshListView;
import com.galsalia.tv.hntvt.view.HeadView;

/**
 * 急发成都：新闻首页。顶部图片、文字新闻和推荐列表，推荐列表上拉加载下一页
 */
public class FastChengDuActivity extends BasicActivity {
	private static final int GET_NEWS = 1;
	private static final int GET_MORE = 2;
	private static final int GET_FAILD = 3;

	private TopNewsPicAdapter topAdapter;
	private NewsNewsAdapter newsAdapter;
	private NewsListAdapter listAdapter;
	private PullToRefreshListView refresh_lv;
	/**
	 * Backing data of the recommended list; its last element supplies p and c for the next page,
	 * so it is replaced on a full load and only appended to after that.
	 */
	private ArrayList<TopNews> newsList = new ArrayList<TopNews>();

	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			refresh_lv.onRefreshComplete();
			switch (msg.what) {
			case GET_NEWS:
				// The full-load payload is a list of lists from api.getNews: element 0 fills the
				// gallery, element 1 the text list and element 3 the recommended list.
				ArrayList<ArrayList<TopNews>> news = (ArrayList<ArrayList<TopNews>>) msg.obj;
				topAdapter.update(news.get(0));
				newsAdapter.update(news.get(1));
				newsList = news.get(3);
				listAdapter.update(newsList);
				break;
			case GET_MORE:
				ArrayList<TopNews> more = (ArrayList<TopNews>) msg.obj;
				// An empty page only shows the no-more toast; appending nothing leaves newsList
				// and the next page key unchanged.
				if (more.isEmpty()) {
					Toast.makeText(FastChengDuActivity.this, R.string.news_no_more, Toast.LENGTH_SHORT).show();
				}
				newsList.addAll(more);
				listAdapter.update(newsList);
				break;
			case GET_FAILD:
				Toast.makeText(FastChengDuActivity.this, R.string.news_net_faild, Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.news_home);
		HeadView hv = new HeadView((ViewGroup) findViewById(R.id.head));
		hv.setTitle(R.string.news_title);
		hv.setLeftButtonListener(new HeadView.OnEvent() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// 顶部图片、文字新闻、推荐列表点开的都是同一种新闻
		OnItemClickListener open = new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				open((TopNews) parent.getItemAtPosition(position));
			}
		};
		Gallery gallery = (Gallery) findViewById(R.id.news_top_gallery);
		topAdapter = new TopNewsPicAdapter(this, null, gallery);
		gallery.setAdapter(topAdapter);
		gallery.setOnItemClickListener(open);
		ListView lvNews = (ListView) findViewById(R.id.news_news_list);
		newsAdapter = new NewsNewsAdapter(null, this);
		lvNews.setAdapter(newsAdapter);
		lvNews.setOnItemClickListener(open);
		refresh_lv = (PullToRefreshListView) findViewById(R.id.news_list);
		ListView lv = refresh_lv.getAdapterView();
		listAdapter = new NewsListAdapter(this, null, lv);
		lv.setAdapter(listAdapter);
		lv.setOnItemClickListener(open);
		refresh_lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
			@Override
			public void onRefresh(int refresh_mode) {
				// 1 下拉：重新加载首页；2 上拉：按最后一条新闻带回的 p、c 取下一页
				if (refresh_mode == 1 || newsList.isEmpty()) {
					load(null, null);
				} else {
					TopNews last = newsList.get(newsList.size() - 1);
					load(last.getP(), last.getC());
				}
			}
		});
		// setRefreshing only shows the loading line and does not call the listener, so the first
		// load is started explicitly.
		refresh_lv.setRefreshing(true);
		load(null, null);
	}

	/** p 为 null 时取首页（四个列表），否则取推荐列表的下一页 */
	private void load(final String p, final String c) {
		new Thread() {
			@Override
			public void run() {
				ServerAPI api = new ServerAPI(FastChengDuActivity.this);
				try {
					// Any exception from the request or the parsing, not only a network error, is
					// reported as GET_FAILD, which shows a toast and leaves the lists as they
					// were.
					String response = api.parseNews(p, c);
					if (p == null) {
						handler.obtainMessage(GET_NEWS, api.getNews(response)).sendToTarget();
					} else {
						handler.obtainMessage(GET_MORE, api.getNewsListData(response)).sendToTarget();
					}
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(GET_FAILD);
				}
			}
		}.start();
	}

	/** type "0" 打开新闻页面，"1" 播放视频 */
	private void open(TopNews news) {
		// The two checks are independent, and a type other than "0" or "1" opens nothing. For a
		// video, the item's url becomes the VideoList's vurl, the only field set here.
		if (news.getType().equals("0")) {
			Intent intent = new Intent(this, NewsDetailInfoActivity.class);
			intent.putExtra("name", news.getName());
			intent.putExtra("url", news.getUrl());
			startActivity(intent);
		}
		if (news.getType().equals("1")) {
			VideoList video = new VideoList();
			video.setVurl(news.getUrl());
			Intent intent = new Intent(this, PlayNewsVideoActivity.class);
			intent.putExtra("video", video);
			startActivity(intent);
		}
	}
}
