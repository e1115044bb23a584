/*
 * Holds what the library and player read for one media entry. The constructor sets the media
 * fields. The playlist id and name start at 0 and the empty name, and only their setters change
 * them.
 */
package com.kt.mediaplayer;

import android.net.Uri;

/**
 * One track, video or playlist of the library. A track or video that belongs to no playlist has
 * the playlist name "".
 */
public class Item {
	private String artist;
	private String title;
	private String album;
	private int duration;
	private int id;
	private Uri uri;
	/**
	 * The file path on storage; ImageAdapter reads video thumbnails from it.
	 */
	private String path;
	private int playListId;
	private String playListName = "";

	public Item(String artist, String title, String album, int duration, int id, Uri uri, String path) {
		this.artist = artist;
		this.title = title;
		this.album = album;
		this.duration = duration;
		this.id = id;
		this.uri = uri;
		this.path = path;
	}

	public String getArtist() {
		return artist;
	}

	public String getTitle() {
		return title;
	}

	public String getAlbum() {
		return album;
	}

	public int getId() {
		return id;
	}

	public Uri getUri() {
		return uri;
	}

	public String getPath() {
		return path;
	}

	public String getPlayListName() {
		return playListName;
	}

	public void setPlayListId(int playListId) {
		this.playListId = playListId;
	}

	public void setPlayListName(String playListName) {
		this.playListName = playListName;
	}
}
