package com.kt.mediaplayer;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;

/**
 * This Class is responsible for getting all the information(audios and videos) of the gallery and transform them into the form of "Items"
 *
 */
public class TracksManager {
	ContentResolver mContentResolver;
	final String MEDIA_PATH = Environment.getExternalStorageDirectory()
			.getPath() + "/";
	private ArrayList<Item> songsList = new ArrayList<Item>();
	private ArrayList<Item> videosList = new ArrayList<Item>();
	MyDB db;
	Context context;

	public TracksManager(ContentResolver cr, Context context) {
		this.mContentResolver = cr;
		db = new MyDB(context);
		this.context = context;
	}
/**
 * returns all the audios of the gallery put on playLists too
 * @return
 */
	public ArrayList<Item> getTracks() {

		Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
		ArrayList<Item> tempPlayList;
		Cursor cur = mContentResolver
				.query(uri, null, MediaStore.Audio.Media.IS_MUSIC + " = 1",
						null, null);
		if (cur == null) {
			// Query failed...
			Log.e("TAG", "Failed to retrieve music: cursor is null :-(");

		}
		else if (!cur.moveToFirst()) {
			// Nothing to query. There is no music on the device. How boring.
			Log.e("TAG",
					"Failed to move cursor to first row (no query results).");
			cur.close();
		}
		else {
			int artistColumn = cur
					.getColumnIndex(MediaStore.Audio.Media.ARTIST);
			int titleColumn = cur.getColumnIndex(MediaStore.Audio.Media.TITLE);
			int albumColumn = cur.getColumnIndex(MediaStore.Audio.Media.ALBUM);
			int durationColumn = cur
					.getColumnIndex(MediaStore.Audio.Media.DURATION);
			int idColumn = cur.getColumnIndex(MediaStore.Audio.Media._ID);

			do {

				

				Uri trackUri = ContentUris.withAppendedId(uri, cur.getLong(idColumn));
				Uri sArtworkUri = Uri
						.parse("content://media/external/audio/albumart");
				Uri albumArtUri = ContentUris.withAppendedId(sArtworkUri,
						cur.getInt(cur.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID)));
				Item item = new Item(cur.getString(artistColumn),
						cur.getString(titleColumn), cur.getString(albumColumn),
						cur.getInt(durationColumn), cur.getInt(idColumn), trackUri,
						albumArtUri.getPath());
				songsList.add(item);

			} while (cur.moveToNext());
			cur.close();
			
			// Null means the device has no audio playlists; an empty list is never returned.
			tempPlayList = this.getPlayLists();
			if (tempPlayList != null) {// if we have playlists
				for (int i = 0; i < tempPlayList.size(); i++) {// for all
																// playlists
																// associate the
																// songs with
																// them
					
					Uri membersUri = MediaStore.Audio.Playlists.Members
							.getContentUri("external",
									tempPlayList.get(i).getId()); // playlists uri
					Cursor cursor = mContentResolver.query(membersUri, null, null,
							null, null);

					// An empty or failed member query moves on to the next playlist.
					if (cursor == null) {
						// Query failed...
						continue;
					} else if (!cursor.moveToFirst()) {
						// The playlist has no members
						cursor.close();
						continue;
					} else {

						do {
							for (int j = 0; j < songsList.size(); j++) {
								// A song in several playlists keeps only the id and name of the
								// last playlist that lists it.
								if (songsList.get(j).getId() == cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Playlists.Members.AUDIO_ID))) {
									// if a song is in a playlist then into the
									// corresponding item we put the id and
									// the name of the playlist which the song
									// belongs

									songsList.get(j).setPlayListId(
											tempPlayList.get(i).getId());
									songsList.get(j).setPlayListName(
											tempPlayList.get(i).getTitle());

								}

							}

						} while (cursor.moveToNext());
						cursor.close();
					}

				}

			}
		}
		return songsList;
	}
	
	/**
	 * Returns all the videos that exist in the gallery
	 * @return
	 */
	public ArrayList<Item> getVideos(){


		ArrayList<Item> tempPlayList;
		Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
		Cursor cur = mContentResolver.query(uri, null, null, null, null);
		
		// Loaded before the gallery query so it can be reused for tagging after the storage scan
		// has added its items.
		tempPlayList = this.getVideoPlayLists();
		if (cur == null) {// Query failed...
			Log.e("TAG", "Failed to retrieve music: cursor is null :-(");

		}
		else if (!cur.moveToFirst()) {
			Log.e("TAG","Failed to move cursor to first row (no query results).");

		}
		else {


			int artistColumn = cur
					.getColumnIndex(MediaStore.Video.Media.ARTIST);
			int titleColumn = cur.getColumnIndex(MediaStore.Video.Media.TITLE);
			int albumColumn = cur.getColumnIndex(MediaStore.Video.Media.ALBUM);
			int durationColumn = cur
					.getColumnIndex(MediaStore.Video.Media.DURATION);
			int idColumn = cur.getColumnIndex(MediaStore.Video.Media._ID);
			int pathColumn = cur.getColumnIndex(MediaStore.Video.Media.DATA);


			do {


				Item item = new Item(cur.getString(artistColumn),
						cur.getString(titleColumn), cur.getString(albumColumn),
						cur.getInt(durationColumn), cur.getInt(idColumn),
						Uri.parse(cur.getString(pathColumn)), cur.getString(pathColumn));

				videosList.add(item);

			}while (cur.moveToNext());
			cur.close();
		}
			
			//galllery seems to not seek for videos like  flv,divx,wmv
			//so for those videos we seek for them through the memory, also when the gallery has none
			getFiles(MEDIA_PATH);

			if (tempPlayList != null) {				
				for (int j = 0; j < tempPlayList.size(); j++) {
					// Rows come from the app's own database, not MediaStore, since video playlists
					// are kept locally.
					Cursor c = db.select("playList_videoClips", 
							"playList_id=?", 
							new String[]{""+tempPlayList.get(j).getId()});
					if (c != null && c.moveToFirst())
					{
						do {
							for (int i = 0; i < videosList.size(); i++) {

								// && binds tighter than ||: a row matches by gallery id, or, when
								// its clip_id is -1, by path. Scanned items all have id -1, so
								// only the path test can tie a row to them.
								if (c.getInt(2) == videosList.get(i).getId() && c.getInt(2) != -1 || 
								    c.getInt(2) == -1 && 
								    c.getString(3).equals(videosList.get(i).getPath())) {

									videosList.get(i).setPlayListId(tempPlayList.get(j).getId());
									videosList.get(i).setPlayListName(tempPlayList.get(j).getTitle());

								}
							}
						} while (c.moveToNext());
					}
					if (c != null) c.close();
				}
			}

		return videosList;
	}

	/**
	 * Takes the content of the playlists and insert it in a different form in an arrayList<>
	 * @return
	 */
	public ArrayList<Item> getPlayLists() {// this returns the playlists
											// and their ids, or null if there are none
		ArrayList<Item> result = null;
		Uri uri = MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI;
		Cursor cur = mContentResolver.query(uri, new String[] {
				MediaStore.Audio.Playlists._ID, MediaStore.Audio.Playlists.NAME }, null, null, null);
		ArrayList<Item> tempPlayList = new ArrayList<Item>();

		if (cur == null) {
			// Query failed...
			Log.e("TAG", "Failed to retrieve music: cursor is null :-(");

		} else if (!cur.moveToFirst()) {
			// Nothing to query. There are no playlists on the device.
			Log.e("TAG PLAYLIST",
					"Failed to move cursor to first row (no query results).");

		} else {
			int id = cur.getColumnIndex(MediaStore.Audio.Playlists._ID);
			int title = cur.getColumnIndex(MediaStore.Audio.Playlists.NAME);
			do {
				Item i = new Item(null, cur.getString(title), null, 0,
						cur.getInt(id), null, null);
				tempPlayList.add(i);

			} while (cur.moveToNext());
			result = tempPlayList;
		}
		if (cur != null) cur.close();

		return result;
	}
	
	/**
	 * Returns id and title of each row in playLists, reading columns 0 and 1 by position; null
	 * when the table is empty or the query fails.
	 */
	public ArrayList<Item> getVideoPlayLists()	{
		ArrayList<Item> result = null;
		ArrayList<Item> tempPlayList = new ArrayList<Item>();
		
		Cursor c = db.select("playLists", null, null);
		if(c == null)
			Log.i("VIDEO PLAYLIST", " null");
		else if(!c.moveToFirst())
			Log.i("VIDEO PLAYLIST", " !move to first");
		else {
			do {
				Item i = new Item(null, c.getString(1), null, 0,
						c.getInt(0), null, null);
				tempPlayList.add(i);

			} while (c.moveToNext());
			result = tempPlayList;
		}
		if (c != null) c.close();
		
		return result;
	}

	/**
	 * Scans phone's memory for videos extracting some info that is not provided by android gallery for some reason and insert those videos to an arrayList<>
	 * @param path
	 */
	void getFiles(String path) {
		File home = new File(path);

		// listFiles returns null for unreadable paths or non-directories, which ends this branch
		// of the walk.
		if (home.listFiles() != null)
		{
			int i=home.listFiles().length;
			if (i > 0)
			{
				for (File file : home.listFiles()) {
					if (file.isDirectory())
						getFiles(file.toString());

					else if (file.toString().endsWith(".flv")
							|| file.toString().endsWith(".FLV")
							|| file.toString().endsWith(".WMV")
							|| file.toString().endsWith(".wmv")
							|| file.toString().endsWith(".divx")
							|| file.toString().endsWith(".DIVX")
							|| file.toString().endsWith(".ts")
							|| file.toString().endsWith(".TS")
							|| file.toString().endsWith(".mkv")
							|| file.toString().endsWith(".MKV")
							|| file.toString().endsWith(".mov")
							|| file.toString().endsWith(".MOV")
							|| file.toString().endsWith(".m4v")
							|| file.toString().endsWith(".M4V")
							|| file.toString().endsWith(".avi")
							|| file.toString().endsWith(".AVI")
							|| file.toString().endsWith(".mp4")
							|| file.toString().endsWith(".MP4")
							|| file.toString().endsWith(".3gp")
							|| file.toString().endsWith(".3GP")) {


						// Id -1 marks an item found on storage rather than in the gallery;
						// duration is 0 because no metadata is read.
						Item item = new Item("Unknown", file.getName(), "Unknown", 0,
								-1, Uri.parse(file.getPath()), file.getPath());
						// A file that the gallery lists already is not added twice.
						boolean listed = false;
						for (Item video : videosList)
							listed |= file.getPath().equals(video.getPath());
						if (!listed)
							videosList.add(item);
					}
				}
			}
		}
	}
}
