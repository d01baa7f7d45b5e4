/*
 * Shows a pull-to-refresh list of BaoInfo rows for one type and the current city, with an optional
 * banner image above the rows. onActivityCreated builds a private image loader for the banner,
 * adds a hidden 100dp banner as a list header, binds the adapter to the BaoActivity's shared
 * loader and queues the first load. getData fetches a page on a worker thread and records the
 * next-page token and the banner path. It then signals handler, which ends the refresh, updates
 * the banner and hands the new list to the adapter. The private loader is stopped in onDestroy.
 */
package com.galsalia.tv.hntvt.module.bao;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.galsalia.tv.hntvt.R;
import com.galsalia.tv.hntvt.beans.BaoInfo;
import com.galsalia.tv.hntvt.net.ServerAPI;
import com.galsalia.tv.hntvt.refreshlistview.PullToRefreshBase;
import com.galsalia.tv.hntvt.refreshlistview.PullToRefreshListView;
import com.galsalia.tv.hntvt.tools.AsyncImageLoader;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

public class NewFragment extends BaoBaseFragment {
	private Context context;
	private PullToRefreshListView refresh_lv;
	private ImageView iv_head;
	private ListView lv;
	private LinearLayout l_head;
	private BaoContentAdapter adapter;
	private ArrayList<BaoInfo> list = new ArrayList<BaoInfo>();
	private Toast toast;
	private String tag;
	private int type_id;
	private String page;
	private AsyncImageLoader loader;
	/**
	 * Holds the banner image path from the last reply that carried an "img" key; an empty or blank
	 * value hides the banner.
	 */
	private String img = "";

	public void setContext(Context context) {
		this.context = context;
	}

	public static NewFragment newInstance(Context context, int type_id,
			String tag) {
		NewFragment f = new NewFragment();
		f.setContext(context);
		f.tag = tag;
		f.type_id = type_id;
		return f;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A fragment the system recreates was not made by newInstance: its activity is the context.
		if (context == null)
			context = getActivity();
		init();
		listview();
		handler.post(new Runnable() {

			@Override
			public void run() {
				getData(false);
			}
		});
	}

	private void init() {
		refresh_lv = (PullToRefreshListView) getView().findViewById(
				R.id.bao_list_lv);
		toast = Toast.makeText(context, "", Toast.LENGTH_SHORT);
		// This loader serves only the banner. Its callback ignores the path and shows iv_head with
		// any bitmap that finishes loading after loadImage first returned null.
		loader = new AsyncImageLoader(getActivity(), 300, 1,
				new AsyncImageLoader.CallBack() {

					@Override
					public void loaded(String path, Bitmap bitmap) {
						if (bitmap != null) {
							iv_head.setVisibility(View.VISIBLE);
							iv_head.setImageBitmap(bitmap);
						}
					}

				});
	}

	private void listview() {
		lv = refresh_lv.getAdapterView();
		// The image sits inside a wrapper layout, which stays in the list as the header even while
		// the image is GONE.
		l_head = new LinearLayout(getActivity());
		// 图片
		iv_head = new ImageView(getActivity());
		// Converts 100dp to pixels for the current screen density; for example, 100dp is 200px at
		// density 2.0.
		AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT,
				(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
						100, getResources().getDisplayMetrics()));
		iv_head.setLayoutParams(lp);
		iv_head.setScaleType(ImageView.ScaleType.FIT_XY);
		iv_head.setImageResource(R.drawable.default_img_big);
		iv_head.setVisibility(View.GONE);

		l_head.addView(iv_head);

		lv.addHeaderView(l_head);

		// context must be a BaoActivity here and in getData, or the cast throws.
		adapter = new BaoContentAdapter(context, list,
				((BaoActivity) context).getBFragment().getAsyncImageLoader());
		lv.setAdapter(adapter);
		refresh_lv.setRefreshing(true);
		refresh_lv
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {

					@Override
					public void onRefresh(int refresh_mode) {
						if (refresh_mode == 1) { // 下拉刷新
							getData(false);
						} else { // 上拉加载
							getData(true);
						}
					}
				});
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The header takes position 0, so rows are offset. With one header, position 3
				// opens list index 2, and a tap on the header gives -1 and is ignored.
				int n = position - lv.getHeaderViewsCount();
				if (n >= 0) {
					Intent i = new Intent(context, BaoInfoActivity.class);
					i.putExtra("info", list.get(n));
					NewFragment.this.startActivity(i);
				}
			}
		});
	}

	private final int GET_DATA_SUCCESS = 10001;
	private final int GET_DATA_FAIL = 10002;
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (context != null) {
				refresh_lv.onRefreshComplete();
				switch (msg.what) {
				case GET_DATA_SUCCESS:
					// A bitmap that loadImage returns at once is shown here. When it returns null,
					// the callback set in init shows the image once it loads. A blank path hides
					// the banner.
					if (!img.trim().equals("")) {
						Bitmap bm = loader.loadImage(img);
						if (bm != null) {
							iv_head.setVisibility(View.VISIBLE);
							iv_head.setImageBitmap(bm);
						}
					} else {
						iv_head.setVisibility(View.GONE);
					}
					adapter.dataChange(list);
					break;
				case GET_DATA_FAIL:
					toast.setText("获取数据失败");
					toast.show();
					break;
				default:
					break;
				}
			}
		}
	};

	private void getData(final boolean loadMore) {
		if (!loadMore) {
			page = "0";
		}
		new Thread() {
			@Override
			public void run() {
				ServerAPI api = new ServerAPI(context);
				try {
					String type = "";
					if (type_id > -1) {
						type += type_id;
					}
					// The city type is read from the activity's fragment at request time, so each
					// load uses whatever city is current then.
					String data = api
							.getBaoTest("0",
									page,
									type,
									((BaoActivity) context).getBFragment()
											.getCityType());
					JSONObject obj = new JSONObject(data);
					page = obj.getString("p");
					// If a reply has no "img" key, img keeps its earlier value and the previous
					// banner path is used again.
					if (obj.has("img")) {
						img = obj.getString("img");
					}
					ArrayList<BaoInfo> list_tmp = api.paserBaoData(data);
					if (loadMore) {
						// A copy is extended, so the adapter's list changes only when handler
						// hands this one over.
						list = new ArrayList<BaoInfo>(list);
						list.addAll(list_tmp);
					} else {
						list = list_tmp;
					}
					handler.sendEmptyMessage(GET_DATA_SUCCESS);
				} catch (ClientProtocolException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(GET_DATA_FAIL);
				} catch (IOException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(GET_DATA_FAIL);
				} catch (JSONException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(GET_DATA_FAIL);
				}
			}
		}.start();

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.bao_list, null);
	}

	@Override
	public void refreshData() {
		if (refresh_lv != null) {
			refresh_lv.setRefreshing(true);
			getData(false);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Only the private banner loader is stopped here; the adapter's loader comes from the
		// activity's fragment and is left alone.
		loader.stopThread();
	}
}
