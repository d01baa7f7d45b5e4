/*
 * Shows a paged, pull-to-refresh list of posts of one type, fetched from the server; tapping a
 * post opens it in a detail screen. getData requests a page on a worker thread, parses it with
 * ServerAPI, replaces or extends list, and sends a code to handler. On the main thread, handler
 * then passes list to the adapter or shows a failure toast. page keeps the server's "p" token for
 * the next request and resets to "0" on a full reload. The image loader is supplied by the caller
 * and stopped in onDestroy.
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

public class HotClasFragment extends BaoBaseFragment
{
	private String page = "0";
	private Context context;
	private ListView lv;
	/**
	 * Filter for the type of post. A value of -1 or below sends an empty type string.
	 */
	private int type_id;
	private PullToRefreshListView refresh_lv;
	private int type = 1;
	private ArrayList<BaoInfo> list = new ArrayList<BaoInfo>();
	private BaoContentAdapter adapter;
	
	public void setContext(Context context)
	{
		this.context = context;
	}
	
	private String tag;
	private AsyncImageLoader loader ;
	
	/**
	 * Fields are set directly on the new instance, and the loader is the one the caller passes in.
	 */
	public static HotClasFragment newInstance(Context context,int type_id,String tag,AsyncImageLoader loader)
	{
		HotClasFragment fragment = new HotClasFragment();
		fragment.setContext(context);
		fragment.tag = tag;
		fragment.type_id = type_id;
		fragment.loader = loader;
		
		return fragment;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// A fragment the system recreates was not made by newInstance: its activity is the context.
		if (context == null)
			context = getActivity();
		init();
		listview();
		// Posted so the first load starts after onActivityCreated returns; by then refresh_lv
		// already shows the refreshing state.
		handler.post(new Runnable() {
			
			@Override
			public void run()
			{
				getData(false);
			}
		});
	}

	private Toast  toast;
	private void init()
	{
		refresh_lv = (PullToRefreshListView) getView().findViewById(R.id.bao_list_lv);
		toast = Toast.makeText(context, "", Toast.LENGTH_SHORT);
	}
	
	private void listview()
	{
		lv = refresh_lv.getAdapterView();
		adapter = new BaoContentAdapter(context, list,loader);
		lv.setAdapter(adapter);
		refresh_lv.setRefreshing(true);
		refresh_lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
			
			@Override
			public void onRefresh(int refresh_mode)
			{
				// Mode 1 reloads from page "0"; any other mode fetches the next page and appends
				// it.
				if(refresh_mode == 1)
				{
					getData(false);
				}else
				{
					getData(true);
				}
			}
		});
		
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				Intent i = new Intent(context,BaoInfoActivity.class);
				// Passes the tapped BaoInfo itself as the extra, so BaoInfo must be a type an
				// Intent can carry.
				i.putExtra("info", list.get(position));
				startActivity(i);
			}
		});
	}
	
	private void getData(final boolean more)
	{
		if(!more)page="0";
		new Thread(){
			public void run() {
				ServerAPI api = new ServerAPI(context);
				try
				{
					String type = "";
					// For example, type_id 3 sends "3", while type_id -1 sends "".
					if(type_id>-1)type=type_id+"";
					String data = api.getBaoTest("1", page, type,"1");
					JSONObject obj = new JSONObject(data);
					// Stores the server's "p" as the page to request next.
					page = obj.getString("p");
					ArrayList<BaoInfo> list_tmp = api.paserBaoData(data);
					// A new list is built here on the worker thread, as a copy when appending,
					// so the adapter only sees it when handler calls dataChange.
					if(more)
					{
						list = new ArrayList<BaoInfo>(list);
						list.addAll(list_tmp);
					}else
					{
						list = list_tmp;
					}
					handler.sendEmptyMessage(GET_DATA_SUCCESS);
				} catch (ClientProtocolException e)
				{
					e.printStackTrace();
					handler.sendEmptyMessage(GET_DATA_FAIL);
				} catch (IOException e)
				{
					e.printStackTrace();
					handler.sendEmptyMessage(GET_DATA_FAIL);
				} catch (JSONException e)
				{
					e.printStackTrace();
					handler.sendEmptyMessage(GET_DATA_FAIL);
				}
			};
		}.start();
	}
	
	private final int GET_DATA_SUCCESS = 10001;
	private final int GET_DATA_FAIL = 10002;
	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			if(context!=null)
			{
				// Ends the refreshing state for success and failure alike.
				refresh_lv.onRefreshComplete();
				switch (msg.what)
				{
					case GET_DATA_SUCCESS:
							adapter.dataChange(list);
						break;
	
					case GET_DATA_FAIL:
						toast.setText("获取数据失败");
						toast.show();
						break;
	
				}
			}
		}
	};
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		return inflater.inflate(R.layout.bao_list, null);
	}

	@Override
	public void refreshData()
	{
		if(refresh_lv!=null)
		{
			refresh_lv.setRefreshing(true);
			getData(false);
		}
	}
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// Stops the thread of the loader passed to newInstance.
		loader.stopThread();
	}
}
