/*
 * Keeps the current user's up and down votes on posts in a local SQLite table keyed by user id and
 * post id, so a user holds at most one row per post. The user id is read once when the object is
 * built. The public methods pass a fixed value, 1 for up and 0 for down, to one private query and
 * one private insert.
 */
package com.galsalia.tv.hntvt.module.bao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.galsalia.tv.hntvt.tools.AppDatabase;
import com.galsalia.tv.hntvt.tools.SharePref;

/**
 * The posts this user voted on (up or down), in the app database.
 */
public class BaoDBTools {
	private static final String TABLE = "bao_vote";

	private String uid;
	private SQLiteDatabase db;

	public BaoDBTools(Context context) {
		uid = new SharePref(context).getUid();
		db = AppDatabase.get(context, "CREATE TABLE IF NOT EXISTS " + TABLE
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
		Cursor c = db.rawQuery("SELECT 1 FROM " + TABLE
				+ " WHERE uid = ? AND id = ? AND up = ?", new String[] { uid, id, String.valueOf(up) });
		try {
			// True as soon as one matching row exists; the finally block closes the cursor on
			// every path.
			return c.moveToFirst();
		} finally {
			c.close();
		}
	}

	private void vote(String id, int up) {
		db.execSQL("INSERT OR IGNORE INTO " + TABLE + " (uid, id, up) VALUES (?, ?, ?)",
				new Object[] { uid, id, up });
	}
}
