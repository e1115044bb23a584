/*
 * Stand-in for the device's media store (authority "media"), which Robolectric, the host here,
 * does not provide with these columns. A small ContentProvider on SQLite serving only the URIs the
 * app uses: external audio/media, video/media, audio/playlists and audio/playlists/<id>/members,
 * with query, insert, update and delete taking the caller's projection, selection and arguments.
 * A playlist's members come in play order unless the caller gives another order, as on a device.
 * The start and the tests register it and fill it through insert, as a media scanner would.
 */
package host;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

public class MediaStoreProvider extends ContentProvider {
	private static final String[] TABLES = { "audio", "video", "playlists", "members" };
	private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
	static {
		MATCHER.addURI("media", "*/audio/media", 0);
		MATCHER.addURI("media", "*/video/media", 1);
		MATCHER.addURI("media", "*/audio/playlists", 2);
		MATCHER.addURI("media", "*/audio/playlists/#/members", 3);
	}
	private SQLiteOpenHelper helper;

	@Override
	public boolean onCreate() {
		helper = new SQLiteOpenHelper(getContext(), null, null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				db.execSQL("CREATE TABLE audio (_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, artist TEXT,"
						+ " album TEXT, album_id INTEGER, duration INTEGER, is_music INTEGER DEFAULT 1, _data TEXT)");
				db.execSQL("CREATE TABLE video (_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, artist TEXT,"
						+ " album TEXT, duration INTEGER, _data TEXT)");
				db.execSQL("CREATE TABLE playlists (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT)");
				db.execSQL("CREATE TABLE members (_id INTEGER PRIMARY KEY AUTOINCREMENT, playlist_id INTEGER,"
						+ " audio_id INTEGER, play_order INTEGER)");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
		return true;
	}

	private int table(Uri uri) {
		int match = MATCHER.match(uri);
		if (match < 0)
			throw new IllegalArgumentException("Unknown URI " + uri);
		return match;
	}

	/** Narrows a selection on a playlist's members to that playlist. */
	private String where(Uri uri, String selection) {
		return table(uri) == 3 ? DatabaseUtils.concatenateWhere(selection, "playlist_id=?") : selection;
	}

	private String[] args(Uri uri, String[] selectionArgs) {
		return table(uri) == 3 ? DatabaseUtils.appendSelectionArgs(selectionArgs,
				new String[] { uri.getPathSegments().get(3) }) : selectionArgs;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
		builder.setTables(TABLES[table(uri)]);
		return builder.query(helper.getReadableDatabase(), projection, where(uri, selection),
				args(uri, selectionArgs), null, null, sortOrder == null && table(uri) == 3 ? "play_order" : sortOrder);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		values = new ContentValues(values);
		if (table(uri) == 3)
			values.put("playlist_id", Long.parseLong(uri.getPathSegments().get(3)));
		long id = helper.getWritableDatabase().insert(TABLES[table(uri)], null, values);
		return id < 0 ? null : ContentUris.withAppendedId(uri, id);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return helper.getWritableDatabase().update(TABLES[table(uri)], values, where(uri, selection),
				args(uri, selectionArgs));
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return helper.getWritableDatabase().delete(TABLES[table(uri)], where(uri, selection),
				args(uri, selectionArgs));
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}
}
