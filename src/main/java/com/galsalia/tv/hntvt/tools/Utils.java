/*
 * Holds stateless helpers used across the app: string hashing and digit scrambling, stream copying
 * and file reading, sound playback, network and location checks, and spans that size text or draw
 * numbers with digit images. copy closes both streams it is given; read and MediaInput depend on
 * this to close the streams they open.
 */
package com.galsalia.tv.hntvt.tools;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Random;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ImageSpan;

import com.galsalia.tv.hntvt.R;

/**
 * 工具方法
 */
public class Utils {

	/** 图片缓存目录（以/结尾） */
	public static final String DIR_CACHE_IMAGE = Environment.getExternalStorageDirectory().getPath()
			+ "/hntvt/image/";

	/**
	 * Indexed by digit value, so DIGITS[3] is the drawable for '3'.
	 */
	private static final int[] DIGITS = { R.drawable.d0, R.drawable.d1, R.drawable.d2, R.drawable.d3,
			R.drawable.d4, R.drawable.d5, R.drawable.d6, R.drawable.d7, R.drawable.d8, R.drawable.d9 };

	/** 32位小写MD5 */
	public static String MD5(String s) {
		try {
			byte[] md = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
			StringBuilder sb = new StringBuilder();
			for (byte b : md) {
				// b & 0xff turns the signed byte into 0–255 so %02x prints exactly two digits. The
				// 16 digest bytes give 32 characters.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	/** 数字加密：首位是随机偏移o(1-9)，其后每位数字d变成(d+o)%10，其他字符不变 */
	public static String numberEncryptOffen(String s) {
		// nextInt(9) returns 0–8, so o is 1–9 and always fits in one leading digit.
		int o = new Random().nextInt(9) + 1;
		StringBuilder sb = new StringBuilder().append(o);
		for (char c : s.toCharArray()) {
			// With o = 3, "1a9" becomes "34a2": 1 becomes 4, 'a' is unchanged, and 9 becomes
			// (9+3)%10 = 2.
			sb.append(c >= '0' && c <= '9' ? (char) ('0' + (c - '0' + o) % 10) : c);
		}
		return sb.toString();
	}

	/** 邀请码：uid补0到len位，第i位数字d变成(d+7+i)%10 */
	public static String numberEncrypt(String uid, int len) {
		StringBuilder sb = new StringBuilder(uid);
		// A uid longer than len is kept whole, not cut.
		while (sb.length() < len) {
			sb.insert(0, '0');
		}
		for (int i = 0; i < sb.length(); i++) {
			char c = sb.charAt(i);
			if (c >= '0' && c <= '9') {
				// uid "12" with len 4 pads to "0012". The digits then give 7, 8, (1+7+2)%10 = 0
				// and (2+7+3)%10 = 2, so the result is "7802".
				sb.setCharAt(i, (char) ('0' + (c - '0' + 7 + i) % 10));
			}
		}
		return sb.toString();
	}

	/** 播放音效，播完释放 */
	public static void playSound(Context context, int raw) {
		MediaPlayer mp = MediaPlayer.create(context, raw);
		// create returns null when the resource can't be played, and then nothing starts.
		if (mp == null) {
			return;
		}
		mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer player) {
				// Each call creates its own player, which is freed here when its sound ends.
				player.release();
			}
		});
		mp.start();
	}

	/** 是否联网 */
	public static boolean checkNetwork(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/** 指定字号(dp)的文字 */
	public static CharSequence getSpannableTextSize(Context context, int size, String text) {
		SpannableString ss = new SpannableString(text);
		ss.setSpan(new AbsoluteSizeSpan(size, true), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return ss;
	}

	/** 用数字图片d0-d9显示数字，高heightPx */
	public static CharSequence numTextToImg(Context context, int number, int heightPx) {
		SpannableStringBuilder sb = new SpannableStringBuilder(String.valueOf(number));
		for (int i = 0; i < sb.length(); i++) {
			char c = sb.charAt(i);
			// The leading '-' of a negative number stays as plain text.
			if (c >= '0' && c <= '9') {
				Drawable d = context.getResources().getDrawable(DIGITS[c - '0']);
				int h = d.getIntrinsicHeight();
				// Width is scaled to keep the image's proportions, so a 20×30 digit at heightPx 60
				// becomes 40×60. A drawable without an intrinsic height is drawn square.
				d.setBounds(0, 0, h > 0 ? d.getIntrinsicWidth() * heightPx / h : heightPx, heightPx);
				sb.setSpan(new ImageSpan(d), i, i + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		return sb;
	}

	/** 取一次最近位置，存入ShareData */
	public static void startLocation(Context context) {
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		if (lm == null) {
			return;
		}
		// The network provider is tried before GPS, and the first cached fix found is saved while
		// the other provider is skipped. No new fix is requested, so if neither has a cached fix
		// the stored coordinates stay as they were.
		for (String provider : new String[] { LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER }) {
			try {
				Location loc = lm.getLastKnownLocation(provider);
				if (loc != null) {
					ShareData sd = new ShareData(context);
					sd.saveLatitude(String.valueOf(loc.getLatitude()));
					sd.saveLongitude(String.valueOf(loc.getLongitude()));
					return;
				}
			} catch (SecurityException e) {
				// 无定位权限
			} catch (IllegalArgumentException e) {
				// 无此provider
			}
		}
	}

	/** 保存到相册 */
	public static void addBitmapToAlbum(Context context, Bitmap bm) {
		MediaStore.Images.Media.insertImage(context.getContentResolver(), bm,
				"hntvt_" + System.currentTimeMillis(), null);
	}

	/** 把in全部写入out，然后关闭两者 */
	public static void copy(InputStream in, OutputStream out) throws IOException {
		try {
			byte[] buf = new byte[8192];
			int n;
			// read returns -1 at the end of the stream, which ends the loop.
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
		} finally {
			in.close();
			out.close();
		}
	}

	/** 读出整个文件 */
	public static byte[] read(File file) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		copy(new FileInputStream(file), out);
		return out.toByteArray();
	}

	/** 全角转半角 */
	public static String ToDBC(String input) {
		char[] c = input.toCharArray();
		for (int i = 0; i < c.length; i++) {
			if (c[i] == '\u3000') {
				c[i] = ' ';
			} else if (c[i] >= '\uFF01' && c[i] <= '\uFF5E') {
				// The full-width forms U+FF01–U+FF5E sit 0xFEE0 above ASCII '!'–'~', so U+FF21
				// becomes 'A'.
				c[i] = (char) (c[i] - 0xFEE0);
			}
		}
		return new String(c);
	}
}
