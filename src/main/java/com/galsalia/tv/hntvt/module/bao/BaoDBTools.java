package com.galsalia.tv.hntvt.module.bao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.galsalia.tv.hntvt.tools.FileChangedString;
import com.galsalia.tv.hntvt.tools.SharePref;

/**
 * The posts this user voted on (up or down), in the app database. Made per list row, so the
 * database helper is shared.
 */
public class BaoDBTools {
	private static final String TABLE = "bao_vote";
	private static SQLiteOpenHelper helper;
	private static Context helperContext;

	private String uid;

	public BaoDBTools(Context context) {
		uid = new SharePref(context).getUid();
		synchronized (BaoDBTools.class) {
			Context app = context.getApplicationContext();
			if (helper == null || helperContext != app) {
				if (helper != null)
					helper.close();
				helperContext = app;
				helper = new SQLiteOpenHelper(app, FileChangedString.File_DATABASE_PATH, null, 1) {
					@Override
					public void onCreate(SQLiteDatabase db) {
						createTable(db);
					}

					// UploadDBTools shares this database file and may create it first, so the
					// table is made on every open as well.
					@Override
					public void onOpen(SQLiteDatabase db) {
						createTable(db);
					}

					@Override
					public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
					}
				};
			}
		}
	}

	private static void createTable(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE
				+ " (uid TEXT, id TEXT, up INTEGER, PRIMARY KEY (uid, id))");
	}

	public boolean checkDing(String id) {
		return check(id, 1);
	}

	public boolean checkCai(String id) {
		return check(id, 0);
	}

	/** A post voted either way keeps its first vote. */
	public void ding(String id) {
		vote(id, 1);
	}

	public void cai(String id) {
		vote(id, 0);
	}

	private boolean check(String id, int up) {
		Cursor c = helper.getReadableDatabase().rawQuery("SELECT 1 FROM " + TABLE
				+ " WHERE uid = ? AND id = ? AND up = ?", new String[] { uid, id, String.valueOf(up) });
		try {
			return c.moveToFirst();
		} finally {
			c.close();
		}
	}

	private void vote(String id, int up) {
		helper.getWritableDatabase().execSQL("INSERT OR IGNORE INTO " + TABLE + " (uid, id, up) VALUES (?, ?, ?)",
				new Object[] { uid, id, up });
	}
}
