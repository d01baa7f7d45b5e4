/*
 * Runs the shake-for-coins gate: one shake turns the sensor listener off and either sends a
 * first-time visitor straight to YaoqianshuActivity or calls play(). play() may stop a guest with
 * a register prompt. Otherwise getData() asks the server for a Prize on a worker thread, and the
 * handler passes the result on the main thread to checkPlay() or to an error toast. Each path that
 * stays on this screen registers the listener again so the next shake is heard, and the isRun flag
 * is shared by the worker, the handler and onDestroy().
 */
package com.galsalia.tv.hntvt.module.yaoqianshu;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.galsalia.tv.hntvt.R;
import com.galsalia.tv.hntvt.beans.Prize;
import com.galsalia.tv.hntvt.framework.BasicActivity;
import com.galsalia.tv.hntvt.framework.ShakeTools;
import com.galsalia.tv.hntvt.module.answer.AnswerActivity;
import com.galsalia.tv.hntvt.module.yaobox.YaoBoxActivity;
import com.galsalia.tv.hntvt.net.ServerAPI;
import com.galsalia.tv.hntvt.tools.MsgUtils;
import com.galsalia.tv.hntvt.tools.ShareData;
import com.galsalia.tv.hntvt.tools.SharePref;
import com.galsalia.tv.hntvt.tools.Utils;
import com.galsalia.tv.hntvt.view.HeadView;
import com.galsalia.tv.hntvt.view.RegisterDialog;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.Random;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

/**
 * 摇签树的判断机制
 */
public class JudgeActivity extends BasicActivity {
	
	private HeadView hv;
	
	/**
	 * Read from the intent in onCreate(); when true, both the header back button and the back key
	 * are disabled, so a shake is the only way forward.
	 */
	private boolean firstLoading=false;//是否为第一次加载，true为第一次加载
	
	private Toast toast;
	private ImageView iv_img;
	
	private ShakeTools shake;
	private RegisterDialog register_dialog;//注册判断框
	/**
	 * Written by the worker thread in getData() and read by checkPlay() only after the success
	 * message reaches the main thread.
	 */
	private Prize prize;
	/**
	 * Cleared in onDestroy(); the worker checks it before posting success, and the handler checks
	 * it before touching any view.
	 */
	private boolean isRun=true;
	/**
	 * Message codes the handler switches on; only their difference matters.
	 */
	private final int GETDATA_SUCCESS=0x000000;
	private final int GETDATA_ERR=0x0000002;
	
	
	private Dialog dialog_1btn;//一个按钮的提示框
	private TextView tv_dialog_text;
	private Button btn_dialog_btn;//提示框中唯一按钮
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.judge_layout);

		init();

		firstLoading=getIntent().getBooleanExtra("firstLoading", false);
		
		headview(firstLoading);
		
		shake();
		
		if(firstLoading){
			iv_img.setVisibility(View.VISIBLE);
			
		}else{
			iv_img.setVisibility(View.GONE);
		}
		Utils.playSound(this, R.raw.mp3_01);
	}
	
	private void init(){
		hv = new HeadView((ViewGroup) this.findViewById(R.id.judge_hv));
		
		toast=Toast.makeText(JudgeActivity.this, "", Toast.LENGTH_SHORT);
		
		iv_img=(ImageView) this.findViewById(R.id.judge_layout_img);
		
		register_dialog=new RegisterDialog(JudgeActivity.this);
		
		dialog_1btn=new Dialog(JudgeActivity.this,1);
		dialog_1btn.getWindow().setBackgroundDrawableResource(R.color.dialog_bg_color);
		
		dialog_1btn.setContentView(R.layout.dialog_tishi1);
		
		tv_dialog_text=(TextView) dialog_1btn.findViewById(R.id.dialog_tishi1_text);
		btn_dialog_btn=(Button) dialog_1btn.findViewById(R.id.dialog_tishi1_btn);
		
		btn_dialog_btn.setText("确定");
		// checkPlay() shows this dialog while the sensor listener is off, so closing it must turn
		// shake detection back on.
		btn_dialog_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog_1btn.dismiss();
				shake.registerSensorListener();
			}
		});
		
		// Covers dismissal by any route, such as the back key, not only the button.
		dialog_1btn.setOnDismissListener(new DialogInterface.OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialog) {
				shake.registerSensorListener();
			}
		});
	}
	
	private void headview(boolean firstLoading){
		hv.setTitle("摇金币");
		// Only a normal visit gets a working header back button.
		if(!firstLoading){
			hv.setLeftButtonListener(new HeadView.OnEvent() {
				
				@Override
				public void onClick(View v) {
					JudgeActivity.this.finish();
				}
			});
		}
		
	}
	
	private void shake(){
		shake=new ShakeTools(this);
		shake.registerSensorListener();
		shake.setOnShakeListener(new ShakeTools.OnShakeListener() {
			
			@Override
			public void OnShake() {
				// Turned off first so further shake events are ignored while this one is handled.
				shake.unregisterSensorListener();
				if(firstLoading){
					Intent i = new Intent(JudgeActivity.this,
							YaoqianshuActivity.class);
					i.putExtra("isFirst", true);
					JudgeActivity.this.startActivity(i);
					JudgeActivity.this.finish();
				}else{
					play();
				}
			}
		});
	}
	
	/**
	 * Runs on the main thread after prize was set by the worker thread. Signed users go by award
	 * type: 0 opens the money tree, 99 the box, 1 the quiz. Any other type starts nothing and
	 * listens for the next shake.
	 */
	private void checkPlay(){
		//已经签过
		if(prize.isSign()){
						
			//摇签树
			if(prize.getAwardtype()==0){
				Intent intent = new Intent(JudgeActivity.this,YaoqianshuActivity.class);
				intent.putExtra("prize", prize);
				startActivity(intent);
			}
			else if(prize.getAwardtype()==99){
				Intent intent = new Intent(JudgeActivity.this,YaoBoxActivity.class);
				intent.putExtra("prize", prize);
				startActivity(intent);
			}//答题
			else if(prize.getAwardtype()==1){
				Intent intent = new Intent(JudgeActivity.this,AnswerActivity.class);
				intent.putExtra("prize", prize);
				startActivity(intent);
			}else{
				shake.registerSensorListener();
			}
		}else{
				// Unsigned users get one of two hints at random: nextInt(2) gives 0 or 1, so 0
				// shows stored message 1 and 1 shows stored message 2, each falling back to
				// built-in text when the stored one is empty.
				Random random=new Random();
				int ret=random.nextInt(2);
				if(ret==0){
					if(!MsgUtils.getYaoMainMsg(this, 1).equals("")){
						tv_dialog_text.setText(MsgUtils.getYaoMainMsg(this, 1));
					}else{
						tv_dialog_text.setText("亲爱的摇迷：记得要等看到海南新闻频道屏幕出现摇手机图标时，你就摇起来哦！");
					}
					
				}else{
					
					if(!MsgUtils.getYaoMainMsg(this, 2).equals("")){
						tv_dialog_text.setText(MsgUtils.getYaoMainMsg(this, 2));
					}else{
						tv_dialog_text.setText("亲爱的摇迷：请注意收看海南新闻频道的节目内容，你将有机会在摇金币时获得答题送金币");
					}
				}
				dialog_1btn.show();

		}
	}
	
	private void play() {
		SharePref share=new SharePref(this);
		// Guests are limited by their stored coin count. Above 5000 the prompt shows on every
		// shake. Above 300 it shows once, and the flag saved by save300 skips it afterwards; with
		// 400 coins the first shake prompts and the next one reaches the server. Both cases turn
		// the sensor back on and send no request.
		if(!share.getLogin()){
			int coin=share.getInitialCoins();
			ShareData sd=new ShareData(this);
			if(coin>5000){
				register_dialog.showDialog(getResources().getString(R.string.coin_5000_tishi));
				shake.registerSensorListener();
				return;
			}
			if(coin>300&&!sd.get300()){
				register_dialog.showDialog(getResources().getString(R.string.coin_100_tishi));
				shake.registerSensorListener();
				sd.save300(true);
				return;
			}
		}
		
		getData();

	}
	
	private void getData() {
		// The network call runs off the main thread; only the handler touches views.
		new Thread() {
			public void run() {
				try {
					ServerAPI api = new ServerAPI(JudgeActivity.this);
					prize = api.checkSign();
					// Success is posted only while the screen is alive. Errors are always posted, and
					// the handler drops both once the screen is destroyed.
					if (isRun) {
						handler.sendEmptyMessage(GETDATA_SUCCESS);
					}
				} catch (ClientProtocolException e) {
					handler.sendEmptyMessage(GETDATA_ERR);
					e.printStackTrace();
				} catch (IOException e) {
					handler.sendEmptyMessage(GETDATA_ERR);
					e.printStackTrace();
				} catch (JSONException e) {
					handler.sendEmptyMessage(GETDATA_ERR);
					e.printStackTrace();
				}
			}
		}.start();
	}

	/**
	 * Created with the activity on the main thread, so handleMessage runs there and may update the
	 * UI.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (!isRun)
				return;
			switch (msg.what) {
			case GETDATA_SUCCESS:
				checkPlay();
				break;
			case GETDATA_ERR:
				toast.setText("获取数据失败，请保证连接网络");
				toast.show();
				// Turning the listener back on lets the user retry with another shake.
				shake.registerSensorListener();
				break;
			}
		}
	};
	
	@Override
	public void onDestroy(){
		super.onDestroy();
		shake.unregisterSensorListener();
		// Stops a pending request from reporting after destroy.
		isRun=false;
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	@Override
	public void onResume() {
		super.onResume();
		// Turns detection back on when returning, for example from a screen started by
		// checkPlay(), which leaves the listener off.
		if(shake!=null){
			shake.registerSensorListener();
		}
		MobclickAgent.onResume(this);
	}
	@Override
	public void onStop() {
		super.onStop();
		// The sensor stays off while the screen is not visible; onResume() turns it back on.
		shake.unregisterSensorListener();
	}
	
	@Override  
    public boolean onKeyDown(int keyCode, KeyEvent event)  
    {  
		if (keyCode == KeyEvent.KEYCODE_BACK)  
        {  
			// During first loading the back key is consumed without finishing the screen.
			if(firstLoading){
				return true;
			}else{
				return super.onKeyDown(keyCode, event);
			}  
        }else  
        {  
        	return super.onKeyDown(keyCode, event);  
        }  
    } 
	
}
