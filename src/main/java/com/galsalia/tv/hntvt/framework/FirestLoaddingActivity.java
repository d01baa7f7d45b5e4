/*
 * First-run screen that waits for the user to shake the phone. onCreate registers a ShakeTools
 * accelerometer listener. The first shake opens YaoqianshuActivity with isFirst set to true, stops
 * listening and finishes this screen.
 */
package com.galsalia.tv.hntvt.framework;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.galsalia.tv.hntvt.R;
import com.galsalia.tv.hntvt.module.yaoqianshu.YaoqianshuActivity;
import com.umeng.analytics.MobclickAgent;

public class FirestLoaddingActivity  extends Activity{
	
	//手机摇晃工具类
	ShakeTools shake;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.first_layout);
		
		shake=new ShakeTools(this);
		 //开启监听器
		shake.registerSensorListener();
		//绑定监听事件
		shake.setOnShakeListener(new ShakeTools.OnShakeListener() {
			
			@Override
			public void OnShake() {
				Intent i=new Intent(FirestLoaddingActivity.this , YaoqianshuActivity.class);
				i.putExtra("isFirst", true);
				startActivity(i);
				shake.unregisterSensorListener();
				FirestLoaddingActivity.this.finish();
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is swallowed, so shaking is the only way forward from this screen.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters again in case the activity is destroyed before any shake occurred.
		shake.unregisterSensorListener();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this); // 统计时长
	}

	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this); // 统计时长
	}
}
