/*
 * Shows last week's dice-game ranking in a pull-to-refresh list. On activity creation it binds the
 * list, attaches an adapter to the shared list field and starts a fetch thread. The thread swaps
 * in the parsed list and posts a success or failure code, and the main-thread handler then updates
 * the adapter or shows a toast. Each pull starts another fetch the same way.
 */
package com.galsalia.tv.hntvt.module.yaosaizi;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.galsalia.tv.hntvt.R;
import com.galsalia.tv.hntvt.beans.YSZGodSort;
import com.galsalia.tv.hntvt.net.ServerAPI;
import com.galsalia.tv.hntvt.refreshlistview.PullToRefreshBase;
import com.galsalia.tv.hntvt.refreshlistview.PullToRefreshListView;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

/**
 *  摇色子排名——上周排名
 */
public class YSZGodSortLastFragment extends Fragment{
	
	/**
	 * The fetch thread replaces this reference; the handler passes the new one to the adapter.
	 */
	private ArrayList<YSZGodSort> 	list = new ArrayList<YSZGodSort>();
	private YszSortAdapter 			adapter;
	private PullToRefreshListView 	refresh_list;
	private ListView 				lv;
	private YSZGodSort				sort;
	private Toast 					toast;
	
	/**
	 * Message codes sent from the loading thread.
	 */
	private final int UPDATE_SUCCESS 	= 10000;
	private final int UPDATE_FAIL 		= 10001;
	
	/**
	 * Runs on the main thread; both outcomes end the refresh indicator so the list can be pulled
	 * again.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case UPDATE_SUCCESS:
				refresh_list.onRefreshComplete();     
				adapter.dataChange(list);
				break;
			case UPDATE_FAIL:
				refresh_list.onRefreshComplete();
				toast.setText("读取数据失败，请检查网络");
				toast.show();
				break;
			}
		}
	};

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// init must run first, because listView and the handler use refresh_list and toast.
		init();
		listView();
		getData();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		return inflater.inflate(R.layout.ysz_god_sort_last_week, null);
	}
	
	private void init(){
		refresh_list = (PullToRefreshListView) getView().findViewById(R.id.ysz_god_sort_last_week_lv);
		toast = Toast.makeText(getActivity(), "",Toast.LENGTH_LONG);
	}
	
	private void listView(){
		refresh_list.setRefreshing(true);
		lv = refresh_list.getAdapterView();
		adapter = new YszSortAdapter(getActivity(),list);
		lv.setAdapter(adapter);
		refresh_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
			@Override
			public void onRefresh(int refresh_mode) {
				getData();
			}
		});
	}
	
	/**
	 * A new thread is made per call; only these three exception types report failure, and list
	 * keeps its old contents when one occurs.
	 */
	private void getData() {
		new Thread(){
			@Override
			public void run() {
				try {
					ServerAPI api = new ServerAPI(getActivity());
					list = api.getYszGodLastWeekSort();
					handler.sendEmptyMessage(UPDATE_SUCCESS);
				} catch (ClientProtocolException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(UPDATE_FAIL);
				} catch (IOException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(UPDATE_FAIL);
				} catch (JSONException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(UPDATE_FAIL);
				}
			};}.start();
	}
}
