/*
 * Writes an info log line only in debug builds; the string concatenation turns a null message into
 * the text "null".
 */
package com.galsalia.tv.hntvt.tools;

import android.util.Log;

import com.galsalia.tv.hntvt.BuildConfig;

/** 调试日志 */
public class SDLog {
	public static void i(String tag, String msg) {
		if (BuildConfig.DEBUG) {
			Log.i(tag, "" + msg);
		}
	}
}
