/*
 * Gathers form attachments. A picked image is copied from its content Uri into the activity's
 * cache directory, and a voice clip is recorded there as AMR. startRecord sets recorder and sound
 * together, and release() clears recorder; stopRecord also calls release(). Call stopRecord only
 * while isRecording() is true.
 */
package com.galsalia.tv.hntvt.tools;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Build;

/**
 * 表单的附件：用 ACTION_GET_CONTENT 选图片并复制到缓存目录，用 MediaRecorder 录一段 AMR 声音到缓存目录
 */
public class MediaInput {
	private final Activity activity;
	/** 录音中不为null */
	private MediaRecorder recorder;
	private File sound;

	public MediaInput(Activity activity) {
		this.activity = activity;
	}

	/** 选一张图片，结果回到 activity 的 onActivityResult(requestCode) */
	public void pickPicture(int requestCode) {
		activity.startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), requestCode);
	}

	/** 把 uri 的内容复制到缓存目录下的 name */
	public File copy(Uri uri, String name) throws IOException {
		File file = new File(activity.getCacheDir(), name);
		Utils.copy(activity.getContentResolver().openInputStream(uri), new FileOutputStream(file));
		return file;
	}

	/**
	 * 开始录音到缓存目录下的 name，返回这个文件；还没有录音权限时先申请并返回null，录不了时抛出IOException
	 */
	public File startRecord(String name) throws IOException {
		if (Build.VERSION.SDK_INT >= 23
				&& activity.checkSelfPermission(android.Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
			// Uses request code 0. The answer arrives in the activity's
			// onRequestPermissionsResult, and startRecord has to be called again once permission
			// is granted.
			activity.requestPermissions(new String[] { android.Manifest.permission.RECORD_AUDIO }, 0);
			return null;
		}
		File file = new File(activity.getCacheDir(), name);
		MediaRecorder mr = new MediaRecorder();
		try {
			// MediaRecorder needs this order: source, format, encoder, file, prepare, start. Any
			// other order throws IllegalStateException, which is caught below.
			mr.setAudioSource(MediaRecorder.AudioSource.MIC);
			mr.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			mr.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			mr.setOutputFile(file.getPath());
			mr.prepare();
			mr.start();
		} catch (IOException e) {
			mr.release();
			throw e;
		} catch (RuntimeException e) {
			mr.release();
			throw new IOException(e);
		}
		recorder = mr;
		sound = file;
		return file;
	}

	public boolean isRecording() {
		return recorder != null;
	}

	/** 停止录音，返回录好的文件；录得太短（stop 失败，文件不可用）时返回null */
	public File stopRecord() {
		File f = sound;
		try {
			recorder.stop();
		} catch (RuntimeException e) {
			f = null;
		}
		release();
		return f;
	}

	/** 丢下进行中的录音（页面关闭时） */
	public void release() {
		if (recorder != null) {
			recorder.release();
			recorder = null;
		}
	}
}
