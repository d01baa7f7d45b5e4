/*
 * Lists the prizes the logged-in user has won in events, paged from the server in a
 * pull-to-refresh list. Each tap first sends the prize for a server check; only a result of 1
 * opens the prize's page in the web activity, and the server's message is shown either way. Loads
 * and checks run on worker threads and report through one main-thread handler. Without a login the
 * screen shows the login prompt and loads nothing.
 */
package com.galsalia.tv.hntvt.module.mainpage.hot;

import java.util.ArrayList;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.Toast;

import com.galsalia.tv.hntvt.R;
import com.galsalia.tv.hntvt.beans.GoodsExchange;
import com.galsalia.tv.hntvt.framework.BasicActivity;
import com.galsalia.tv.hntvt.module.mainpage.shop.ExchangeAdapter;
import com.galsalia.tv.hntvt.module.web.CDTVWebActivity;
import com.galsalia.tv.hntvt.net.ServerAPI;
import com.galsalia.tv.hntvt.refreshlistview.PullToRefreshBase;
import com.galsalia.tv.hntvt.refreshlistview.PullToRefreshListView;
import com.galsalia.tv.hntvt.tools.SharePref;
import com.galsalia.tv.hntvt.view.HeadView;
import com.galsalia.tv.hntvt.view.LoginDialog;

/**
 * 活动专区：用户在活动中获得的奖品。点一条奖品先经 clickawardlist 签名检测，通过后打开它的页面
 */
public class HotActivity extends BasicActivity {
	private static final int GET_LIST = 1;
	private static final int CHECK_OK = 2;
	private static final int GET_FAILED = 3;

	private ExchangeAdapter adapter;
	private PullToRefreshListView refresh_lv;
	private ArrayList<GoodsExchange> prizes = new ArrayList<GoodsExchange>();
	// 已取到的页数
	private int page;

	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			refresh_lv.onRefreshComplete();
			switch (msg.what) {
			case GET_LIST:
				ArrayList<GoodsExchange> more = (ArrayList<GoodsExchange>) msg.obj;
				// arg1 is the page that was requested: page 1 replaces the list, and any later
				// page is appended.
				if (msg.arg1 == 1) {
					prizes = more;
				} else {
					prizes.addAll(more);
				}
				// An empty page leaves page unchanged. For example, after page 3 an empty page 4
				// keeps page at 3, and the next pull asks for 4 again.
				if (!more.isEmpty()) {
					page = msg.arg1;
				}
				adapter.dataChange(prizes);
				break;
			case CHECK_OK:
				// obj: {奖品, "result:msg"}
				Object[] o = (Object[]) msg.obj;
				GoodsExchange good = (GoodsExchange) o[0];
				// The limit of 2 splits only at the first colon, so a message that contains colons
				// stays whole.
				String[] ret = ((String) o[1]).split(":", 2);
				Toast.makeText(HotActivity.this, ret[1], Toast.LENGTH_SHORT).show();
				if (ret[0].equals("1")) {
					Intent i = new Intent(HotActivity.this, CDTVWebActivity.class);
					i.putExtra("url", good.getUrl());
					i.putExtra("title", good.getName());
					startActivity(i);
				}
				break;
			case GET_FAILED:
				Toast.makeText(HotActivity.this, R.string.news_net_faild, Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hot_activity);
		HeadView hv = new HeadView((ViewGroup) findViewById(R.id.head));
		hv.setTitle(R.string.hot_title);
		hv.setLeftButtonListener(new HeadView.OnEvent() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		refresh_lv = (PullToRefreshListView) findViewById(R.id.hot_list);
		ListView lv = refresh_lv.getAdapterView();
		lv.setEmptyView(findViewById(R.id.hot_empty));
		adapter = new ExchangeAdapter(this, null, lv);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				check((GoodsExchange) parent.getItemAtPosition(position));
			}
		});
		// The click listener is set before this check. Without a login, neither the refresh
		// listener nor the first load is set up.
		if (!new SharePref(this).getLogin()) {
			new LoginDialog(this).showDialog(getString(R.string.need_login));
			return;
		}
		// 下拉重新取第一页，上拉取下一页
		refresh_lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
			@Override
			public void onRefresh(int refresh_mode) {
				// Mode 1 reloads page 1; any other mode asks for the page after the last non-empty
				// one.
				load(refresh_mode == 1 ? 1 : page + 1);
			}
		});
		// Shows the indicator for the first load; the handler ends it on either reply.
		refresh_lv.setRefreshing(true);
		load(1);
	}

	private void load(final int p) {
		new Thread() {
			@Override
			public void run() {
				ServerAPI api = new ServerAPI(HotActivity.this);
				try {
					String json = api.doHaveHotReward(new SharePref(HotActivity.this).getUid(), "" + p);
					// The requested page travels in arg1 so the handler can tell whether to
					// replace or append.
					handler.obtainMessage(GET_LIST, p, 0, api.parseHaveHotReward(json)).sendToTarget();
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(GET_FAILED);
				}
			}
		}.start();
	}

	private void check(final GoodsExchange good) {
		new Thread() {
			@Override
			public void run() {
				ServerAPI api = new ServerAPI(HotActivity.this);
				try {
					// Sends the user id and the prize's pid, and the parsed reply goes to the
					// handler together with the prize it belongs to.
					String ret = api.parseTestHotMD5(api.doTestHotMD5(new SharePref(HotActivity.this).getUid(), good.getPid()));
					handler.obtainMessage(CHECK_OK, new Object[] { good, ret }).sendToTarget();
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(GET_FAILED);
				}
			}
		}.start();
	}
}
