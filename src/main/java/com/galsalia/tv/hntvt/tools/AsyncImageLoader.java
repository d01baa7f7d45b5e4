/*
 * loadImage looks in the shared memory cache first, then in a cache file named by Utils.MD5 of the
 * url, decoding at the target size on the calling thread. On a miss it queues one download per url
 * on the pool, writes through a temporary file, decodes the result and posts the callback to the
 * main thread. A file that fails to decode is deleted, so the next request downloads it again.
 */
package com.galsalia.tv.hntvt.tools;

import java.io.File;
import java.io.IOException;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;

/**
 * 异步加载网络图片。内存缓存为全进程共享，原图另存于应用缓存目录，新的实例也能直接取到。
 * 回调在UI线程执行，失败时bitmap为null；stopThread()之后不再回调。
 */
public class AsyncImageLoader {

	public interface CallBack {
		void loaded(String path, Bitmap bitmap);
	}

	/**
	 * Capacity is an eighth of the maximum heap in bytes, counted with getByteCount; a 256 MB heap
	 * allows 32 MB of bitmaps.
	 */
	private static final LruCache<String, Bitmap> memory = new LruCache<String, Bitmap>(
			(int) (Runtime.getRuntime().maxMemory() / 8)) {
		@Override
		protected int sizeOf(String key, Bitmap bm) {
			return bm.getByteCount();
		}
	};
	private static final Handler handler = new Handler(Looper.getMainLooper());

	private final File dir;
	private final int size;
	private final CallBack cb;
	private final ThreadPoolExecutor pool;
	/**
	 * Urls this instance is downloading, guarded by their own lock, so a url is never queued twice
	 * at the same time.
	 */
	private final Set<String> pending = new HashSet<String>();
	private volatile boolean stopped;

	/**
	 * @param size 目标尺寸(px)，据此缩小解码
	 * @param threads 下载线程数
	 * @param cb 可为null，此时只缓存不回调
	 */
	public AsyncImageLoader(Context context, int size, int threads, CallBack cb) {
		this.dir = new File(context.getCacheDir(), "images");
		this.size = size;
		this.cb = cb;
		pool = new ThreadPoolExecutor(threads, threads, 30, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
		pool.allowCoreThreadTimeOut(true);
	}

	/** 有缓存则直接返回，否则返回null并在后台下载，完成后回调 */
	public Bitmap loadImage(final String path) {
		if (path == null || path.length() == 0) {
			return null;
		}
		// The key includes size, so the same url decoded by loaders with different sizes is cached
		// separately, for example under "120:" plus the url.
		final String key = size + ":" + path;
		Bitmap bm = memory.get(key);
		final File file = new File(dir, Utils.MD5(path));
		if (bm == null && file.exists()) {
			bm = decode(key, file);
		}
		// After stopThread only cached images are returned, and no download starts.
		if (bm != null || stopped) {
			return bm;
		}
		synchronized (pending) {
			if (!pending.add(path)) {
				return null;
			}
		}
		pool.execute(new Runnable() {
			@Override
			public void run() {
				Bitmap result = null;
				try {
					download(path, file);
					result = decode(key, file);
				} catch (IOException e) {
					SDLog.i("AsyncImageLoader", path + ": " + e);
				}
				// The url leaves pending before the callback is posted, so a failed image,
				// delivered as null, can be requested again from inside the callback.
				synchronized (pending) {
					pending.remove(path);
				}
				final Bitmap bitmap = result;
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (!stopped && cb != null) {
							cb.loaded(path, bitmap);
						}
					}
				});
			}
		});
		return null;
	}

	/** 停止下载线程，可重复调用 */
	public void stopThread() {
		stopped = true;
		pool.shutdownNow();
	}

	private Bitmap decode(String key, File file) {
		Bitmap bm = null;
		try {
			bm = BitmapUtils.getBitmap(Utils.read(file), size, size);
		} catch (IOException e) {
			// 读失败按未缓存处理
		}
		if (bm == null) {
			file.delete();
		} else {
			memory.put(key, bm);
		}
		return bm;
	}

	private static void download(String path, File file) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(path).openConnection();
		try {
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + conn.getResponseCode());
			}
			file.getParentFile().mkdirs();
			// The temporary file sits in the same directory, so the rename makes the cache file
			// appear only when it is complete.
			File tmp = File.createTempFile("img", null, file.getParentFile());
			try {
				Utils.copy(conn.getInputStream(), new FileOutputStream(tmp));
			} catch (IOException e) {
				tmp.delete();
				throw e;
			}
			if (!tmp.renameTo(file)) {
				tmp.delete();
				throw new IOException("cannot write " + file);
			}
		} finally {
			conn.disconnect();
		}
	}
}
