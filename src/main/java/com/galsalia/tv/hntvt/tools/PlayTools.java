/*
 * Checks on a background thread, via ServerAPI.checkSign, whether an interactive session is open,
 * and reports back on the thread that created the instance. getData starts the check. The worker
 * posts SIGN, NOT_SIGN or CONNECT_ERR to the handler, which either passes the Prize to the
 * registered LoadDataCallback or shows a one-button notice that finishes the hosting Activity.
 * Register the callback before a result arrives, or that result is dropped.
 */
package com.galsalia.tv.hntvt.tools;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.galsalia.tv.hntvt.R;
import com.galsalia.tv.hntvt.beans.Prize;
import com.galsalia.tv.hntvt.net.ServerAPI;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

/**
 * 限制视频，互动等操作是否可以进行的工具类
 */
@SuppressLint({ "ShowToast", "HandlerLeak" })
public class PlayTools {
	
	private Activity context;
	private Toast toast;
	private final int SIGN = 0x0;
	private final int NOT_SIGN = 0x1;
	private final int CONNECT_ERR = 0x2;
	private final int START = 0x3;
	
	// Set by stop(): a check that returns or fails after it posts nothing.
	private boolean isStop;
	
	 
	 private Thread thread;
	 private Dialog dialog_tishi;
	 private TextView tv_tishi;
	 private Button btn_ent;
	 private Prize prize;
	 
	 
	public PlayTools(Activity context) {
		super();
		this.context = context;
		this.toast = Toast.makeText(context, "", Toast.LENGTH_SHORT);
		
		dialog_tishi = new Dialog(context);
		dialog_tishi.setCanceledOnTouchOutside(false);
		dialog_tishi.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog_tishi.setContentView(R.layout.dialog_tishi);
		tv_tishi = (TextView)dialog_tishi.findViewById(R.id.dialog_tishi_text);
		View btn_cancel = dialog_tishi.findViewById(R.id.dialog_tishi_btn1);
		// The second button is hidden, leaving a single confirm button.
		btn_cancel.setVisibility(View.GONE);
		btn_ent = (Button)dialog_tishi.findViewById(R.id.dialog_tishi_btn);
		
		btn_ent.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Confirming ends the hosting Activity as well as closing the notice.
				PlayTools.this.context.finish();
				dialog_tishi.dismiss();
			}
		});
		
		
	}

	public void getData() {
		
		// While a check is running, further calls do nothing; the worker clears thread in finally
		// so a later call can start another.
		if (thread == null) {
			
			thread = new Thread() {
				
				@Override
				public void run() {
					ServerAPI api = new ServerAPI(context);
					try {
						prize = api.checkSign();
						if (isStop) return;
						if (prize.isSign()) {
							handler.sendEmptyMessage(SIGN);
						}else{
							handler.sendEmptyMessage(NOT_SIGN);
						}
						
					} catch (ClientProtocolException e) {
						e.printStackTrace();
						// Every failure posts CONNECT_ERR, and the callback then gets whatever
						// prize holds: null if no check on this instance has succeeded, otherwise
						// the Prize of an earlier check.
						if (!isStop) handler.sendEmptyMessage(CONNECT_ERR);
						
					} catch (IOException e) {
						e.printStackTrace();
						if (!isStop) handler.sendEmptyMessage(CONNECT_ERR);
						
					} catch (JSONException e) {
						e.printStackTrace();
						if (!isStop) handler.sendEmptyMessage(CONNECT_ERR);
					}finally{
						
						thread = null;
						
					}
					
				};
			};
			thread.start();
		}

	}
	
	public void setDataCallback(LoadDataCallback listener){
		callback = listener;
	}
	
	// Only sets the flag: a check in flight still finishes but posts nothing. The flag is never
	// cleared, so this instance reports no further results.
	public void stop(){
		isStop = true;
	}
	
	private LoadDataCallback callback;
	
	// Built in a field initializer, so it binds to the Looper of the thread constructing
	// PlayTools; that thread must have one, as the main thread does.
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SIGN:
				if(callback != null){
					callback.callBack(prize);
				}
				break;
			// A closed session never reaches the callback; the user sees the notice instead.
			case NOT_SIGN:
				tv_tishi.setText("互动环节已结束,请等待下次吧！");
				dialog_tishi.show();
				
				
				break;
			case CONNECT_ERR:
				if(callback != null){
					callback.callBack(prize);
				}
				
				break;
	
			default:
				break;
			}

		}

	};
	
	
	// Invoked on the handler's thread with the Prize of a passed check, or with prize as it stood
	// after a failed one.
	public interface LoadDataCallback{
		public void callBack(Prize prize);
	}

}
