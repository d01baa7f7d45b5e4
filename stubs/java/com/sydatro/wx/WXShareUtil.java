// Stand-in for an outside share library's WeChat sharing: there is no WeChat app here, so a text
// share is answered at once as a success, delivered like WeChat's reply through the app's
// <package>.wxapi.WXEntryActivity (a WXBaseActivity), which passes it to the parked callback.
package com.sydatro.wx;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.sydatro.share.ShareCallback;

public class WXShareUtil {

	static final String EXTRA_ERR_CODE = "errCode";

	private static ShareCallback callback;

	/** Shares text to WeChat (timeline: to Moments rather than a chat); cb hears the result later. */
	public static void shareText(Context context, String text, ShareCallback cb, boolean timeline) {
		synchronized (WXShareUtil.class) {
			callback = cb;
		}
		Intent intent = new Intent();
		intent.setClassName(context, context.getPackageName() + ".wxapi.WXEntryActivity");
		intent.putExtra(EXTRA_ERR_CODE, 0);
		if (!(context instanceof Activity))
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/** The parked callback, cleared. */
	static synchronized ShareCallback takeCallback() {
		ShareCallback cb = callback;
		callback = null;
		return cb;
	}
}
