/*
 * Two lists share one pull-to-refresh view and one adapter. fav picks whether ups or favs is
 * shown, and count, idx and name read from whichever list that is. Every server call runs on a new
 * thread and reports through handler messages, which alone change the lists, the header text and
 * the saved coin total. The header text comes from getInfo and is fetched again after each delete
 * or claimed reward. getList loads the first page on a tab switch or pull-down and the next page
 * on a pull-up.
 */
package com.galsalia.tv.hntvt.module.myvideo;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.galsalia.tv.hntvt.R;
import com.galsalia.tv.hntvt.beans.VideoList;
import com.galsalia.tv.hntvt.framework.BasicActivity;
import com.galsalia.tv.hntvt.module.news.PlayNewsVideoActivity;
import com.galsalia.tv.hntvt.net.ServerAPI;
import com.galsalia.tv.hntvt.refreshlistview.PullToRefreshBase;
import com.galsalia.tv.hntvt.refreshlistview.PullToRefreshListView;
import com.galsalia.tv.hntvt.tools.AsyncImageLoader;
import com.galsalia.tv.hntvt.tools.SharePref;
import com.galsalia.tv.hntvt.view.DialogTitleTwoBtn;
import com.galsalia.tv.hntvt.view.HeadView;

import java.util.ArrayList;

import org.json.JSONObject;

import galsalia.tv.hntvt.MyVideo;
import galsalia.tv.hntvt.UploadData;

/**
 * The logged-in user's uploaded videos and favourites, each list paged by the last item's idx.
 * An item plays in PlayNewsVideoActivity and can be deleted; an upload's coins can be claimed
 * (its type turns from 0 to 1 once they are).
 */
public class MyVideoActivity extends BasicActivity {
	/**
	 * Handler codes; FAIL carries the text to show and also ends a running refresh.
	 */
	private static final int INFO = 1;
	private static final int LIST = 2;
	private static final int DELETED = 3;
	private static final int COIN = 4;
	private static final int FAIL = 5;

	private ServerAPI api;
	private SharePref sp;
	private TextView tv_info;
	private Button btn_up, btn_fav;
	private PullToRefreshListView refresh_lv;
	private ListView lv;
	private VideoAdapter adapter;
	private AsyncImageLoader loader;
	/** true while the favourites are shown */
	private boolean fav;
	private ArrayList<UploadData> ups = new ArrayList<UploadData>();
	private ArrayList<MyVideo> favs = new ArrayList<MyVideo>();

	/** LIST: arg1 1 = a further page, arg2 1 = favourites; DELETED/COIN: obj is the item */
	private Handler handler = new Handler() {
		@SuppressWarnings({ "unchecked", "rawtypes" })
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case INFO:
				tv_info.setText((String) msg.obj);
				break;
			case LIST:
				refresh_lv.onRefreshComplete();
				// arg2 names the list the request was made for, so a reply that arrives after a
				// tab switch still lands in its own list.
				ArrayList list = msg.arg2 == 1 ? favs : ups;
				if (msg.arg1 == 0) {
					list.clear();
				}
				list.addAll((ArrayList) msg.obj);
				adapter.notifyDataSetChanged();
				break;
			case DELETED:
				// The item sits in only one of the two lists, since they hold different types, so
				// removing it from both needs no type test.
				favs.remove(msg.obj);
				ups.remove(msg.obj);
				adapter.notifyDataSetChanged();
				getInfo();
				break;
			// Marking the upload as type 1 hides its coin button on the next redraw, and arg1, the
			// coins won, is added to the total kept in SharePref.
			case COIN:
				((UploadData) msg.obj).setType(1);
				sp.saveInitialCoins(sp.getInitialCoins() + msg.arg1);
				adapter.notifyDataSetChanged();
				Toast.makeText(MyVideoActivity.this, "获得" + msg.arg1 + "金币", Toast.LENGTH_SHORT).show();
				getInfo();
				break;
			case FAIL:
				refresh_lv.onRefreshComplete();
				Toast.makeText(MyVideoActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_video);
		api = new ServerAPI(this);
		sp = new SharePref(this);
		HeadView hv = new HeadView((ViewGroup) findViewById(R.id.head));
		hv.setTitle(R.string.my_video_title);
		hv.setLeftButtonListener(new HeadView.OnEvent() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tv_info = (TextView) findViewById(R.id.my_video_info);
		btn_up = (Button) findViewById(R.id.my_video_uploaded);
		btn_fav = (Button) findViewById(R.id.my_video_favs);
		View.OnClickListener tab = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showTab(v == btn_fav);
			}
		};
		btn_up.setOnClickListener(tab);
		btn_fav.setOnClickListener(tab);
		refresh_lv = (PullToRefreshListView) findViewById(R.id.my_video_list);
		lv = refresh_lv.getAdapterView();
		adapter = new VideoAdapter();
		lv.setAdapter(adapter);
		loader = new AsyncImageLoader(this, 200, 3, new AsyncImageLoader.CallBack() {
			@Override
			public void loaded(String path, Bitmap bitmap) {
				// A null view means no visible row is tagged with that path any more, so the
				// bitmap is dropped.
				ImageView iv = (ImageView) lv.findViewWithTag(path);
				if (iv != null && bitmap != null) {
					iv.setImageBitmap(bitmap);
				}
			}
		});
		refresh_lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
			@Override
			public void onRefresh(int refresh_mode) {
				// Mode 1 reloads the first page; any other mode asks for the page after the last
				// item.
				getList(refresh_mode != 1);
			}
		});
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				VideoList video = new VideoList();
				// VideoList takes the idx as a string; the url and title come from the list now
				// shown.
				video.setVid("" + idx(position));
				video.setVurl(fav ? favs.get(position).getUrl() : ups.get(position).getUrl());
				video.setVtitle(name(position));
				startActivity(new Intent(MyVideoActivity.this, PlayNewsVideoActivity.class).putExtra("video", video));
			}
		});
		// showTab(false) opens on the uploads and loads their first page.
		getInfo();
		showTab(false);
	}

	private void showTab(boolean favourites) {
		fav = favourites;
		btn_up.setSelected(!fav);
		btn_fav.setSelected(fav);
		// The adapter is redrawn at once, so the newly chosen list's held items show while its
		// first page reloads.
		adapter.notifyDataSetChanged();
		refresh_lv.setRefreshing(true);
		getList(false);
	}

	private int count() {
		return fav ? favs.size() : ups.size();
	}

	private int idx(int position) {
		return fav ? favs.get(position).getIdx() : ups.get(position).getIdx();
	}

	private String name(int position) {
		return fav ? favs.get(position).getName() : ups.get(position).getTitle();
	}

	private void getInfo() {
		new Thread() {
			@Override
			public void run() {
				try {
					// Any exception, such as a missing key, is only logged, and the header keeps
					// its previous text.
					JSONObject o = new JSONObject(api.getMyVideoInfo(sp.getUid()));
					handler.obtainMessage(INFO, o.getString("name") + "  上传" + o.getString("videonum") + "个  收藏"
							+ o.getString("favnum") + "个  金币" + o.getString("coin")).sendToTarget();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	/** next: the page after the last item shown (if any), else the first page */
	private void getList(boolean next) {
		// fav is copied before the thread starts, so the reply is tagged with the tab that asked,
		// even if the user switches tabs meanwhile.
		final boolean f = fav;
		final boolean more = next && count() > 0;
		// Example: with 20 uploads whose last idx is 57, a pull-up sends lastid "57"; an empty
		// list or a first-page request sends an empty lastid.
		final String lastid = more ? "" + idx(count() - 1) : "";
		new Thread() {
			@Override
			public void run() {
				try {
					ArrayList<?> list = f ? api.getMyFavVideoList(api.getMyFavVideo(lastid))
							: api.getMyVideoList(api.getMyVideo(lastid));
					handler.obtainMessage(LIST, more ? 1 : 0, f ? 1 : 0, list).sendToTarget();
				} catch (Exception e) {
					e.printStackTrace();
					handler.obtainMessage(FAIL, "获取视频列表失败").sendToTarget();
				}
			}
		}.start();
	}

	private void delete(final Object item, final int vid) {
		new Thread() {
			@Override
			public void run() {
				try {
					// A MyVideo item is a favourite and is deleted as one; any other item is
					// deleted as an upload.
					if (item instanceof MyVideo ? api.delMyFavVideo(vid) : api.delMyVideo(vid)) {
						handler.obtainMessage(DELETED, item).sendToTarget();
						return;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Reached after a false answer or an exception, so both show the same failure
				// text.
				handler.obtainMessage(FAIL, "删除失败").sendToTarget();
			}
		}.start();
	}

	private void getCoin(final UploadData d) {
		new Thread() {
			@Override
			public void run() {
				try {
					JSONObject o = new JSONObject(api.getUploadGlod(d.getIdx()));
					// Only result 1 counts; the coin value goes in arg1 and the item in obj.
					if (o.getInt("result") == 1) {
						handler.obtainMessage(COIN, o.getInt("coin"), 0, d).sendToTarget();
						return;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// A result other than 1 and an exception both end here.
				handler.obtainMessage(FAIL, "领取失败").sendToTarget();
			}
		}.start();
	}

	private class VideoAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return count();
		}

		@Override
		public Object getItem(int position) {
			return fav ? favs.get(position) : ups.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.my_video_item, null);
			}
			ImageView iv = (ImageView) convertView.findViewById(R.id.my_video_item_pic);
			TextView tv_desc = (TextView) convertView.findViewById(R.id.my_video_item_desc);
			Button btn_coin = (Button) convertView.findViewById(R.id.my_video_item_coin);
			String image;
			if (fav) {
				MyVideo m = favs.get(position);
				image = m.getImage();
				tv_desc.setText("播放" + m.getWatch() + "  赞" + m.getGood() + "  " + m.getTime());
				btn_coin.setVisibility(View.GONE);
			} else {
				UploadData d = ups.get(position);
				image = d.getImage();
				tv_desc.setText("播放" + d.getWatch() + "  赞" + d.getGood() + "  " + d.getVtime());
				// Only uploads still at type 0 show the coin button; favourites never do.
				btn_coin.setVisibility(d.getType() == 0 ? View.VISIBLE : View.GONE);
			}
			((TextView) convertView.findViewById(R.id.my_video_item_name)).setText(name(position));
			// Tagged before loadImage so the loader's callback can find this view by path; without
			// a cached bitmap the placeholder shows meanwhile.
			iv.setTag(image);
			Bitmap bm = loader.loadImage(image);
			if (bm != null) {
				iv.setImageBitmap(bm);
			} else {
				iv.setImageResource(R.drawable.default_img_big);
			}
			// item, vid and title are taken at bind time, so the listeners set on a recycled row
			// act on the item now shown there.
			final Object item = getItem(position);
			final int vid = idx(position);
			final String title = name(position);
			btn_coin.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The cast holds because the button is visible only on upload rows.
					getCoin((UploadData) item);
				}
			});
			convertView.findViewById(R.id.my_video_item_del).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					final DialogTitleTwoBtn dialog = new DialogTitleTwoBtn(MyVideoActivity.this);
					// Only the confirm button starts the delete, after closing the dialog.
					dialog.Show("删除视频", "确定删除《" + title + "》吗？", "删除", "取消", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
							delete(item, vid);
						}
					}, null);
				}
			});
			return convertView;
		}
	}
}
