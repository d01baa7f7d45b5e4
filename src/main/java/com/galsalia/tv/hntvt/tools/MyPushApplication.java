/*
 * Application subclass that, on process start, initializes JPush in debug mode, saves its
 * registration ID through ShareData and sends the same ID to the server on a new thread.
 */
package com.galsalia.tv.hntvt.tools;

import android.app.Application;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.galsalia.tv.hntvt.net.ServerAPI;

import java.io.IOException;

/**
 * 启动时初始化极光推送的Application
 */
public class MyPushApplication extends Application{
	private static final String TAG = "MyPushApplication";
	@Override
	public void onCreate() {
		Log.d(TAG, "onCreate");
		
		super.onCreate();
		JPushInterface.setDebugMode(true);
        JPushInterface.init(this);     		// 初始化 JPush
		// 保存推送ID并上传，登录和注册时也会带上它
		final String pushId = JPushInterface.getRegistrationID(this);
		new ShareData(this).savePushUserID(pushId);
		new Thread() {
			@Override
			public void run() {
				try {
					// Runs off the main thread because Android forbids network I/O there; an
					// IOException is only logged.
					new ServerAPI(MyPushApplication.this).sendPushUserID(pushId);
				} catch (IOException e) {
					SDLog.i(TAG, e.toString());
				}
			}
		}.start();
	}
}
