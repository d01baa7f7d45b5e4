// Stand-in for the Umeng analytics SDK: the five static calls the screens make, each written to the
// Android log (tag "MobclickAgent") instead of being sent to an analytics service.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

public class MobclickAgent {

	private static final String TAG = "MobclickAgent";

	public static void onResume(Context context) {
		log("resume", context, null);
	}

	public static void onPause(Context context) {
		log("pause", context, null);
	}

	public static void onEvent(Context context, String eventId) {
		log("event", context, eventId);
	}

	public static void onEventBegin(Context context, String eventId) {
		log("event begin", context, eventId);
	}

	public static void onEventEnd(Context context, String eventId) {
		log("event end", context, eventId);
	}

	private static void log(String what, Context context, String eventId) {
		String where = context == null ? "?" : context.getClass().getSimpleName();
		Log.i(TAG, what + " " + where + (eventId == null ? "" : " " + eventId));
	}
}
