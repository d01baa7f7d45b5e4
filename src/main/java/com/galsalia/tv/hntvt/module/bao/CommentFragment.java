/*
 * Shows a paged, pull-to-refresh list of the user's comments fetched from the server. getData
 * fetches one page on a worker thread into list_tmp and sends a code to handler. On the main
 * thread, handler either replaces list with a copy of that page or appends the page to it, then
 * hands list to the adapter. page holds the token the server returned and is sent with the next
 * request, and a full refresh resets it to "0". Head images load through a loader created in init
 * and stopped in onDestroy.
 */
package com.galsalia.tv.hntvt.module.bao;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.galsalia.tv.hntvt.R;
import com.galsalia.tv.hntvt.beans.BaoCommet;
import com.galsalia.tv.hntvt.beans.BaoInfo;
import com.galsalia.tv.hntvt.net.ServerAPI;
import com.galsalia.tv.hntvt.refreshlistview.PullToRefreshBase;
import com.galsalia.tv.hntvt.refreshlistview.PullToRefreshListView;
import com.galsalia.tv.hntvt.tools.AsyncImageLoader;
import com.galsalia.tv.hntvt.tools.SharePref;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentFragment extends BaoBaseFragment
{
	private String tag;
	private Context context;
	private AsyncImageLoader loader ;
	public void setContext(Context context)
	{
		this.context = context;
	}
	
	public static CommentFragment newInstance(Context context,String tag)
	{
		CommentFragment fragment = new CommentFragment();
		fragment.setContext(context);
		fragment.tag = tag;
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
		listView();
		// The first load and the readMyComment call are posted, so they run after
		// onActivityCreated returns. The call casts context to BaoActivity, so this fragment needs
		// that activity as its host.
		handler.post(new Runnable() {
			
			@Override
			public void run()
			{
				getData(false);
				((BaoActivity)context).getBFragment().readMyComment();
			}
		});
		
	}

	private Toast toast;
	private PullToRefreshListView refresh_lv;
	private ListView lv;
	private MyCommentAdapter adapter;
	private ArrayList<BaoCommet> list = new ArrayList<BaoCommet>();
	private ArrayList<BaoCommet> list_tmp = new ArrayList<BaoCommet>();
	private String page = "0";
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		return inflater.inflate(R.layout.bao_list, null);
	}
	
	private void init()
	{
		refresh_lv = (PullToRefreshListView) getView().findViewById(R.id.bao_list_lv);
		lv = refresh_lv.getAdapterView();
		// The callback looks up the ImageView whose tag equals the loaded path, as set by the
		// adapter. It does nothing if no row carries that tag any more or the bitmap is null.
		loader = new AsyncImageLoader(getActivity(), 128, 3, new AsyncImageLoader.CallBack() {
			
			@Override
			public void loaded(String path, Bitmap bitmap)
			{
				ImageView iv = (ImageView) getView().findViewWithTag(path);
				if(iv!=null&&bitmap!=null)
				{
					iv.setImageBitmap(bitmap);
				}
			}
		});
		toast = Toast.makeText(getActivity(), "", Toast.LENGTH_SHORT);
	}
	
	
	private void listView()
	{
		adapter = new MyCommentAdapter(getActivity(),list,loader);
		lv.setAdapter(adapter);
		// Shows the refreshing state at once, to match the first load that onActivityCreated
		// posts.
		refresh_lv.setRefreshing(true);
		refresh_lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
			
			@Override
			public void onRefresh(int refresh_mode)
			{
				// Mode 1 is a full reload from page "0"; any other mode loads the next page and
				// appends it.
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
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id)
			{
				// Opens the detail screen with a BaoInfo that holds only the comment's id and the
				// current user's name, uid and head picture from SharePref. Its other fields are
				// empty strings, null or 0.
				BaoCommet b = list.get(position);
				SharePref sp = new SharePref(getActivity());
				Intent i = new Intent(getActivity(), BaoInfoActivity.class);
				BaoInfo info = new BaoInfo(b.getId(), sp.getUserName(),"", "", "", "", "", sp.getUid(), sp.getRandomHeadPic_str(), "", null, 0, "", "", "");
				i.putExtra("info", info);
				startActivity(i);
			}
		});
	}
	
	
	private void getData(final boolean more)
	{
		if(!more)
		{
			page="0";
		}
		new Thread(){
			public void run() {
				if(context!=null)
				{
					ServerAPI api = new ServerAPI(context);
					try
					{
						String data = api.getBaoMyComment(page);
						
						JSONObject obj = new JSONObject(data);
						// page is sent with the request and then overwritten with the server's "p"
						// value, so the next append asks for the following page.
						page  = obj.getString("p");
						JSONArray array  = obj.getJSONArray("n");
						list_tmp = new ArrayList<BaoCommet>();
						for (int i = 0; i < array.length(); i++)
						{
							BaoCommet b = new BaoCommet();
							JSONObject item = array.getJSONObject(i);
							b.setC(item.getString("c"));
							b.setId(item.getString("id"));
							b.setPid(item.getString("pid"));
							b.setT(item.getString("t"));
							b.setTime(item.getString("time"));
							b.setUid(item.getString("uid"));
							b.setUname(item.getString("uname"));
							// "uimg" is optional, unlike the other keys; a missing one of those
							// throws JSONException and ends in GET_DATA_FAIL.
							if(item.has("uimg"))
							{
								b.setUserimg(item.getString("uimg"));
							}
							list_tmp.add(b);
						}
						
						if(more)
						{
							handler.sendEmptyMessage(GET_DATA_MORE);
						}else
						{
							handler.sendEmptyMessage(GET_DATA_SUCCESS);
						}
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
				}
			};
		}.start();
	}
	
	private final int GET_DATA_SUCCESS = 10001;
	private final int GET_DATA_MORE = 10002;
	private final int GET_DATA_FAIL = 10003;
	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			if(context!=null)
			{
				// The refreshing state ends for every message, whether it reports success or
				// failure.
				refresh_lv.onRefreshComplete();
				switch (msg.what)
				{
					case GET_DATA_SUCCESS:
						// A clone, so a later addAll changes list and leaves list_tmp as it was.
						list = (ArrayList<BaoCommet>) list_tmp.clone();
						adapter.dataChange(list);
						break;
						
					case GET_DATA_MORE:
						// Appends the new page after the rows already shown.
						list.addAll(list_tmp);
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
		// Stops the thread of the loader created in init.
		loader.stopThread();
	}
}
