/*
 * A full-screen dialog that searches the posts of one type for a keyword and lists the results in
 * a pull-to-refresh list, adding pages as the user pulls. The search button sets the keyword and
 * starts from the first page; later pulls either restart or append the next page for that same
 * keyword. The type must be set through show(String) before a search runs, and each response names
 * the page token to send next. Results reach the main thread through a handler, and a tap on a row
 * opens that post in BaoInfoActivity.
 */
package com.galsalia.tv.hntvt.module.bao;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Searches the posts of one type (the id given to show) for a keyword; the results page like the
 * lists, and a tap opens the post.
 */
public class SearchBaoDialog extends Dialog {
	private Context context;
	private String type;
	private String kw;
	/**
	 * The page token sent with the next request. "0" starts over, and each response replaces it
	 * with the server's "p" value.
	 */
	private String page = "0";
	private ArrayList<BaoInfo> list = new ArrayList<BaoInfo>();
	private EditText et_kw;
	private PullToRefreshListView refresh_lv;
	private BaoContentAdapter adapter;
	private AsyncImageLoader loader;
	private Toast toast;

	private final int GET_DATA_SUCCESS = 10001;
	private final int GET_DATA_FAIL = 10002;

	public SearchBaoDialog(Context context) {
		super(context, R.style.dialog);
		this.context = context;
		setContentView(R.layout.bao_search);
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		toast = Toast.makeText(context, "", Toast.LENGTH_SHORT);
		// A loaded image finds its row by the path tag, looked up across the dialog's window.
		loader = new AsyncImageLoader(context, 128, 3, new AsyncImageLoader.CallBack() {
			@Override
			public void loaded(String path, Bitmap bitmap) {
				ImageView iv = (ImageView) getWindow().getDecorView().findViewWithTag(path);
				if (iv != null && bitmap != null)
					iv.setImageBitmap(bitmap);
			}
		});
		// Dismissing the dialog stops the image loader.
		setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				loader.stopThread();
			}
		});
		et_kw = (EditText) findViewById(R.id.bao_search_edit);
		refresh_lv = (PullToRefreshListView) findViewById(R.id.bao_search_lv);
		ListView lv = refresh_lv.getAdapterView();
		adapter = new BaoContentAdapter(context, list, loader);
		lv.setAdapter(adapter);
		refresh_lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
			@Override
			public void onRefresh(int refresh_mode) {
				// Before any keyword is set, a pull only ends the refresh animation. After that,
				// refresh mode 1 restarts the search and any other mode loads more.
				if (kw == null)
					refresh_lv.onRefreshComplete();
				else
					search(refresh_mode != 1);
			}
		});
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent i = new Intent(SearchBaoDialog.this.context, BaoInfoActivity.class);
				i.putExtra("info", list.get(position));
				SearchBaoDialog.this.context.startActivity(i);
			}
		});
		findViewById(R.id.bao_search_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String text = et_kw.getText().toString().trim();
				if (text.equals("")) {
					toast.setText("请输入关键字");
					toast.show();
					return;
				}
				kw = text;
				refresh_lv.setRefreshing(true);
				search(false);
			}
		});
	}

	/** typeId: the id of the type to search, as the server knows it. */
	public void show(String typeId) {
		type = typeId;
		show();
	}

	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			// Ends the refresh indicator for both outcomes before the result is handled.
			refresh_lv.onRefreshComplete();
			switch (msg.what) {
			case GET_DATA_SUCCESS:
				// The message carries the whole list to show, already merged with earlier pages
				// for a load-more, so it replaces the field outright; the item click reads from
				// this same field.
				list = (ArrayList<BaoInfo>) msg.obj;
				adapter.dataChange(list);
				if (list.isEmpty()) {
					toast.setText("没有找到相关爆料");
					toast.show();
				}
				break;
			case GET_DATA_FAIL:
				toast.setText("获取数据失败");
				toast.show();
				break;
			}
		}
	};

	private void search(final boolean more) {
		if (!more)
			page = "0";
		// The keyword and the current list are captured now, so the worker uses the values of this
		// request even if the user searches again in the meantime.
		final String word = kw;
		final ArrayList<BaoInfo> shown = list;
		new Thread() {
			public void run() {
				ServerAPI api = new ServerAPI(context);
				try {
					String data = api.getBaoSearchDate(type, word, page);
					page = new JSONObject(data).getString("p");
					ArrayList<BaoInfo> l = api.paserBaoData(data);
					// For a load-more, the new page goes after the rows already shown; 20 shown
					// rows plus 10 fetched give 30.
					if (more)
						l.addAll(0, shown);
					handler.obtainMessage(GET_DATA_SUCCESS, l).sendToTarget();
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
}
