/*
 * Wraps one private SharedPreferences file named HNTVT2 with save/get pairs, one key per value:
 * sign-in and login state, cached ad, backend and yao JSON, push and client IDs, flags, game
 * settings and location. Each save calls commit(), which writes to disk before returning and so
 * blocks the calling thread. Each get supplies a fixed default when its key is absent, usually "",
 * 0 or false, with the exceptions noted below. An instance holds only the preferences handle, so
 * separate instances, such as the ones MsgUtils creates per call, all see the same data.
 */
package com.galsalia.tv.hntvt.tools;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 获取本地数据的方法
 */
public class ShareData {
	private SharedPreferences shared;
	
	private final String KEY_LAT = "KEY_LAT";
	private final String  KEY_LON = "KEY_LON";
	
	
	private final String SHARE_NAME = "HNTVT2";
	/**
	 * MODE_PRIVATE limits the file to this app's user ID.
	 */
	private final int SHARE_MODE = Context.MODE_PRIVATE;
	
	/** 签到时间*/
	private final String KEY_SIGN_TIME = "KEY_SIGN_TIME";
	/** 是否已登录*/
	private final String KEY_IS_LOGIN = "KEY_IS_LOGIN";
	/** 广告*/
	private final String KEY_AD_JSON = "KEY_AD_JSON";
	/** 后台配置数据*/
	private final String KEY_BACKEND_JSON = "KEY_BACKEND_JSON";
	private final String KEY_MP3= "KEY_MP3";
	/** Push用户ID*/
	private final String KEY_PUSH_USER_ID= "KEY_PUSH_USER_ID";
	/** 客户端标志号 */
	private final String KEY_UTERM = "KEY_UTERM";
	/** 系统消息最新消息ID */
	private final String KEY_LAST_MSG_ID = "KEY_LAST_MSG_ID";
	/** 是否是第一次进入本应用 */
	private final String KEY_FIRST = "KEY_FIRST";
	/** 注册号码标记 */
	private final String  KEY_300_RIGESTER= "KEY_300_RIGESTER";
	
	
	/** 摇摇摇规则-汇率*/
	private final String KEY_YSZ_RATE= "KEY_YSZ_RATE";
	/** 摇摇摇规则-最高兑换金币数*/
	private final String KEY_YSZ_RATENUM= "KEY_YSZ_RATENUM";
	/** 摇摇摇规则-规则展示*/
	private final String KEY_YSZ_GOD_GUIZE= "KEY_YSZ_GOD_GUIZE";
	/** 摇摇摇规则-扫一扫接口获取的摇金币信息*/
	private final String KEY_YAO_MSG= "KEY_YAO_MSG";
	

	/** 获得当天的“默认正确答案流水号” */
	private final String KEY_UNIQUE_GAME_NUM = "KEY_UNIQUE_GAME_NUM";
	/** 获得当天的“默认正确答案公告期数” */
	private final String KEY_UNIQUE_GAME_TERMNUM = "KEY_UNIQUE_GAME_TERMNUM";
	
	public ShareData(Context context) {
		
		shared = context.getSharedPreferences(SHARE_NAME, SHARE_MODE);
	}
	
	public void saveSignTime(long time){
		// Every save in this class follows this pattern: a fresh editor, one put, then a
		// synchronous commit.
		shared.edit().putLong(KEY_SIGN_TIME, time).commit();
	}
	
	public long getSignTime(){
		// 0 means no sign-in time has been stored.
		return shared.getLong(KEY_SIGN_TIME, 0);
	}
	
	public void saveIsLogin(boolean isLogin){
		shared.edit().putBoolean(KEY_IS_LOGIN, isLogin).commit();
	}
	
	public boolean getIsLogin(){
		return shared.getBoolean(KEY_IS_LOGIN, false);
	}
	
	public void saveAD(String ad){
		shared.edit().putString(KEY_AD_JSON, ad).commit();
	}
	
	public String getAD(){
		return shared.getString(KEY_AD_JSON, "");
	}
	
	public void saveBackend(String ad){
		shared.edit().putString(KEY_BACKEND_JSON, ad).commit();
	}
	
	public String getBackend(){
		// The "" default is not valid JSON, so MsgUtils falls back to its default texts until a
		// backend string is saved.
		return shared.getString(KEY_BACKEND_JSON, "");
	}
	
	public void saveMp3(String ad){
		shared.edit().putString(KEY_MP3, ad).commit();
	}
	
	public String getMp3(){
		return shared.getString(KEY_MP3, "");
	}
	
	public void savePushUserID(String ad){
		shared.edit().putString(KEY_PUSH_USER_ID, ad).commit();
	}
	
	public String getPushUserID(){
		return shared.getString(KEY_PUSH_USER_ID, "");
	}
	
	public void saveUterm(String uterm){
		shared.edit().putString(KEY_UTERM, uterm).commit();
	}
	
	public String getUterm(){
		return shared.getString(KEY_UTERM, "");
	}
	
	public void saveLastSysMsgID(String sys_msg_id) {
		shared.edit().putString(KEY_LAST_MSG_ID, sys_msg_id).commit();
	}
	
	public String getLastSysMsgID() {
		return shared.getString(KEY_LAST_MSG_ID, "");
	}
	
	/** 第一次进入本应用的情况 */
	public void saveFirst(){
		// The flag is stored inverted: saveFirst records that the first launch has happened by
		// writing false, while getFirst defaults to true. A fresh install reads true, and after
		// saveFirst it reads false.
		shared.edit().putBoolean(KEY_FIRST, false).commit();
	}
	
	/** 是否是第一次进入本应用 */
	public boolean getFirst(){
		return shared.getBoolean(KEY_FIRST, true);
	}
	
	
	/** 注册号码标记 */
	public void save300(boolean is300){
		shared.edit().putBoolean(KEY_300_RIGESTER, is300).commit();
	}
	
	/** 注册号码标记 */
	public boolean get300(){
		return shared.getBoolean(KEY_300_RIGESTER, false);
	}
	
	/** 摇摇摇-汇率 */
	public void saveYszRate(int rate){
		shared.edit().putInt(KEY_YSZ_RATE, rate).commit();
	}
	
	/** 摇摇摇-汇率 */
	public int getYszRate(){
		// Before anything is saved, the rate reads as 10 and the maximum below as 100.
		return shared.getInt(KEY_YSZ_RATE, 10);
	}

	/** 摇摇摇-最高兑换额度 */
	public void saveYszRateNum(int ratenum){
		shared.edit().putInt(KEY_YSZ_RATENUM, ratenum).commit();
	}
	
	/** 摇摇摇-最高兑换额度 */
	public int getYszRateNum(){
		return shared.getInt(KEY_YSZ_RATENUM, 100);
	}
	
	/** 摇摇摇-规则展示 */
	public void saveYSZGodGuize(boolean isGod){
		shared.edit().putBoolean(KEY_YSZ_GOD_GUIZE, isGod).commit();
	}
	
	/** 摇摇摇-规则展示 */
	public boolean getYSZGodGuize(){
		// Defaults to true, unlike the other boolean flags here, which default to false.
		return shared.getBoolean(KEY_YSZ_GOD_GUIZE, true);
	}
	
	/** 摇摇摇-扫一扫接口获取的摇金币信息 */
	public void saveYaoMsg(String yao_msg){
		shared.edit().putString(KEY_YAO_MSG, yao_msg).commit();
	}
	
	/** 摇摇摇-扫一扫接口获取的摇金币信息 */
	public String getYaoMsg(){
		return shared.getString(KEY_YAO_MSG, "");
	}
	
	
	/** 摇摇摇-获得当天的“默认正确答案公告期数” */
	public void saveUniqueTermnum(String termnum) {
		shared.edit().putString(KEY_UNIQUE_GAME_TERMNUM, termnum).commit();
	}
	
	/** 摇摇摇-获得当天的“默认正确答案公告期数” */
	public String getUniqueTermnum() {
		return shared.getString(KEY_UNIQUE_GAME_TERMNUM, "");
	}
	
	/** 摇摇摇-获得当天的“默认正确答案流水号” */
	public void saveUniqueNum(int num) {
		// The number is an int while its term number is a String; each key must be read with the
		// type it was written with, because SharedPreferences throws ClassCastException on a
		// mismatch.
		shared.edit().putInt(KEY_UNIQUE_GAME_NUM, num).commit();
	}
	
	/** 摇摇摇-获得当天的“默认正确答案流水号” */
	public int getUniqueNum() {
		return shared.getInt(KEY_UNIQUE_GAME_NUM, 0);
	}
	
	
	
	
	/**
	 * 纬度
	 * @param lat
	 */
	public void saveLatitude(String lat) {
		// Latitude and longitude are stored as strings with default "", so callers must parse them
		// and handle the empty case.
		shared.edit().putString(KEY_LAT, lat).commit();
	}
	
	/**
	 * 纬度
	 * @return
	 */
	public String getLatitude() {
		return shared.getString(KEY_LAT, "");
	}
	
	/**
	 * 经度
	 * @param lon
	 */
	public void saveLongitude(String lon) {
		shared.edit().putString(KEY_LON, lon).commit();
	}
	
	/**
	 * 经度
	 * @return
	 */
	public String getLongitude() {
		return shared.getString(KEY_LON, "");
	}
}
