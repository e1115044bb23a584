package com.kt.mediaplayer;

import android.content.ContentValues;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import host.MediaStoreProvider;

/** Media store rows and a fresh main screen for the start and the tests. */
class Fixture {

	/** Clears the app's static state, which outlives a test in the one JVM, and the media store. */
	static void reset() {
		MusicService.mp = null;
		MusicService.indexes = null;
		MusicService.currentSongIndex = 0;
		MusicService.isPlaying = MusicService.isRepeat = MusicService.isShuffle = false;
		MusicService.title = "Track name";
		MusicService.artist = "By Artist";
		MusicService.bitmap = null;
		MainActivity.songsList = MainActivity.videosList = null;
		MainActivity.videoIndexes = null;
		Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
	}

	static Uri audio(String title, String artist, String album, String path) {
		ContentValues v = new ContentValues();
		v.put("title", title);
		v.put("artist", artist);
		v.put("album", album);
		v.put("album_id", album.hashCode() & 0xffff);
		v.put("duration", 180000);
		v.put("is_music", 1);
		v.put("_data", path);
		return RuntimeEnvironment.getApplication().getContentResolver()
				.insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, v);
	}

	static Uri video(String title, String path) {
		ContentValues v = new ContentValues();
		v.put("title", title);
		v.put("artist", "<unknown>");
		v.put("album", "Camera");
		v.put("duration", 60000);
		v.put("_data", path);
		return RuntimeEnvironment.getApplication().getContentResolver()
				.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, v);
	}

	/** Waits for MainActivity's background thread to load the videos. */
	static void awaitVideos() throws InterruptedException {
		for (int i = 0; i < 500 && MainActivity.videosList == null; i++)
			Thread.sleep(10);
	}
}
