package com.galsalia.tv.hntvt.module.bao;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.galsalia.tv.hntvt.R;
import com.galsalia.tv.hntvt.beans.BaoInfo;
import com.galsalia.tv.hntvt.net.ServerAPI;
import com.galsalia.tv.hntvt.refreshlistview.PullToRefreshBase;
import com.galsalia.tv.hntvt.refreshlistview.PullToRefreshListView;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Pull-to-refresh list of BaoInfo rows from getMyBaoTest, paged by the "p" value the server
 * returns.
 */
public class MyBaoFragment extends BaoBaseFragment {
	private Context context;
	private PullToRefreshListView refresh_lv;
	private ListView lv;
	private MyBaoContentAdapter adapter;
	private ArrayList<BaoInfo> list = new ArrayList<BaoInfo>();
	private Toast toast;
	private String tag;
	private String page;

	public void setContext(Context context) {
		this.context = context;
	}

	/**
	 * Context and tag are stored in fields, not in arguments, so they hold only on instances built
	 * through this method; a recreated one takes its activity as context in onActivityCreated.
	 */
	public static MyBaoFragment newInstance(Context context, String tag) {
		MyBaoFragment f = new MyBaoFragment();
		f.setContext(context);
		f.tag = tag;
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
		// The first load is posted to the main thread so it runs after onActivityCreated has
		// returned and the adapter is attached.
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
		toast = Toast.makeText(getActivity(), "", Toast.LENGTH_SHORT);
	}

	private void listview() {
		lv = refresh_lv.getAdapterView();
		// The hosting activity must be a BaoActivity or this cast throws; its fragment owns the
		// shared image loader.
		adapter = new MyBaoContentAdapter(getActivity(), list,
				((BaoActivity) getActivity()).getBFragment()
						.getAsyncImageLoader());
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
				Intent i = new Intent(MyBaoFragment.this.getActivity(),
						BaoInfoActivity.class);
				// Position maps straight to the list index because this list view adds no header.
				i.putExtra("info", list.get(position));
				MyBaoFragment.this.startActivity(i);
			}
		});
	}

	private final int GET_DATA_SUCCESS = 10001;
	private final int GET_DATA_FAIL = 10002;
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// A reply can arrive after the fragment is detached; then getActivity() is null and no
			// view is touched.
			if (getActivity() != null) {
				refresh_lv.onRefreshComplete();
				switch (msg.what) {
				case GET_DATA_SUCCESS:
					// The current list reference is handed over again because each load replaces
					// the list object instead of refilling it.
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
		// A refresh restarts at page "0"; load-more keeps the cursor from the previous reply.
		if (!loadMore) {
			page = "0";
		}
		new Thread() {
			@Override
			public void run() {
				if (context != null) {
					ServerAPI api = new ServerAPI(context);
					try {
						String data = api.getMyBaoTest(page);
						JSONObject obj = new JSONObject(data);
						// A missing "p" throws JSONException, which ends in the failure message.
						page = obj.getString("p");
						ArrayList<BaoInfo> list_tmp = api.paserBaoData(data);
						// Load-more appends to a copy of the rows already shown, so the adapter's
						// list changes only when handler hands it over; a refresh replaces them.
						if (loadMore) {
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
		// Calls made before onActivityCreated are ignored, since the list view is not found yet.
		if (refresh_lv != null) {
			refresh_lv.setRefreshing(true);
			getData(false);
		}
	}

}
