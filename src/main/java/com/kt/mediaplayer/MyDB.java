package com.kt.mediaplayer;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

/**
 * Access to the video playlist tables of SQLiteHelper. Each call takes the helper's database
 * afresh, so a call after close() opens it again.
 */
public class MyDB {
	private SQLiteHelper helper;

	public MyDB(Context context) {
		helper = new SQLiteHelper(context);
	}

	/**
	 * Returns every column of the matching rows, in the order of the table's CREATE statement.
	 */
	public Cursor select(String table, String where, String[] args) {
		return helper.getReadableDatabase().query(table, null, where, args, null, null, null);
	}

	public long insert(String table, ContentValues values) {
		return helper.getWritableDatabase().insert(table, null, values);
	}

	public int update(String table, ContentValues values, String where, String[] args) {
		return helper.getWritableDatabase().update(table, values, where, args);
	}

	public int delete(String table, String where, String[] args) {
		return helper.getWritableDatabase().delete(table, where, args);
	}

	public void close() {
		helper.close();
	}
}
