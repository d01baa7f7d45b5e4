/*
 * Shows this week's dice-game ranking, the user's own row, a countdown to the week's end and a
 * prize dialog. onActivityCreated binds the views, sets up the pull-to-refresh list, starts a
 * fetch thread, starts a one-second countdown timer and builds the prize dialog. The fetch thread
 * stores msg, mseqid, list and sort in fields, then posts UPDATE_SUCCESS. The main-thread handler
 * then hands list to the adapter and calls setSelf, which shows the prize dialog when msg is
 * non-empty. The dialog's button claims the prize on another thread, using the mseqid saved by the
 * last fetch.
 */
package com.galsalia.tv.hntvt.module.yaosaizi;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.galsalia.tv.hntvt.R;
import com.galsalia.tv.hntvt.beans.YSZGodSort;
import com.galsalia.tv.hntvt.net.ServerAPI;
import com.galsalia.tv.hntvt.refreshlistview.PullToRefreshBase;
import com.galsalia.tv.hntvt.refreshlistview.PullToRefreshListView;
import com.galsalia.tv.hntvt.tools.SharePref;
import com.galsalia.tv.hntvt.view.LoginDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *  摇色子排名——本周排名
 */
@SuppressLint({ "ShowToast", "HandlerLeak" })
public class YSZGodSortFragment extends Fragment{
	
	// The fetch thread replaces this reference with a newly parsed list rather than filling it in
	// place, so the handler must pass the current reference to the adapter.
	private ArrayList<YSZGodSort> 	list = new ArrayList<YSZGodSort>();
	private YszSortAdapter 			adapter;
	private PullToRefreshListView 	refresh_list;
	private ListView 				lv;
	private View 					v_l;
	private TextView 				tv_place,tv_name,tv_win,tv_all_dian,tv_time,tv_over_time; 
	private YSZGodSort				sort;
	private Toast 					toast;
	// msg decides whether the prize dialog opens; mseqid is what uploadPrize sends when the prize
	// is claimed.
	private String 					msg,mseqid;
	
	private Button 					btn_jiangchi;
	private LoginDialog 			login_dialog;
	
	private Dialog 					dialog_prize;
	private TextView 				tv_dialog_prize_text;
	private Timer 					timer;
	
	// Message codes that worker threads send to the handler.
	private final int UPDATE_SUCCESS 	= 10000;
	private final int UPDATE_FAIL 		= 10001;
	private final int UPLOAD_SUCCESS 	= 10002;
	private final int UPLOAD_FAIL 		= 10003;
	
	// Built on the main thread, so handleMessage runs where the views may be touched, whichever
	// worker thread sent the code.
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case UPDATE_SUCCESS:
				// A fetch that ends after the screen is left shows nothing.
				if(!isAdded()){
					break;
				}
				refresh_list.onRefreshComplete();     
				adapter.dataChange(list);
				setSelf();
				break;
			case UPDATE_FAIL:
				refresh_list.onRefreshComplete();
				toast.setText("读取数据失败，请检查网络");
				toast.show();
				break;
			case UPLOAD_SUCCESS:
				toast.setText("领取成功");
				toast.show();
				break;
			case UPLOAD_FAIL:
				toast.setText("领取失败");
				toast.show();
				break;
			}
		}
	};

	// init must come before listView, which uses refresh_list. dialog_prize can be built after
	// getData starts because the fetch's message is handled on this same main thread, and that can
	// only happen after this method returns.
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		init();
		listView();
		getData();
		timer();
		dialogPrize();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		return inflater.inflate(R.layout.ysz_god_sort_this_week, null);
	}
	
	private void init(){
		v_l = getView().findViewById(R.id.ysz_god_sort_this_week_l);
		tv_place = (TextView) getView().findViewById(R.id.ysz_god_sort_this_week_place);
		tv_name = (TextView) getView().findViewById(R.id.ysz_god_sort_this_week_name);
		tv_win = (TextView) getView().findViewById(R.id.ysz_god_sort_this_week_win);
		tv_all_dian = (TextView) getView().findViewById(R.id.ysz_god_sort_this_week_all_dian);
		tv_time = (TextView) getView().findViewById(R.id.ysz_god_sort_this_week_time);
		refresh_list = (PullToRefreshListView) getView().findViewById(R.id.ysz_god_sort_this_week_lv);
		toast = Toast.makeText(getActivity(), "",Toast.LENGTH_LONG);
		tv_over_time = (TextView) getView().findViewById(R.id.ysz_god_sort_this_week_over_time);
		btn_jiangchi = (Button) getView().findViewById(R.id.ysz_god_sort_this_week_jiangchi);
		// A logged-in user is sent to the game activity, which replaces this screen; a guest only
		// gets the login prompt.
		btn_jiangchi.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SharePref share = new SharePref(getActivity());
				if(!share.getLogin()){//未登录
					login_dialog.showDialog(getResources().getString(R.string.ysz_god_register));
					return ;
				}
				Intent i = new Intent(getActivity(),YaoSaiZiGodActivity.class);
				startActivity(i);
				getActivity().finish();
			}
		});
		// Assigned after the listener is set, which still works because no click can arrive before
		// init returns.
		login_dialog = new LoginDialog(getActivity());
	}
	
	private void dialogPrize(){
		dialog_prize = new Dialog(getActivity(), 1);
		dialog_prize.getWindow().setBackgroundDrawableResource(R.color.dialog_bg_color);
		dialog_prize.setCancelable(true);
		// Back cancels the dialog, and the cancel listener then closes the whole activity; a touch
		// outside the dialog does nothing.
		dialog_prize.setCanceledOnTouchOutside(false);
		dialog_prize.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				getActivity().finish();
			}
		});
		dialog_prize.setContentView(R.layout.dialog_ysz_god_prize);
		tv_dialog_prize_text = (TextView) dialog_prize.findViewById(R.id.dialog_ysz_god_prize_text);
		dialog_prize.findViewById(R.id.dialog_ysz_god_prize_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// dismiss does not fire the cancel listener, so claiming the prize keeps the
				// activity open.
				dialog_prize.dismiss();
				uploadPrize();
			}
		});
	}
	
	private void timer(){
		timer = new Timer();
		// A delay of 0 fills the countdown at once, then every 1000 ms. The task runs on the
		// Timer's own thread, so the text is set through handler.post.
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				handler.post(new Runnable() {
					@Override
					public void run() {
						tv_over_time.setText("离终场还有: "+getTimeToNextMonday());
					}
				});
			}
		},0, 1000);
	}
	
	private void setSelf(){
		// A non-empty msg from the server opens the prize dialog before the user's row is filled.
		if(!msg.equals("")){
			tv_dialog_prize_text.setText(msg);
			dialog_prize.show();
		}
		// An empty rate means the user has no entry this week, so the whole row is hidden.
		if(sort.getRate().trim().equals("")){
			v_l.setVisibility(View.GONE);
		}else{
			tv_name.setText(sort.getName());
			tv_win.setText(sort.getRate());
			tv_all_dian.setText(sort.getVnum());
			tv_time.setText(sort.getVtime());
			// The value 10000 keeps an unparsable rank out of the medal branch, so the raw string
			// is shown. For example "4" gives num 4 and shows "5", while "abc" stays at 10000 and
			// shows "abc".
			int num = 10000;
			String shown = sort.getNum();
			try{
				num = Integer.valueOf(sort.getNum());
				shown = String.valueOf(num + 1);
			}catch(NumberFormatException e){
			}
			// Ranks 0, 1 and 2 get medal images. Other ranks show their place counted from 1, as the list does.
			if(num < 3){
				// The rank digits serve only as anchor text; the image span covers all of their
				// characters and draws a medal in their place.
				String place = sort.getNum();
				SpannableString spannable = new SpannableString(place);
				ImageSpan imageSpan = null;
				switch(num){
				case 0:
					imageSpan=new ImageSpan(getActivity(), R.drawable.ysz_god_sort_item_number1);  
					break;
				case 1:
					imageSpan=new ImageSpan(getActivity(), R.drawable.ysz_god_sort_item_number2);  
					break;
				case 2:
					imageSpan=new ImageSpan(getActivity(), R.drawable.ysz_god_sort_item_number3);  
					break;
				}
				spannable.setSpan(imageSpan, 0, place.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);  
				tv_place.setText(spannable);
			}else{
				tv_place.setText(shown);
			}
		}
	}
	
	private void listView(){
		// The refresh indicator shows until the first fetch ends, whether it succeeds or fails.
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
	
	private void getData() {
		// Only these three exception types send UPDATE_FAIL; the fields are written off the main
		// thread and read by the handler afterwards.
		new Thread(){
			@Override
			public void run() {
				try {
					ServerAPI api = new ServerAPI(getActivity());
					String str = api.getYszGodSort();
					// If "msg" or "mseqid" is missing, a JSONException is thrown and the fetch
					// reports failure before list and sort are replaced.
					msg = new JSONObject(str).getString("msg").trim();
					mseqid = new JSONObject(str).getString("mseqid").trim();
					list = api.parseYszGodSort(str);
					sort = api.paserUserYszGodSort(str);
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
	
	private void uploadPrize(){
		new Thread(){
			@Override
			public void run() {
				try {
					ServerAPI api = new ServerAPI(getActivity());
					String str = api.uploadPrize(mseqid);
					// Only a "result" of 1 counts as success; any other value, or a network or
					// JSON error, shows the failure toast.
					if(new JSONObject(str).getInt("result") == 1){
						handler.sendEmptyMessage(UPLOAD_SUCCESS);
					}else{
						handler.sendEmptyMessage(UPLOAD_FAIL);
					}
				} catch (ClientProtocolException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(UPLOAD_FAIL);
				} catch (IOException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(UPLOAD_FAIL);
				} catch (JSONException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(UPLOAD_FAIL);
				}
			};}.start();
	}
	
	// Counts down to 00:00:00 next Monday in local time. DAY_OF_WEEK runs from Sunday=1, so
	// subtracting 2 and wrapping negatives gives days since Monday (Sunday becomes 6). Adding 7
	// lands on next Monday, and a lenient Calendar rolls it into the next month. set leaves
	// MILLISECOND unchanged, so the difference is whole seconds. For Wednesday the 10th at
	// 15:30:00: 4-2=2, date=10-2+7=15, the gap is 4 days 8 h 30 min, giving "104小时30分0秒".
	private String getTimeToNextMonday() {
		Calendar calendar = Calendar.getInstance();
		long now_time = calendar.getTimeInMillis();
		int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK) - 2;
		dayOfWeek = dayOfWeek < 0 ? dayOfWeek + 7 : dayOfWeek;
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		int date = calendar.get(Calendar.DAY_OF_MONTH) - dayOfWeek + 7;// 下周一零点
		calendar.set(year, month, date, 0, 0, 0);
		long week_end_time = calendar.getTimeInMillis();
		long time = week_end_time - now_time;
		int day = (int) (time / 1000 / 60 / 60 / 24);
		int restOfDay = (int) (time - day * 24 * 60 * 60 * 1000);
		int hour = restOfDay / 1000 / 60 / 60;
		int restOfHour = restOfDay - hour * 60 * 60 * 1000;
		int minute = restOfHour / 1000 / 60;
		int restOfMinute = restOfHour - minute * 60 * 1000;
		int second = restOfMinute / 1000;
		// Days are folded into hours, so just after Monday midnight the text reads about 168
		// hours.
		hour = hour + day * 24;
		StringBuilder sb = new StringBuilder(String.valueOf(hour)).append("小时").
				append(minute).append("分").append(second).append("秒");
		return sb.toString();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops the one-second task so that it no longer posts updates.
		timer.cancel();
	}
}
