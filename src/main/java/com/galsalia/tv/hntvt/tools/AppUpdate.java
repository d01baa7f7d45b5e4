/*
 * checkAppEdtion sends the installed versionCode and stores the release notes, the package url and
 * the cache directory that downLoadFile then needs, so it must run first. downLoadFile streams the
 * package into the cache and reports progress to a Handler. openFile then hands the file to the
 * system installer.
 */
package com.galsalia.tv.hntvt.tools;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.content.FileProvider;

import com.galsalia.tv.hntvt.framework.MainActivity;
import com.galsalia.tv.hntvt.net.HttpHelper;

/**
 * 检查新版本，下载并安装
 */
public class AppUpdate {
	/** 返回 {"version":最新versionCode,"msg":更新说明,"url":安装包地址} */
	public static final String CHECK_URL = FileChangedString.File_PORT_URL + "/checkversion.php";

	private String msg = "";
	private String url;
	private File dir;

	/** 有比当前更新的版本时返回true，网络或数据出错时返回false */
	public boolean checkAppEdtion(Context context) {
		try {
			int current = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
			JSONObject obj = new JSONObject(HttpHelper.doGet(CHECK_URL, new JSONObject().put("v", current)));
			msg = obj.getString("msg");
			url = obj.getString("url");
			dir = new File(context.getCacheDir(), "update");
			// Only a strictly greater version counts: installed 12 with server 13 gives true,
			// while 12 with 12 gives false.
			return obj.getInt("version") > current;
		} catch (Exception e) {
			SDLog.i("AppUpdate", e.toString());
			return false;
		}
	}

	public String getMsg() {
		return msg;
	}

	/** 下载安装包，进度(百分比)以APP_DOWNING发给h，失败时发APP_DOWNLOAD_FAILED并返回null */
	public File downLoadFile(Handler h) {
		File file = new File(dir, "update.apk");
		try {
			dir.mkdirs();
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			int total = conn.getContentLength();
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(file);
			byte[] buf = new byte[8192];
			int read = 0, n, percent = -1;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
				read += n;
				// Progress is sent only when the whole percent changes, and not at all when the
				// length is unknown (0 or less); for a 200000-byte file, the first 8192 bytes send
				// 4.
				if (total > 0 && read * 100 / total != percent) {
					percent = read * 100 / total;
					h.obtainMessage(MainActivity.APP_DOWNING, percent, 0).sendToTarget();
				}
			}
			out.close();
			in.close();
			return file;
		} catch (IOException e) {
			h.sendEmptyMessage(MainActivity.APP_DOWNLOAD_FAILED);
			return null;
		}
	}

	/** 交给系统安装程序 */
	public void openFile(File file, Context context) {
		if (file == null) {
			return;
		}
		Intent i = new Intent(Intent.ACTION_VIEW);
		// The content uri uses the authority of the package name plus ".update", and the read
		// grant lets the installer open it. NEW_TASK allows starting from a context that is not an
		// activity.
		i.setDataAndType(FileProvider.getUriForFile(context, context.getPackageName() + ".update", file),
				"application/vnd.android.package-archive");
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
		context.startActivity(i);
	}
}
