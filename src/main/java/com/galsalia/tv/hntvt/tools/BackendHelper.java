/*
 * Each getter parses the given JSON string again and reads one key, so invalid JSON throws
 * JSONException from every call. The ad getters return an empty string for a missing key, day and
 * night return null instead, and getGoodsShop turns the goodsshop array into a Vector. The context
 * is not used.
 */
package com.galsalia.tv.hntvt.tools;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import android.content.Context;

/**
 * 解析后台配置数据（ShareData.getBackend()）
 */
public class BackendHelper {

	public BackendHelper(Context context) {
	}

	/**
	 * optString with an empty default means a missing key is not an error.
	 */
	private String get(String json, String key) throws JSONException {
		return new JSONObject(json).optString(key, "");
	}

	public String getAdTop(String json) throws JSONException {
		return get(json, "adtop");
	}

	public String getAdMenu01(String json) throws JSONException {
		return get(json, "admenu01");
	}

	public String getAdMenu02(String json) throws JSONException {
		return get(json, "admenu02");
	}

	public String getAdMenu03(String json) throws JSONException {
		return get(json, "admenu03");
	}

	public String getAdMenu04(String json) throws JSONException {
		return get(json, "admenu04");
	}

	public String getAdMenu05(String json) throws JSONException {
		return get(json, "admenu05");
	}

	public String getAdMenu06(String json) throws JSONException {
		return get(json, "admenu06");
	}

	public String getAdMenu07(String json) throws JSONException {
		return get(json, "admenu07");
	}

	public String getAdMenu08(String json) throws JSONException {
		return get(json, "admenu08");
	}

	public String getAdMenu09(String json) throws JSONException {
		return get(json, "admenu09");
	}

	public String getAdMenu10(String json) throws JSONException {
		return get(json, "admenu10");
	}

	public String getAdMenu11(String json) throws JSONException {
		return get(json, "admenu11");
	}

	/** 白天背景图，没有时返回null */
	public String getDay(String json) throws JSONException {
		String url = get(json, "day");
		// For "day":"" or no day key at all the result is null, never an empty string.
		return url.length() > 0 ? url : null;
	}

	/** 夜间背景图，没有时返回null */
	public String getNight(String json) throws JSONException {
		String url = get(json, "night");
		return url.length() > 0 ? url : null;
	}

	public Vector<String> getGoodsShop(String json) throws JSONException {
		Vector<String> vec = new Vector<String>();
		JSONArray arr = new JSONObject(json).optJSONArray("goodsshop");
		// A missing or non-array goodsshop leaves arr null, so the result is an empty Vector;
		// otherwise elements keep array order.
		for (int i = 0; arr != null && i < arr.length(); i++) {
			vec.add(arr.getString(i));
		}
		return vec;
	}
}
