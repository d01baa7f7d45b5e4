/*
 * Shows a pull-to-refresh list of BaoInfo rows of one type, filled page by page from the server.
 * After the view exists, onActivityCreated finds the list, binds a BaoContentAdapter using the
 * image loader passed to newInstance, and queues a first load. getData runs the request on a new
 * thread, stores the server's next-page token in page and swaps in a new list. It then signals
 * handler, which ends the refresh spinner on the main thread and either hands the list to the
 * adapter or shows a failure toast. Pull-down restarts from page "0"; pull-up continues from the
 * stored token.
 */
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
import com.galsalia.tv.hntvt.tools.AsyncImageLoader;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

public class NewClasFragment extends BaoBaseFragment {
	private Context context;
	private PullToRefreshListView refresh_lv;
	private ListView lv;
	private BaoContentAdapter adapter;
	private ArrayList<BaoInfo> list = new ArrayList<BaoInfo>();
	private Toast toast;
	private String tag;
	private int type_id;
	private AsyncImageLoader loader;
	private String page;

	public void setContext(Context context) {
		this.context = context;
	}

	/**
	 * The image loader is not created here: the caller supplies it, and this fragment never stops
	 * it.
	 */
	public static NewClasFragment newInstance(Context context, int type_id,
			String tag, AsyncImageLoader loader) {
		NewClasFragment f = new NewClasFragment();
		f.setContext(context);
		f.tag = tag;
		f.type_id = type_id;
		f.loader = loader;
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
		// Posting defers the first load until after onActivityCreated returns, once the adapter
		// and listeners are in place.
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
	}

	/**
	 * Runs after init, which must already have set refresh_lv. setRefreshing(true) shows the
	 * spinner before the first load starts.
	 */
	private void listview() {
		lv = refresh_lv.getAdapterView();
		adapter = new BaoContentAdapter(context, list, loader);
		lv.setAdapter(adapter);
		refresh_lv.setRefreshing(true);
		refresh_lv
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {

					@Override
					public void onRefresh(int refresh_mode) {
						// Mode 1 reloads from the first page; any other mode appends the next
						// page.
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
				// No header view is added, so the position indexes list directly.
				Intent i = new Intent(context, BaoInfoActivity.class);
				i.putExtra("info", list.get(position));
				NewClasFragment.this.startActivity(i);
			}
		});
	}

	private final int GET_DATA_SUCCESS = 10001;
	private final int GET_DATA_FAIL = 10002;
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// This check depends on the context set in newInstance or onActivityCreated, not on
			// whether the fragment is still attached.
			if (context != null) {
				refresh_lv.onRefreshComplete();
				switch (msg.what) {
				case GET_DATA_SUCCESS:
					// The list reference is passed again because each load swaps in a new list
					// object.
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

	/**
	 * page is shared with the worker thread. A refresh resets it before the thread starts, and
	 * each reply overwrites it with its "p" value, which the next load-more then sends.
	 */
	private void getData(final boolean loadMore) {
		if (!loadMore) {
			page = "0";
		}
		new Thread() {
			@Override
			public void run() {
				ServerAPI api = new ServerAPI(context);
				try {
					// A type_id of -1 or below sends an empty type; for example, type_id 3 becomes
					// "3".
					String type = "";
					if (type_id > -1) {
						type += type_id;
					}
					String data = api.getBaoTest("0", page, type, "1");
					JSONObject obj = new JSONObject(data);
					page = obj.getString("p");
					// If any of the three caught failures occurs, the list is left unchanged, so
					// the rows already shown stay.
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
		// refresh_lv is set only in init, so a call made before onActivityCreated does nothing.
		if (refresh_lv != null) {
			refresh_lv.setRefreshing(true);
			getData(false);
		}
	}

}
