/*
 * Reads and writes the signed-in user's profile, the coin count and the last verification-code
 * record in the preferences file "HNTVT2". Every write uses commit(), which writes to disk before
 * it returns, so a new SharePref sees the value straight away.
 */
package com.galsalia.tv.hntvt.tools;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 用户登录信息。与ShareData同一文件"HNTVT2"，键名不以KEY_开头。
 */
public class SharePref {
	private SharedPreferences shared;

	public SharePref(Context context) {
		shared = context.getSharedPreferences("HNTVT2", Context.MODE_PRIVATE);
	}

	/** 登录成功后保存用户信息 */
	public void saveLogin(String uid, String uuid, String key, String nickname, String phone, String userimage, int coins) {
		shared.edit().putBoolean("login", true).putString("uid", uid).putString("uuid", uuid)
				.putString("key", key).putString("username", nickname).putString("usernumber", phone)
				.putString("userimage", userimage).putInt("coins", coins).commit();
	}

	/** 退出登录 */
	public void logout() {
		// Coins and codetime survive logout. Only the login flag and the profile strings change.
		shared.edit().putBoolean("login", false).remove("uid").remove("uuid").remove("key")
				.remove("username").remove("usernumber").remove("userimage").commit();
	}

	public boolean getLogin() {
		return shared.getBoolean("login", false);
	}

	/**
	 * These getters return an empty string, never null, for a key that was never saved or was
	 * removed at logout.
	 */
	public String getUid() {
		return shared.getString("uid", "");
	}

	public String getUuid() {
		return shared.getString("uuid", "");
	}

	public String getUserName() {
		return shared.getString("username", "");
	}

	public String getUserNumber() {
		return shared.getString("usernumber", "");
	}

	/** 头像地址：显示、上传、评论用的都是同一个 */
	public String getUploadPic() {
		return shared.getString("userimage", "");
	}

	public String getUploadPicFromWeb() {
		return getUploadPic();
	}

	public String getRandomHeadPic_str() {
		return getUploadPic();
	}

	public int getInitialCoins() {
		return shared.getInt("coins", 0);
	}

	public void saveInitialCoins(int coins) {
		shared.edit().putInt("coins", coins).commit();
	}

	/** "手机号-验证码-时间" */
	public void saveCodeTime(String codeTime) {
		shared.edit().putString("codetime", codeTime).commit();
	}

	public String getCodeTime() {
		// The default has the same three dash-separated parts as a saved value.
		return shared.getString("codetime", "0-0-0");
	}
}
