// Stand-in for the JPush Android client: keeps the debug flag, "initialises" by working out this
// device's registration id, and hands that id out. No push service is reached.
package cn.jpush.android.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.util.Log;

import java.util.UUID;

public class JPushInterface {

	private static final String TAG = "JPushInterface";
	private static final String PREFS = "jpush_standin";
	private static final String KEY_ID = "registration_id";

	private static boolean debug;

	public static void setDebugMode(boolean on) {
		debug = on;
		if (debug)
			Log.d(TAG, "debug mode on");
	}

	public static void init(Context context) {
		String id = getRegistrationID(context);
		if (debug)
			Log.d(TAG, "init, registration id " + id);
	}

	/** The device's ANDROID_ID, or else a UUID made once and kept in the app's prefs. */
	public static String getRegistrationID(Context context) {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		if (id != null && id.length() > 0)
			return id;
		SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		id = sp.getString(KEY_ID, null);
		if (id == null) {
			id = UUID.randomUUID().toString().replace("-", "");
			sp.edit().putString(KEY_ID, id).commit();
		}
		return id;
	}
}
