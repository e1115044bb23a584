/*
 * Checks the rules the screens rest on: how the track manager reads songs and videos and tags them
 * with playlist names, and how the utilities and the equalizer turn milliseconds and milliHertz
 * into labels. Before each test the fixture is reset and a fresh track manager is built on the
 * application's content resolver.
 */
package com.kt.mediaplayer;

import static org.junit.Assert.*;

import android.content.ContentValues;
import android.os.Environment;
import android.provider.MediaStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;

/** The rules the jobs rest on: how the library is read and tagged, and the time conversions. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {
	TracksManager tracks;

	@Before
	public void setUp() {
		Fixture.reset();
		tracks = new TracksManager(RuntimeEnvironment.getApplication().getContentResolver(),
				RuntimeEnvironment.getApplication());
	}

	@Test
	public void tracksAreMusicOnlyAndCarryTheirPlaylistName() {
		// With no playlists in the store, getPlayLists returns null, not an empty list.
		assertNull(tracks.getPlayLists());
		Fixture.audio("Song", "Ann", "One", "/m/1.mp3");
		Fixture.audio("Ring", "Sys", "Tones", "/m/2.ogg");
		ContentValues v = new ContentValues();
		v.put("is_music", 0);
		// Marks the second song as not music, so it must be left out of the tracks.
		RuntimeEnvironment.getApplication().getContentResolver().update(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
				v, "title=?", new String[] { "Ring" });
		Fixture.playlist("Empty");
		Fixture.playlist("Road", 1);
		// The empty playlist adds nothing. The one song left carries the name of the playlist
		// built with it, and its URI ends in its media-store id.
		ArrayList<Item> songs = tracks.getTracks();
		assertEquals(1, songs.size());
		assertEquals("Road", songs.get(0).getPlayListName());
		assertEquals("content://media/external/audio/media/1", songs.get(0).getUri().toString());
	}

	@Test
	public void videosAddScannedFilesByExtensionTaggedByPathInTheirPlaylist() throws Exception {
		File storage = Environment.getExternalStorageDirectory();
		// Files in external storage are added by their extension regardless of case, so the .MKV
		// file counts and the .txt file does not.
		new File(storage, "a.MKV").createNewFile();
		new File(storage, "notes.txt").createNewFile();
		Fixture.video("Clip", "/v/clip.mp4");
		MyDB db = new MyDB(RuntimeEnvironment.getApplication());
		ContentValues v = new ContentValues();
		v.put("title", "Home");
		db.insert("playLists", v);
		db.close();
		v.clear();
		v.put("playlist_id", 1);
		// The scanned file has no media-store id, so its playlist link matches on clip_path. This
		// tags it with "Home", while the store's clip has no playlist and gets an empty name.
		v.put("clip_id", -1);
		v.put("clip_path", new File(storage, "a.MKV").getPath());
		db.insert("playList_videoClips", v);
		ArrayList<Item> videos = tracks.getVideos();
		assertEquals(2, videos.size());
		assertEquals("", videos.get(0).getPlayListName());
		assertEquals("a.MKV", videos.get(1).getTitle());
		assertEquals("Home", videos.get(1).getPlayListName());
	}

	@Test
	public void timeConversionsCutToWholeSecondsAndShowNothingWhenIdle() {
		MainActivity.Utilities utils = new MainActivity().new Utilities();
		// 9999 ms cuts to 9 whole seconds.
		assertEquals("0:09", utils.milliSecondsToTimer(9999));
		// A zero duration gives 0 rather than dividing by zero.
		assertEquals(0, utils.getProgressPercentage(0, 0));
		assertEquals(50, utils.getProgressPercentage(90500, 180900));
		// 181000 ms cuts to 181 s. Half of that is 90.5 s, cut to 90 s, which is 90000 ms.
		assertEquals(90000, utils.progressToTimer(50, 181000));
		Equlizer eq = new Equlizer();
		// Values under 1 Hz give an empty string. 1500000 milliHertz is 1500 Hz, which shows as
		// whole kilohertz, "1kHz".
		assertEquals("", eq.milliHzToString(999));
		assertEquals("1kHz", eq.milliHzToString(1500000));
		assertEquals("60Hz-230Hz", eq.formatBandLabel(new int[] { 60000, 230000 }));
	}
}
