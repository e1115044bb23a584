/*
 * Creates and versions the local SQLite file that holds video playlists. It has one table of
 * playlist ids and titles, and one that links a playlist id to a clip id and a clip path. onCreate
 * builds both tables. On a version change, onUpgrade drops them and rebuilds them, so stored
 * playlists are lost.
 */
package com.kt.mediaplayer;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * DB that keeps video playlists,their titles and the videos that they contain
 */
public class SQLiteHelper extends SQLiteOpenHelper{
	private static final String DATABASE_NAME = "VideoPlayListDB.db";
	
	private static final String CREATE_PLAYLISTS = "CREATE TABLE IF NOT EXISTS playLists"+
			"(id INTEGER PRIMARY KEY AUTOINCREMENT, title VARCHAR);";
	private static final String CREATE_PLAYLISTS_VIDEOCLIPS = "CREATE TABLE IF NOT EXISTS playList_videoClips"+
			"(id INTEGER PRIMARY KEY AUTOINCREMENT,playlist_id INTEGER, clip_id INTEGER,clip_path VARCHAR);";

	public SQLiteHelper(Context context)
	{
		// Schema version 2; raising this number makes existing installs run onUpgrade.
		super(context, DATABASE_NAME, null, 2);
	}

	@Override
	public void onCreate(SQLiteDatabase db)
	{
		db.execSQL(CREATE_PLAYLISTS);
		db.execSQL(CREATE_PLAYLISTS_VIDEOCLIPS);
		
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
		db.execSQL("DROP TABLE IF EXISTS playLists;");
		db.execSQL("DROP TABLE IF EXISTS playList_videoCLips;");
		onCreate(db);
		
	}


}
