/*
 * Shows the logged-in user's system messages. onCreate builds the header and list and binds an
 * adapter over an initially empty list. Only when the stored login flag is set does it start a
 * background thread that fetches and parses messages through ServerAPI for the stored uid. On
 * success the thread posts a message to the handler, which saves the first message's last id
 * through ShareData and hands the new list to the adapter on the UI thread. Failures are only
 * printed and nothing is posted, so the list stays empty.
 */
package com.galsalia.tv.hntvt.module.sysmsg;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.galsalia.tv.hntvt.R;
import com.galsalia.tv.hntvt.beans.Noti;
import com.galsalia.tv.hntvt.net.ServerAPI;
import com.galsalia.tv.hntvt.tools.ShareData;
import com.galsalia.tv.hntvt.tools.SharePref;
import com.galsalia.tv.hntvt.view.HeadView;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

public class SysMsgActivity extends Activity {
	private static final int NOTI_GET_DATA_SUCCESS = 1;
	private static final int NOTI_GET_DATA_FAILED = 0;
	private ListView listView;
	private SysMsgAdapter adapter;
	private ArrayList<Noti> notis;
	private ServerAPI api;
	private SharePref pref;
	private String uid;
	private HeadView hv;
	private ShareData shareData;

	/**
	 * Created as a field while the activity is built, so it uses the main thread's looper and
	 * handleMessage runs where views may be touched.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case NOTI_GET_DATA_SUCCESS:
				// Only a non-empty result updates the saved id; an empty one leaves the previous
				// value in place.
				if (notis.size() > 0) {
					// 将最新ID取出存储
					shareData.saveLastSysMsgID(notis.get(0).getLastid());
				}
				adapter.updateData(notis);
				break;
			default:
				break;
			}
		}
	};

	private void setupView() {
		//初始化头部视图
		hv = new HeadView((ViewGroup) findViewById(R.id.sys_msg_hv));
		// 初始化部件
		listView = (ListView) findViewById(R.id.lv_notification);
		notis = new ArrayList<Noti>();
		// 初始化辅助类
		api = new ServerAPI(SysMsgActivity.this);
		pref = new SharePref(SysMsgActivity.this);
		shareData = new ShareData(SysMsgActivity.this);
		// 绑定适配器
		adapter = new SysMsgAdapter(notis, SysMsgActivity.this);
		listView.setAdapter(adapter);
		// 获取系统消息数据
		if (pref.getLogin()) {
			getNotis();
		} else
			Toast.makeText(SysMsgActivity.this, "请登录注册账号", Toast.LENGTH_SHORT)
					.show();
	}

	private void addListener() {
	}

	// 通过子线程获取数据
	private void getNotis() {
		uid = pref.getUid();
		new Thread() {
			@Override
			public void run() {
				try {
					String str = api.parseNoti(uid, null);
					// notis is replaced here before the success message is sent, so the handler
					// passes the fetched list rather than the empty one from setupView.
					notis = api.getNoti(str);
					handler.sendEmptyMessage(NOTI_GET_DATA_SUCCESS);
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 读取布局，初始化界面
		setContentView(R.layout.sys_msg);
		setupView();
		//设置头部
		headview();
		addListener();
	}

	//设置头部
	private void headview(){
		hv.setTitle("系统消息");
		hv.setLeftButtonListener(new HeadView.OnEvent() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		//友盟统计代码
		MobclickAgent.onResume(this);
	}

	//友盟统计代码
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	
}
