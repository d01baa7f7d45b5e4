/*
 * Shows item categories as tabbed pages and loads the categories and cities from the server on a
 * worker thread. Once the activity exists, onActivityCreated wires the header, pager and search
 * button, then starts the load. Results reach the main thread through a Handler, which swaps in
 * list_type and refreshes the tabs. A local "mine" tab is appended after the server types; its
 * position is kept in which_me, and its "hot" badge is cleared by readMyComment. The edit button
 * sends the types without that tab to BaoBaoActivity, and the page index it returns selects a
 * pager page.
 */
package com.galsalia.tv.hntvt.module.bao;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galsalia.tv.hntvt.R;
import com.galsalia.tv.hntvt.net.ServerAPI;
import com.galsalia.tv.hntvt.tools.AsyncImageLoader;
import com.galsalia.tv.hntvt.view.BaoHeadView;
import com.galsalia.tv.hntvt.view.LoaddingDialog;
import com.galsalia.tv.hntvt.view.SDpopupWindow;
import com.viewpagerindicator.HotPagerAdapter;
import com.viewpagerindicator.TabPageIndicator;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BFragment extends Fragment
{
	/**
	 * Header view; the same instance is handed to every page fragment built by BaoAdapter.
	 */
	private BaoHeadView hv;
	private TabPageIndicator tab_pager_indicator;
	private ViewPager vp;
	private FragmentPagerAdapter adapter;
	/**
	 * Each map holds "id", "name", "flg" and "hot". BaoAdapter reads this field on every call, so
	 * replacing it in the Handler changes what the pager shows. It starts empty, so there are no
	 * pages until the load succeeds.
	 */
	private ArrayList<HashMap<String, Object>> list_type = new ArrayList<HashMap<String, Object>>();
	/**
	 * Each map holds "id" and "name"; it is refilled on the worker thread in getData.
	 */
	private ArrayList<HashMap<String, Object>> list_city = new ArrayList<HashMap<String, Object>>();
	private LoaddingDialog dialog_loading;
	private Toast toast;
	private ImageView imSearch;

	private AsyncImageLoader loader;
	private View v_address;
	private TextView tv_address;
	private SDpopupWindow pop_address;
	/**
	 * One label per list_city entry, at the same index.
	 */
	private TextView[] v_city;
	/**
	 * Index of the highlighted city; 0 matches the first label, which citySelecter highlights at
	 * build time.
	 */
	private int selected_city = 0;
	private View v_zan, v_cai;
	/**
	 * Called only when the user picks a city other than the current one.
	 */
	private BaoChangeListener cityChangeListener;
	/**
	 * Index of the local "mine" tab in list_type, set to the last position when the types are
	 * built.
	 */
	private int which_me;

	/**
	 * Handler message codes. Sharing the value 10001 with REQUEST_CODE causes no clash, because
	 * one is a Handler what and the other an activity request code.
	 */
	private final int GET_DATA_SUCCESS = 10001;
	private final int GET_DATA_FAIL = 10002;

	/**
	 * Used both as the request code and as the result code that onActivityResult accepts.
	 */
	public static final int REQUEST_CODE = 10001;

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		// init must run first, because headview, viewPage, getData and the click handlers use the
		// fields it assigns. getView() is non-null here because onCreateView has already returned.
		super.onActivityCreated(savedInstanceState);
		init();
		headview();
		viewPage();
		getData();
		initSearch();
	}

	private void initSearch()
	{
		imSearch = (ImageView) getView().findViewById(R.id.ib_search);
		imSearch.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				SearchBaoDialog sbd = new SearchBaoDialog(getActivity());
				// Passes the current page's type id as a string; pages exist only after list_type
				// has been loaded.
				sbd.show(list_type.get(vp.getCurrentItem()).get("id").toString());
			}
		});
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		return inflater.inflate(R.layout.bao, null);
	}

	private void init()
	{
		hv = new BaoHeadView((ViewGroup) getView().findViewById(R.id.bao_head));
		tab_pager_indicator = (TabPageIndicator) getView().findViewById(R.id.bao_tab_page_indicator);
		vp = (ViewPager) getView().findViewById(R.id.bao_view_pager);
		dialog_loading = new LoaddingDialog(getActivity());
		// The callback finds the ImageView whose tag equals the loaded path, so only a view still
		// tagged with that path gets the bitmap. It does nothing once the fragment's view is gone.
		loader = new AsyncImageLoader(getActivity(), 128, 3, new AsyncImageLoader.CallBack()
		{
			@Override
			public void loaded(String path, Bitmap bitmap)
			{
				if (getView() == null)
					return;
				ImageView iv = (ImageView) getView().findViewWithTag(path);
				if (iv != null && bitmap != null)
					iv.setImageBitmap(bitmap);
			}
		});
		v_address = getView().findViewById(R.id.bao_city_select);
		tv_address = (TextView) getView().findViewById(R.id.bao_city_text);
		// The popup's content is filled with city labels by citySelecter.
		pop_address = new SDpopupWindow(getActivity(), ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		pop_address.setContentView(R.layout.bao_address_pop);
		pop_address.setAnimationStyle(R.style.Animations_PopDown_ScaleShowTop);
		v_zan = getView().findViewById(R.id.bao_zan);
		v_cai = getView().findViewById(R.id.bao_cai);
		// A single Toast is reused, so a new message replaces the shown text instead of queueing
		// another toast.
		toast = Toast.makeText(getActivity(), "", Toast.LENGTH_SHORT);
	}

	private void headview()
	{
		hv.getButtonLeft().setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				getActivity().finish();
			}
		});
		hv.getButtonRight().setVisibility(View.VISIBLE);
		hv.getButtonRight().setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The edit button does nothing until the types have loaded.
				if (list_type.size() > 0)
				{
					// Works on a copy so that removing the local tab leaves list_type, and
					// therefore the pager, untouched.
					ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
					list.addAll(list_type);
					int selected_item = vp.getCurrentItem();
					// Drop the local "mine" tab and keep the selection pointing at the same type
					for (int i = 0; i < list.size(); i++)
					{
						int flg = (Integer) list.get(i).get("flg");
						// Example: the list is [A, B, mine] with page 2 selected; "mine" sits at
						// i=2 and is selected, so the selection becomes 0 and the list becomes [A,
						// B]. With page 1 selected, the index stays 1.
						if (flg == -1)
						{
							if (selected_item == i)
								selected_item = 0;
							else if (selected_item > i)
								selected_item--;
							list.remove(i);
						}
					}

					Intent i = new Intent(getActivity(), BaoBaoActivity.class);
					// An ArrayList of HashMaps is Serializable, so the whole list goes through the
					// Intent.
					i.putExtra("type", list);
					i.putExtra("selected_item", selected_item);
					startActivityForResult(i, REQUEST_CODE);
				}
			}
		});
		hv.getButtonRight().setBackgroundResource(R.drawable.bao_head_right_edit_btn);
	}

	private void viewPage()
	{
		tab_pager_indicator.setItemChangeAnim(false);
		// 6dp converted to pixels for this screen's density, used for the indicator's item layout
		// parameters.
		int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6,
				getResources().getDisplayMetrics());
		tab_pager_indicator.setItemLayoutParams(px, px);
		adapter = new BaoAdapter(getChildFragmentManager());
		// The adapter is set before the indicator is attached, so the indicator can read the pages
		// and titles from it.
		vp.setAdapter(adapter);
		tab_pager_indicator.setViewPager(vp);
	}

	/**
	 * Builds pages and tab titles from list_type by position; isHot feeds the indicator's badge
	 * from each map's "hot" flag, which getData sets on every entry.
	 */
	class BaoAdapter extends FragmentPagerAdapter implements HotPagerAdapter
	{
		public BaoAdapter(FragmentManager fm)
		{
			super(fm);
		}

		@Override
		public Fragment getItem(int position)
		{
			Log.i("info", "getItem   " + position);
			HashMap<String, Object> map = list_type.get(position);
			// The casts rely on getData storing "id" as an int and "name" as a String.
			return BaoFragment.newInstance(hv, (Integer) map.get("id"), (String) map.get("name"));
		}

		@Override
		public CharSequence getPageTitle(int position)
		{
			return (String) list_type.get(position).get("name");
		}

		@Override
		public int getCount()
		{
			return list_type.size();
		}

		@Override
		public boolean isHot(int index)
		{
			return (Boolean) list_type.get(index).get("hot");
		}
	}

	/**
	 * Builds one clickable label per city inside the popup, highlights the first, and shows its
	 * name. list_city must be non-empty because entry 0 is read first.
	 */
	private void citySelecter()
	{
		tv_address.setText((String) list_city.get(0).get("name"));
		LinearLayout view = (LinearLayout) pop_address.getContentView().findViewById(R.id.bao_address_pop_l);
		float dp = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics());
		v_city = new TextView[list_city.size()];
		LinearLayout.LayoutParams lp;
		for (int i = 0; i < list_city.size(); i++)
		{
			v_city[i] = new TextView(getActivity());
			lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			lp.leftMargin = (int) (8 * dp);
			v_city[i].setLayoutParams(lp);
			v_city[i].setTextSize(17.f);
			if (i == 0)
			{
				v_city[i].setTextColor(0xffb9cdff);
				v_city[i].setBackgroundResource(R.drawable.bao_top_tab_seleced_bg);
			} else
			{
				v_city[i].setTextColor(0xffffffff);
			}
			// Padding is set after the background. The click handler re-applies it after every
			// background change, because a background drawable can replace the view's padding.
			v_city[i].setPadding((int) (2 * dp), (int) (5 * dp), (int) (2 * dp), (int) (5 * dp));
			// The index stored as the tag lets the shared click logic know which city was tapped.
			v_city[i].setTag(i);
			view.addView(v_city[i]);
			v_city[i].setText((String) list_city.get(i).get("name"));
			v_city[i].setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					pop_address.dismiss();
					int index = (Integer) v.getTag();
					// The listener fires before selected_city is updated, and only when the index
					// actually changes.
					if (selected_city != index && cityChangeListener != null)
						cityChangeListener.baoChange();
					selected_city = index;
					tv_address.setText((String) list_city.get(index).get("name"));
					float dp = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources()
							.getDisplayMetrics());
					// Restyles every label so that only the tapped one carries the selected color
					// and background.
					for (int i = 0; i < v_city.length; i++)
					{
						if (i == index)
						{
							v_city[i].setTextColor(0xffb9cdff);
							v_city[i].setBackgroundResource(R.drawable.bao_top_tab_seleced_bg);
						} else
						{
							v_city[i].setTextColor(0xffffffff);
							v_city[i].setBackgroundResource(0);
						}
						v_city[i].setPadding((int) (2 * dp), (int) (5 * dp), (int) (2 * dp), (int) (5 * dp));
					}
				}
			});
		}
		v_address.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				pop_address.showAsDropDown(v, 0, 0);
			}
		});
	}

	/**
	 * The Handler is created when the fragment is constructed on the main thread, so handleMessage
	 * runs there. If the fragment has lost its activity, the result is dropped.
	 */
	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			if (getActivity() == null)
				return;
			switch (msg.what)
			{
			case GET_DATA_SUCCESS:
				dialog_loading.dismiss();
				// Replaces the whole type list with the worker's result, then refreshes the tab
				// indicator so the tabs match it.
				list_type = (ArrayList<HashMap<String, Object>>) msg.obj;
				tab_pager_indicator.notifyDataSetChanged();

				break;
			case GET_DATA_FAIL:
				dialog_loading.dismiss();
				toast.setText("获取数据失败");
				toast.show();

				break;
			}
		}
	};

	private void getData()
	{
		// A cancelable loading dialog; cancelling it finishes the host activity instead of leaving
		// an empty screen.
		dialog_loading.show("数据加载中...", false, true, new DialogInterface.OnCancelListener()
		{
			@Override
			public void onCancel(DialogInterface dialog)
			{
				dialog_loading.dismiss();
				getActivity().finish();
			}
		});
		new Thread()
		{
			public void run()
			{
				try
				{
					try
					{
						// Waits one second before the request; an interruption is only logged and
						// the load carries on.
						sleep(1000);
					} catch (InterruptedException e)
					{
						e.printStackTrace();
					}
					ServerAPI api = new ServerAPI(getActivity());
					String data = api.getBaoTest("1", "0", "", "");
					// list_city is replaced on the worker thread and the types are handed to
					// list_type with GET_DATA_SUCCESS; the UI uses them after that.
					list_city = new ArrayList<HashMap<String, Object>>();
					// The response is parsed from the same string three times, for the "city"
					// array, the "type" array and the "unread" int.
					JSONArray json_array = new JSONObject(data).getJSONArray("city");

					for (int i = 0; i < json_array.length(); i++)
					{
						JSONObject obj = json_array.getJSONObject(i);
						HashMap<String, Object> map = new HashMap<String, Object>();
						map.put("id", obj.getInt("id"));
						map.put("name", obj.getString("name"));
						list_city.add(map);
					}

					json_array = new JSONObject(data).getJSONArray("type");
					ArrayList<HashMap<String, Object>> types = new ArrayList<HashMap<String, Object>>();
					// Local "mine" tab, appended after the server types
					HashMap<String, Object> map_me = new HashMap<String, Object>();
					// The id -11 and flg -1 mark the local tab; flg -1 is what the edit button
					// filters on.
					map_me.put("id", -11);
					map_me.put("name", "我的");
					map_me.put("flg", -1);
					int unread = new JSONObject(data).getInt("unread");
					// Only an unread value of exactly 1 turns on the badge.
					if (unread == 1)
						map_me.put("hot", true);
					else
						map_me.put("hot", false);

					for (int i = 0; i < json_array.length(); i++)
					{
						JSONObject obj = json_array.getJSONObject(i);
						int flg = obj.getInt("flg");
						HashMap<String, Object> map = new HashMap<String, Object>();
						map.put("flg", flg);
						map.put("id", obj.getInt("id"));
						map.put("name", obj.getString("name"));
						map.put("hot", false);
						types.add(map);
					}
					types.add(map_me);
					// Example: 4 server types plus "mine" give 5 entries, so which_me = 4.
					which_me = types.size() - 1;

					// The list goes to the main thread as the message object, where it becomes
					// list_type.
					handler.obtainMessage(GET_DATA_SUCCESS, types).sendToTarget();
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

	public AsyncImageLoader getAsyncImageLoader()
	{
		return loader;
	}

	public View getZanView()
	{
		return v_zan;
	}

	public View getCaiView()
	{
		return v_cai;
	}

	/**
	 * Clears the badge on the "mine" tab and redraws the tabs. It needs the load to have succeeded
	 * so that which_me points into list_type.
	 */
	public void readMyComment()
	{
		HashMap<String, Object> map = list_type.get(which_me);
		map.put("hot", false);
		list_type.set(which_me, map);
		tab_pager_indicator.notifyDataSetChanged();
	}

	public String getCityType()
	{
		return "";
	}

	/**
	 * Selects the page at this pager index.
	 */
	public void changeItem(int item)
	{
		vp.setCurrentItem(item);
	}

	public void setCityChangeListener(BaoChangeListener l)
	{
		cityChangeListener = l;
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// Stops the image loader's thread together with the fragment.
		loader.stopThread();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Acts only when both the request code and the result code equal REQUEST_CODE. The "item"
		// extra is used directly as a pager index, and since "mine" is appended last, the indexes
		// in the list sent to BaoBaoActivity match the pager positions.
		if (requestCode == REQUEST_CODE && resultCode == REQUEST_CODE)
		{
			if (data != null && data.hasExtra("item"))
				changeItem(data.getIntExtra("item", 0));
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
