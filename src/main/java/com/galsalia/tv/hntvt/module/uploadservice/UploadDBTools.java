package com.galsalia.tv.hntvt.module.uploadservice;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.galsalia.tv.hntvt.tools.AppDatabase;

import galsalia.tv.hntvt.UploadData;

/**
 * Upload records of local video files, one per file path, in the app database.
 */
public class UploadDBTools {
	private static final String TABLE = "upload";

	private final SQLiteDatabase db;

	private UploadDBTools(Context context) {
		db = AppDatabase.get(context, "CREATE TABLE IF NOT EXISTS " + TABLE + " (path TEXT PRIMARY KEY, key TEXT,"
				+ " title TEXT, info TEXT, vtime TEXT, url TEXT, image TEXT, type INTEGER, good INTEGER, idx INTEGER,"
				+ " watch INTEGER, blok INTEGER, fileSize INTEGER, readLength INTEGER, progress INTEGER,"
				+ " isDone INTEGER, vid INTEGER)");
	}

	public static UploadDBTools getObj(Context context) {
		return new UploadDBTools(context);
	}

	/**
	 * The record of the file at path, or null if none was saved.
	 */
	public UploadData queryDataByPath(String path) {
		Cursor c = db.query(TABLE, null, "path = ?", new String[] { path }, null, null,
				null);
		try {
			if (!c.moveToFirst())
				return null;
			UploadData d = new UploadData();
			d.setPath(c.getString(c.getColumnIndexOrThrow("path")));
			d.setKey(c.getString(c.getColumnIndexOrThrow("key")));
			d.setTitle(c.getString(c.getColumnIndexOrThrow("title")));
			d.setInfo(c.getString(c.getColumnIndexOrThrow("info")));
			d.setVtime(c.getString(c.getColumnIndexOrThrow("vtime")));
			d.setUrl(c.getString(c.getColumnIndexOrThrow("url")));
			d.setImage(c.getString(c.getColumnIndexOrThrow("image")));
			d.setType(c.getInt(c.getColumnIndexOrThrow("type")));
			d.setGood(c.getInt(c.getColumnIndexOrThrow("good")));
			d.setIdx(c.getInt(c.getColumnIndexOrThrow("idx")));
			d.setWatch(c.getInt(c.getColumnIndexOrThrow("watch")));
			d.setBlok(getInteger(c, "blok"));
			int i = c.getColumnIndexOrThrow("fileSize");
			d.setFileSize(c.isNull(i) ? null : Long.valueOf(c.getLong(i)));
			d.setReadLength(getInteger(c, "readLength"));
			d.setProgress(getInteger(c, "progress"));
			d.setIsDone(getInteger(c, "isDone"));
			d.setVid(getInteger(c, "vid"));
			return d;
		} finally {
			c.close();
		}
	}

	private static Integer getInteger(Cursor c, String column) {
		int i = c.getColumnIndexOrThrow(column);
		return c.isNull(i) ? null : Integer.valueOf(c.getInt(i));
	}
}
