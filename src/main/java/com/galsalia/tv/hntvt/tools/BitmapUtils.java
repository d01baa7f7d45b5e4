/*
 * Loads images from a file path or from bytes, shrinks large images while decoding, and writes
 * bitmaps to disk. The sized getBitmap decodes twice: once for the image's size only, then again
 * with the chosen sample size.
 */
package com.galsalia.tv.hntvt.tools;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 图片读取、缩放、保存
 */
public class BitmapUtils {

	/** 读取本地图片，文件不存在时返回null */
	public static Bitmap getBitmap(String path) {
		if (path == null) {
			return null;
		}
		try {
			byte[] data = Utils.read(new File(path));
			return BitmapFactory.decodeByteArray(data, 0, data.length);
		} catch (IOException e) {
			// A missing file raises FileNotFoundException, which is an IOException, so it also
			// ends here as null.
			return null;
		}
	}

	/** 按w×h缩小解码（取2的幂次采样，结果不小于w×h） */
	public static Bitmap getBitmap(byte[] data, int w, int h) {
		if (data == null) {
			return null;
		}
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		// Fills only outWidth and outHeight. If the bytes can't be decoded, both are -1, so the
		// loop below leaves sample at 1.
		BitmapFactory.decodeByteArray(data, 0, data.length, opts);
		int sample = 1;
		// Doubles sample while the next halving still covers w×h. For a 1000×800 image with
		// w=h=200, sample goes to 2 (500×400), then 4 (250×200), then stops because 1000/8 = 125 <
		// 200, so sample is 4.
		while (opts.outWidth / (sample * 2) >= w && opts.outHeight / (sample * 2) >= h) {
			sample *= 2;
		}
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = sample;
		return BitmapFactory.decodeByteArray(data, 0, data.length, opts);
	}

	/** 保存图片，.png为PNG，其余为JPEG；写完才返回 */
	public static void save(Bitmap bm, String path) throws IOException {
		if (bm == null) {
			return;
		}
		File file = new File(path);
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		try {
			// Quality 90 only affects JPEG, because PNG is lossless and ignores it. The extension
			// test ignores case.
			bm.compress(path.toLowerCase().endsWith(".png") ? Bitmap.CompressFormat.PNG
					: Bitmap.CompressFormat.JPEG, 90, out);
		} finally {
			out.close();
		}
	}
}
