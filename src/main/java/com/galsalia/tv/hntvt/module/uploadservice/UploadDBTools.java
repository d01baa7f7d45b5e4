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
		db = AppDatabase.get(context, "CREATE TABLE IF NOT EXISTS " + TABLE
				+ " (path TEXT PRIMARY KEY, key TEXT, title TEXT, info TEXT, vtime TEXT)");
	}

	public static UploadDBTools getObj(Context context) {
		return new UploadDBTools(context);
	}

	/**
	 * The record of the file at path (what its upload sends: key, title, info, vtime), or null if none was saved.
	 */
	public UploadData queryDataByPath(String path) {
		Cursor c = db.query(TABLE, null, "path = ?", new String[] { path }, null, null,
				null);
		try {
			if (!c.moveToFirst())
				return null;
			UploadData d = new UploadData();
			d.setKey(c.getString(c.getColumnIndexOrThrow("key")));
			d.setTitle(c.getString(c.getColumnIndexOrThrow("title")));
			d.setInfo(c.getString(c.getColumnIndexOrThrow("info")));
			d.setVtime(c.getString(c.getColumnIndexOrThrow("vtime")));
			return d;
		} finally {
			c.close();
		}
	}
}
