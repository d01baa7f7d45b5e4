/*
 * Keeps one SQLiteOpenHelper for the application context and returns its writable database. The
 * helper has version 1 and empty callbacks, so tables exist only through the create statements
 * that callers pass to get.
 */
package com.galsalia.tv.hntvt.tools;

import java.util.HashSet;
import java.util.Set;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 应用的数据库文件（FileChangedString.File_DATABASE_PATH），几个模块各有一张表：每个应用一个连接，表在第一次用到时建
 */
public class AppDatabase {
	private static SQLiteOpenHelper helper;
	private static Context helperContext;
	/** 这个连接上已执行过的建表语句 */
	private static final Set<String> made = new HashSet<String>();

	/** context 所在应用的数据库；createTable（CREATE TABLE IF NOT EXISTS ...）保证表已建 */
	public static synchronized SQLiteDatabase get(Context context, String createTable) {
		Context app = context.getApplicationContext();
		// A different application context closes the old helper and clears made, so every create
		// statement runs again on the new helper.
		if (helper == null || helperContext != app) {
			if (helper != null)
				helper.close();
			helperContext = app;
			made.clear();
			helper = new SQLiteOpenHelper(app, FileChangedString.File_DATABASE_PATH, null, 1) {
				@Override
				public void onCreate(SQLiteDatabase db) {
				}

				@Override
				public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
				}
			};
		}
		SQLiteDatabase db = helper.getWritableDatabase();
		// made.add returns false for a statement string that has already run, so each distinct
		// string executes once per helper.
		if (made.add(createTable))
			db.execSQL(createTable);
		return db;
	}
}
