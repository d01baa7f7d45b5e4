package com.galsalia.tv.hntvt.tools;

import android.app.Application;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

/**
 * 启动时初始化极光推送的Application
 */
public class MyPushApplication extends Application{
	private static final String TAG = "MyPushApplication";
	@Override
	public void onCreate() {
		Log.d(TAG, "onCreate");
		
		super.onCreate();
		// JPush debug logging is hard-coded on, so it runs in every build.
		JPushInterface.setDebugMode(true);
        JPushInterface.init(this);     		// 初始化 JPush
	}
}
