/*
 * Turns accelerometer readings into shake events. After registerSensorListener is called,
 * onSensorChanged checks each reading; on a shake it may vibrate, then calls the OnShakeListener,
 * and then ignores further shakes for listerTime milliseconds. Callers register during setup,
 * unregister when finished, and set the listener before shakes need handling.
 */
package com.galsalia.tv.hntvt.framework;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Vibrator;

/**
 * 处理手机摇晃事件
 *
 */
public class ShakeTools implements SensorEventListener{
	
	private SensorManager mSensorManager;
	private Vibrator vibrator;		//手机震动
	private OnShakeListener listener;
	
	/**
	 * Set when a shake fires and cleared by a background thread after listerTime, so it acts as
	 * the debounce gate.
	 */
	private boolean isShake=false;		//是否执行过震动事件
	private boolean isVibrator=true;	//是否出发震动
	/**
	 * Debounce window in milliseconds, 1500 by default.
	 */
	private int listerTime=1500;
	
	/**
	 * 在onCreate()方法中初始化
	 * @param context
	 */
	public ShakeTools(Context context) {
		mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
	}

	/**
	 * 是否触发震动，默认为触发
	 * @param isVibrator
	 */
	public  void setVibrator(boolean isVibrator)
	{
		this.isVibrator=isVibrator;
	}
	/**
	 * 设置摇一摇触发的延迟时间，默认为1.5秒
	 * @param msec
	 */
	public void setListenerTime(int msec)
	{
		this.listerTime=msec;
	}
	
	/**
	 * 注册监听器
	 */
	public  void registerSensorListener()
	{
		//注册监听器
		mSensorManager.registerListener(this, mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), 
				SensorManager.SENSOR_DELAY_GAME);
	}
	
	/**
	 * 注销监听器
	 */
	public void unregisterSensorListener()
	{
		//解除监听器
		mSensorManager.unregisterListener(this);
	}
	
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {}

	public void onSensorChanged(SensorEvent event) {
		int sensorType = event.sensor.getType(); 
		//values[0]:X轴，values[1]：Y轴，values[2]：Z轴  
		float[] values = event.values; 
		if (sensorType == Sensor.TYPE_ACCELEROMETER) {
			// A phone at rest reads about 9.8 on the axis facing gravity, which is below the limit
			// of 12. A reading such as (13, 0, 9.8) counts as a shake because one axis exceeds 12
			// in absolute value.
			if ((Math.abs(values[0]) > 12 || Math.abs(values[1]) > 12 || Math.abs(values[2]) > 12)&&
					!isShake) {
				//摇晃开始
				isShake=true;
				//震动手机
				if(vibrator != null&&isVibrator) {  
					vibrator.vibrate( 500 );  
				} 
				//执行自定义事件
				if(listener!=null)
				{
					listener.OnShake();
				}
				//在listerTime时间内不再响应摇晃
				new Thread()
				{
					public void run() {
						try {
							// Sleeps on its own thread so the sensor callback returns at once.
							// When the sleep ends, shakes are accepted again.
							sleep(listerTime);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						isShake=false;
					};
				}.start();
			}
		}
	}
	
	public void setOnShakeListener(OnShakeListener obj)
	{
		listener=obj;
	}
	
	/**
	 * 摇晃执行接口
	 *
	 */
	public interface OnShakeListener
	{
		void OnShake();
	}
}
