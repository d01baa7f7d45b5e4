/*
 * Shows a goods list and, for a logged-in user, an exchange record list, in two pull-to-refresh
 * views with only one visible at a time. Each fetch runs on a new thread through ServerAPI and
 * comes back to the UI thread through the handler. The handler merges the page into goods or
 * records and hands that list to the matching adapter. goodsPage, goodsPages and recordPage are
 * written only in the handler and read by the refresh listeners to pick the next page. The
 * header's right button swaps the views via showRecord.
 */
package com.galsalia.tv.hntvt.module.mainpage.shop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.galsalia.tv.hntvt.R;
import com.galsalia.tv.hntvt.beans.Goods;
import com.galsalia.tv.hntvt.beans.GoodsExchange;
import com.galsalia.tv.hntvt.net.ServerAPI;
import com.galsalia.tv.hntvt.refreshlistview.PullToRefreshBase;
import com.galsalia.tv.hntvt.refreshlistview.PullToRefreshListView;
import com.galsalia.tv.hntvt.tools.AsyncImageLoader;
import com.galsalia.tv.hntvt.tools.GlobalUtils;
import com.galsalia.tv.hntvt.tools.SharePref;
import com.galsalia.tv.hntvt.view.HeadView;
import com.galsalia.tv.hntvt.view.LoginDialog;

import java.util.ArrayList;

/**
 * 金币商城：商品列表（分页，上拉加载下一页）与已登录用户的兑换记录，标题栏右键在两者间切换
 */
public class ShopActivity extends Activity {
	/**
	 * Message codes for the handler; a failed fetch of either list sends GET_DATA_FAIL with no
	 * page data, so the lists keep what they already had.
	 */
	private static final int GET_GOODS_SUCCESS = 1;
	private static final int GET_RECORD_SUCCESS = 2;
	private static final int GET_DATA_FAIL = 3;
	private HeadView head;
	private PullToRefreshListView refreshGoods, refreshRecord;
	private ListView lvGoods;
	private GoodsAdapter goodsAdapter;
	private ExchangeAdapter exchangeAdapter;
	private AsyncImageLoader loader;
	private ArrayList<Goods> goods = new ArrayList<Goods>();
	private ArrayList<GoodsExchange> records = new ArrayList<GoodsExchange>();
	/** 已加载到的页和总页数（商品），已加载到的页（兑换记录） */
	private int goodsPage, goodsPages, recordPage;
	/** 当前显示：SHOP_RECORD_NO 商品列表，SHOP_RECORD_YES 兑换记录 */
	private String record = GlobalUtils.SHOP_RECORD_NO;
	private ServerAPI api;
	private SharePref sharePref;
	private Toast toast;

	/** Worker threads post the parsed page in obj, the page asked for in arg1 (and the page count in arg2). */
	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			// Both views are completed on every message, because the message does not say which
			// view started the fetch.
			refreshGoods.onRefreshComplete();
			refreshRecord.onRefreshComplete();
			switch (msg.what) {
			case GET_GOODS_SUCCESS:
				// Page 1 replaces the list, as after a pull-down refresh; any other page is
				// appended after the pages already held.
				if (msg.arg1 == 1) {
					goods.clear();
				}
				goods.addAll((ArrayList<Goods>) msg.obj);
				goodsPage = msg.arg1;
				// The page count comes with each goods page, so goodsPages follows the server's
				// latest answer.
				goodsPages = msg.arg2;
				goodsAdapter.dataChange(goods);
				break;
			case GET_RECORD_SUCCESS:
				ArrayList<GoodsExchange> list = (ArrayList<GoodsExchange>) msg.obj;
				if (msg.arg1 == 1) {
					records.clear();
				}
				// An empty page is past the end: the next pull asks for the same page again.
				if (list.size() > 0) {
					recordPage = msg.arg1;
				}
				records.addAll(list);
				exchangeAdapter.dataChange(records);
				break;
			case GET_DATA_FAIL:
				toast.setText("数据加载失败");
				toast.show();
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shop_layout);
		api = new ServerAPI(this);
		sharePref = new SharePref(this);
		toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
		head = new HeadView((ViewGroup) findViewById(R.id.head));
		head.setRightButtonVisibility(View.VISIBLE);
		head.setLeftButtonListener(new HeadView.OnEvent() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		head.setRightButtonListener(new HeadView.OnEvent() {
			@Override
			public void onClick(View v) {
				// From the record view the button always goes back to the goods. From the goods
				// view it opens the records and reloads them from page 1 each time, or asks a
				// guest to log in first.
				if (record.equals(GlobalUtils.SHOP_RECORD_YES)) {
					showRecord(GlobalUtils.SHOP_RECORD_NO);
				} else if (sharePref.getLogin()) {
					showRecord(GlobalUtils.SHOP_RECORD_YES);
					getRecord(1);
				} else {
					new LoginDialog(ShopActivity.this).showDialog("登录帐号后，才能查看兑换记录");
				}
			}
		});

		refreshGoods = (PullToRefreshListView) findViewById(R.id.shop_goods_list);
		lvGoods = refreshGoods.getAdapterView();
		// GoodsAdapter tags a waiting picture with its path; a finished one goes to the view still tagged so.
		loader = new AsyncImageLoader(this, 300, 3, new AsyncImageLoader.CallBack() {
			@Override
			public void loaded(String path, Bitmap bitmap) {
				// A null view means no visible row is still tagged with that path, so the bitmap
				// is dropped.
				ImageView iv = (ImageView) lvGoods.findViewWithTag(path);
				if (iv != null && bitmap != null) {
					iv.setImageBitmap(bitmap);
				}
			}
		});
		goodsAdapter = new GoodsAdapter(this, goods, loader);
		lvGoods.setAdapter(goodsAdapter);
		refreshGoods.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
			@Override
			public void onRefresh(int refresh_mode) {
				// Mode 1 reloads from page 1; any other mode loads the next page. Example: with
				// goodsPage 2 of goodsPages 3 it asks for page 3. At 3 of 3 it stops the spinner
				// itself and shows the no-more toast, since no message will come to do it.
				if (refresh_mode == 1) {
					getGoods(1);
				} else if (goodsPage < goodsPages) {
					getGoods(goodsPage + 1);
				} else {
					refreshGoods.onRefreshComplete();
					toast.setText("没有更多商品了");
					toast.show();
				}
			}
		});

		refreshRecord = (PullToRefreshListView) findViewById(R.id.shop_record_list);
		ListView lvRecord = refreshRecord.getAdapterView();
		exchangeAdapter = new ExchangeAdapter(this, records, lvRecord);
		lvRecord.setAdapter(exchangeAdapter);
		refreshRecord.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
			@Override
			public void onRefresh(int refresh_mode) {
				// Records carry no page count, so a pull-up always asks for recordPage + 1 and
				// relies on the handler's empty-page rule to stop advancing.
				getRecord(refresh_mode == 1 ? 1 : recordPage + 1);
			}
		});
		lvRecord.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				GoodsExchange e = records.get(position);
				Intent i = new Intent(ShopActivity.this, AlreadyShopExchangeDetail.class);
				i.putExtra("goodsPid", e.getPid());
				i.putExtra("goodsBuyuuid", e.getBuyuuid());
				i.putExtra("goodsChange", e.getChange());
				i.putExtra("goodsConsume", e.getConsume());
				startActivity(i);
			}
		});

		// showRecord needs head and both refresh views, so it runs only after they are set up; the
		// first goods page is then loaded with the spinner already showing.
		showRecord(GlobalUtils.SHOP_RECORD_NO);
		refreshGoods.setRefreshing(true);
		getGoods(1);
	}

	private void showRecord(String which) {
		record = which;
		boolean yes = which.equals(GlobalUtils.SHOP_RECORD_YES);
		head.setTitle(yes ? "兑换记录" : "金币商城");
		head.setRightButtonText(yes ? "商品" : "兑换记录");
		refreshGoods.setVisibility(yes ? View.GONE : View.VISIBLE);
		refreshRecord.setVisibility(yes ? View.VISIBLE : View.GONE);
	}

	private void getGoods(final int page) {
		new Thread() {
			@Override
			public void run() {
				try {
					// Fetching and both parses run off the UI thread, so an exception in any of
					// them sends GET_DATA_FAIL and no partial page reaches the list.
					String json = api.getGoods(page);
					handler.obtainMessage(GET_GOODS_SUCCESS, page, api.parseGoodsPage(json), api.parseGoods(json))
							.sendToTarget();
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(GET_DATA_FAIL);
				}
			}
		}.start();
	}

	private void getRecord(final int page) {
		// The uid is read on the calling thread before the worker starts, and it is sent with the
		// page number as a string.
		final String uid = sharePref.getUid();
		new Thread() {
			@Override
			public void run() {
				try {
					String json = api.doHaveExchangeProduct(uid, "" + page);
					handler.obtainMessage(GET_RECORD_SUCCESS, page, 0, api.parseHaveExchangeProduct(json))
							.sendToTarget();
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(GET_DATA_FAIL);
				}
			}
		}.start();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		loader.stopThread();
	}
}
