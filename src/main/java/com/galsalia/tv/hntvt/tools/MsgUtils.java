/*
 * Turns JSON strings cached by ShareData into display texts. getGuaMainMsg and getYaoMainMsg read
 * the backend JSON and fall back to string resources when parsing or the key lookup fails. The
 * four rule getters read the yao message JSON and return an empty string instead. Every call
 * builds a new ShareData and parses the whole string again, so nothing is kept between calls.
 */
package com.galsalia.tv.hntvt.tools;

import android.content.Context;

import com.galsalia.tv.hntvt.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取摇一摇活动和摇钱树规则等
 */
public class MsgUtils {
	
	/**
	 * 获取后台配置的刮奖提示文字，解析失败时使用默认文字
	 * @param context
	 * @return
	 */
	public static String getGuaMainMsg(Context context){
		String back_json= new ShareData(context).getBackend();
		String msg;
		try {
			// With nothing saved, getBackend returns "", which the JSONObject constructor rejects
			// with a JSONException, so the resource text is returned.
			JSONObject json = new JSONObject(back_json);
			msg = json.getString("guamsg");
		} catch (JSONException e) {
			msg = context.getResources().getString(R.string.msg_gua_main);
		}
		return msg;
	}
	
	/**
	 * 获取摇一摇顶部等级文字
	 * @param context
	 * @param yaopage 摇一摇页面序号（1或2）
	 * @return
	 */
	public static String getYaoMainMsg(Context context,int yaopage){
		String back_json= new ShareData(context).getBackend();
		String msg;
		try {
			JSONObject json = new JSONObject(back_json);
			// Page 2 reads yaomsg02; 1 and every other value, such as 0 or 3, read yaomsg01.
			if(yaopage == 1){
				msg = json.getString("yaomsg01");
			}else if(yaopage == 2){
				msg = json.getString("yaomsg02");
			}else{
				msg = json.getString("yaomsg01");
			}
		} catch (JSONException e) {
			// A missing key also lands here even when the JSON parsed; the fallback repeats the
			// page choice above, so only 2 gets msg_yao_main2.
			if(yaopage == 1){
				msg = context.getResources().getString(R.string.msg_yao_main1);
			}else if(yaopage == 2){
				msg = context.getResources().getString(R.string.msg_yao_main2);
			}else{
				msg = context.getResources().getString(R.string.msg_yao_main1);
			}
			
		}
		return msg;
	}
	
	/**
	 * 摇摇摇规则-标题
	 * @param context
	 * @return
	 */
	public static String getYqsMsgTitle(Context context){
		String yao_json= new ShareData(context).getYaoMsg();
		String msg = "";
		try {
			// The three getters below follow the same pattern with the keys dmsga, tmsgb and
			// dmsgb; an unsaved yao message ("") makes each of them return "".
			JSONObject json = new JSONObject(yao_json);
			msg = json.getString("tmsga");
		} catch (JSONException e) {
			msg = "";
		}
		return msg;
	}
	
	/**
	 * 摇摇摇规则-文字
	 * @param context
	 * @return
	 */
	public static String getYqsMsgText(Context context){
		String yao_json= new ShareData(context).getYaoMsg();
		String msg = "";
		try {
			JSONObject json = new JSONObject(yao_json);
			msg = json.getString("dmsga");
		} catch (JSONException e) {
			msg = "";
		}
		return msg;
	}
	
	
	/**
	 * 摇摇摇答题规则-标题
	 * @param context
	 * @return
	 */
	public static String getAnswerMsgErrTitle(Context context){
		String yao_json= new ShareData(context).getYaoMsg();
		String msg = "";
		try {
			JSONObject json = new JSONObject(yao_json);
			msg = json.getString("tmsgb");
		} catch (JSONException e) {
			msg = "";
		}
		return msg;
	}
	
	/**
	 * 摇摇摇答题规则-文字
	 * @param context
	 * @return
	 */
	public static String getAnswerMsgErrText(Context context){
		String yao_json= new ShareData(context).getYaoMsg();
		String msg = "";
		try {
			JSONObject json = new JSONObject(yao_json);
			msg = json.getString("dmsgb");
		} catch (JSONException e) {
			msg = "";
		}
		return msg;
	}
	
	
}
