/*
 * Shows a pull-to-refresh list of BaoInfo items from the server, with an optional banner image
 * above them. onActivityCreated builds the views in init and listview, then starts the first load.
 * getData fetches one page on a worker thread, replaces or extends the shared list and the fields
 * page and img, and signals the handler, which updates the banner and gives the list to the
 * adapter on the handler's thread. Pulling from the top reloads from page "0"; any other pull mode
 * appends the next page. The host context must be a BaoActivity, because the list setup and each
 * request read data through its getBFragment().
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

public class HotFragment extends BaoBaseFragment {
	private Context context;
	private String tag;
	private PullToRefreshListView refresh_lv;
	private ListView lv;
	private BaoContentAdapter adapter;
	private int type_id;
	/**
	 * Page token for the next request, kept as a string; "0" starts from the beginning, and each
	 * successful response replaces it with its "p" value.
	 */
	private String page = "0";
	private ArrayList<BaoInfo> list = new ArrayList<BaoInfo>();
	private ImageView iv_head;
	private LinearLayout l_head;
	/**
	 * Banner image path from the latest response that had an "img" key; a response without that
	 * key leaves the previous value in place.
	 */
	private String img = "";
	private AsyncImageLoader loader;
	private Toast toast;

	public void setContext(Context context) {
		this.context = context;
	}

	/**
	 * Only this factory sets tag and type_id; a fragment built any other way keeps type_id at 0,
	 * which still passes the type_id > -1 check in getData.
	 */
	public static HotFragment newInstance(Context context, int type_id,
			String tag) {
		HotFragment fragment = new HotFragment();
		fragment.setContext(context);
		fragment.tag = tag;
		fragment.type_id = type_id;
		return fragment;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A fragment the system recreates was not made by newInstance: its activity is the context.
		if (context == null)
			context = getActivity();

		init();

		listview();

		// Posting defers the first load until after the current main-thread message, so it starts
		// once onActivityCreated has returned.
		handler.post(new Runnable() {
			public void run() {
				getData(false);
			}
		});
	}

	private void init() {
		refresh_lv = (PullToRefreshListView) getView().findViewById(
				R.id.bao_list_lv);

		toast = Toast.makeText(context, "", Toast.LENGTH_SHORT);

		// This callback is the second way the banner becomes visible, besides the direct loadImage
		// result in handleMessage; it only shows non-null bitmaps and never hides the banner.
		loader = new AsyncImageLoader(getActivity(), 300, 1, new AsyncImageLoader.CallBack() {

			@Override
			public void loaded(String path, Bitmap bitmap) {
				if (bitmap != null) {
					iv_head.setVisibility(View.VISIBLE);
					iv_head.setImageBitmap(bitmap);
				}
			}
		});
	}

	/**
	 * 列表设定
	 */
	private void listview() {
		lv = refresh_lv.getAdapterView();
		l_head = new LinearLayout(getActivity());
		iv_head = new ImageView(getActivity());
		// The banner is 100 dp tall, converted to pixels for the screen; at a density of 2 that is
		// 200 px.
		AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
				(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
						100, getResources().getDisplayMetrics()));
		iv_head.setLayoutParams(lp);
		iv_head.setScaleType(ImageView.ScaleType.FIT_XY);
		iv_head.setImageResource(R.drawable.default_img_big);
		// Hidden until a bitmap arrives, so a list without a banner shows no empty gap.
		iv_head.setVisibility(View.GONE);
		l_head.addView(iv_head);

		lv.addHeaderView(l_head);

		// Casting context to BaoActivity throws ClassCastException for any other host.
		adapter = new BaoContentAdapter(context, list, ((BaoActivity) context)
				.getBFragment().getAsyncImageLoader());
		lv.setAdapter(adapter);
		refresh_lv.setRefreshing(true);
		refresh_lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
			@Override
			public void onRefresh(int refresh_mode) {
				// mode 1: pulled from the top, reload from the first page
				if (refresh_mode == 1)
					getData(false);
				else
					getData(true);
			}
		});
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Positions count the header row, so subtracting the header count maps a tap to
				// its list index; a tap on the banner gives -1 and is ignored.
				int item = position - lv.getHeaderViewsCount();
				if (item >= 0) {
					Intent i = new Intent(context, BaoInfoActivity.class);
					i.putExtra("info", list.get(item));
					startActivity(i);
				}
			}
		});
	}

	/**
	 * 获取数据 --- more:上拉标记
	 */
	private void getData(final boolean more) {
		if (!more) {
			page = "0";
		}
		new Thread() {
			public void run() {
				ServerAPI api = new ServerAPI(context);
				try {
					String type = "";
					// A type_id of -1 or less sends an empty type, so the request is not filtered
					// by type.
					if (type_id > -1)
						type = type_id + "";
					String data = api.getBaoTest(
							"1",
							page,
							type,
							((BaoActivity) context).getBFragment()
									.getCityType());
					JSONObject obj = new JSONObject(data);
					page = obj.getString("p");
					if (obj.has("img"))
						img = obj.getString("img");
					// paserBaoData parses the same response text that was just read for "p" and
					// "img".
					ArrayList<BaoInfo> list_tmp = api.paserBaoData(data);
					// Append mode extends a copy of the current list. Either way a new list object
					// is swapped in, which handleMessage then hands to the adapter.
					if (more) {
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
			};
		}.start();
	}

	private final int GET_DATA_SUCCESS = 10001;
	private final int GET_DATA_FAIL = 10002;
	/**
	 * The no-argument Handler binds to the looper of the thread that creates the fragment, so
	 * handleMessage runs there rather than on the worker thread.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			// context is set through newInstance or onActivityCreated. Without it, results are
			// dropped.
			if (context != null) {
				refresh_lv.onRefreshComplete();
				switch (msg.what) {
				case GET_DATA_SUCCESS:
					// A blank img hides the banner; otherwise loadImage either returns a bitmap to
					// show at once or null, which leaves the banner unchanged here.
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
					toast.setText("\u83b7\u53d6\u6570\u636e\u5931\u8d25");
					toast.show();
					break;
				}
			}
		};
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.bao_list, null);
	}

	@Override
	public void refreshData() {
		// refresh_lv is set only in init, so calls made before onActivityCreated do nothing
		// instead of failing.
		if (refresh_lv != null) {
			refresh_lv.setRefreshing(true);
			getData(false);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		loader.stopThread();
	}

}
