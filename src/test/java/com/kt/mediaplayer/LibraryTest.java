/*
 * Drives the library flows end to end under Robolectric. Setup fills the shadow media store with
 * three songs and two videos, creates their files plus one video with no store row, and opens the
 * main screen. tab() walks from main through LibraryActivity to TabNavigation, and pick() hands
 * each finished screen's result back down that chain before serve() delivers started service
 * intents to MusicService. Assertions read MusicService's statics, the main screen's title, the
 * media store, the ringtone setting and the app's video playlist tables through MyDB.
 */
package com.kt.mediaplayer;

import static com.kt.mediaplayer.Fixture.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/** Jobs 7 to 15: the library, its tabs, playlists and search. */
@RunWith(RobolectricTestRunner.class)
public class LibraryTest {
	MainActivity main;
	LibraryActivity library;
	/**
	 * The store ids of the three songs run 1, 2 and 3 in insertion order, which the playlist
	 * member ids below rely on.
	 */
	Uri alpha, beta, gamma;
	File clip, film, scanned;

	@Before
	public void open() throws Exception {
		reset();
		File storage = Environment.getExternalStorageDirectory();
		File gallery = new File(storage, "DCIM");
		gallery.mkdirs();
		// clip and film have store rows, while scanned, under Movies, has none and is found only
		// by scanning storage. That is why the video grid holds three cells.
		clip = new File(gallery, "clip.mp4");
		film = new File(gallery, "film.mp4");
		scanned = new File(storage, "Movies/home.mkv");
		scanned.getParentFile().mkdirs();
		for (File f : new File[] { clip, film, scanned })
			f.createNewFile();
		alpha = audio("Alpha", "Ann", "One", "/music/alpha.mp3");
		beta = audio("Beta", "Bob", "Two", "/music/beta.mp3");
		gamma = audio("Gamma", "Ann", "One", "/music/gamma.mp3");
		video("Clip", clip.getPath());
		video("Film", film.getPath());
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		awaitVideos();
		serve();
	}

	/** Opens TabNavigation at a tab through the library screen's button. */
	private TabNavigation tab(int button) {
		main.findViewById(R.id.btnPlaylist).performClick();
		library = next(main, LibraryActivity.class);
		library.findViewById(button).performClick();
		// Each call builds fresh library and tab screens and keeps the library in the field, which
		// pick() hands the result to.
		return next(library, TabNavigation.class);
	}

	private ListView list(android.app.Activity screen, int id) {
		return (ListView) screen.findViewById(id);
	}

	private String row(ListView list, int position, int id) {
		View view = list.getAdapter().getView(position, null, list);
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** The result of a pick travels back through TabNavigation and LibraryActivity to the main screen. */
	private void pick(TabNavigation tabs) {
		result(tabs, library);
		result(library, main);
		// Delivers the service intents sent once the main screen gets the result, so playback can
		// be asserted.
		serve();
	}

	private void skip() {
		main.findViewById(R.id.nextButton).performClick();
		serve();
	}

	private int count(Uri uri) {
		Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(uri, null, null, null, null);
		int n = c.getCount();
		c.close();
		return n;
	}

	@Test
	public void libraryButtonsOpenTheirTabsAndAPickPlaysOnTheMainScreen() throws Exception {
		int[] buttons = { R.id.albumsBtn, R.id.artistsBtn, R.id.allAudioBtn, R.id.audioPlayListBtn,
				R.id.allVideoBtn, R.id.videoPlayListBtn };
		main.findViewById(R.id.btnPlaylist).performClick();
		LibraryActivity library = next(main, LibraryActivity.class);
		// Button i must open TabNavigation with tab i selected.
		for (int tab = 0; tab < 6; tab++) {
			library.findViewById(buttons[tab]).performClick();
			TabNavigation tabs = next(library, TabNavigation.class);
			assertEquals(tab, tabs.getSupportActionBar().getSelectedNavigationIndex());
			if (tab == 2) {
				// Row 1 of the songs tab is Beta. Its result goes to the library screen at once,
				// and the library's own result later makes Beta play.
				list(tabs, R.id.playlist1).performItemClick(null, 1, 1);
				result(tabs, library);
			}
			if (tab == 4) {
				// Switching from the videos tab back to the songs tab must bring the song list
				// into view again.
				tabs.getSupportActionBar().setSelectedNavigationItem(2);
				assertTrue(list(tabs, R.id.playlist1).isShown());
			}
		}
		result(library, main);
		serve();
		assertPlaying(beta);
		assertEquals("Beta", ((TextView) main.findViewById(R.id.songTitle)).getText().toString());
	}

	@Test
	public void tracksTabLongPressAddsToPlaylistsDeletesAndSetsRingtone() throws Exception {
		TabNavigation tabs = tab(R.id.allAudioBtn);
		ListView lv = list(tabs, R.id.playlist1);
		// All three songs are listed, and the list ends where the ad view begins.
		assertEquals(3, lv.getAdapter().getCount());
		assertEquals(tabs.findViewById(R.id.adView).getTop(), lv.getBottom());
		// In this menu option 1 adds to a playlist, 2 deletes and 3 sets the ringtone. Gamma goes
		// into a new playlist named Mine, then Alpha into that existing one.
		longPress(lv, 2);
		choose(1);
		choose(0); // new playlist
		enter("Mine");
		longPress(lv, 0);
		choose(1);
		choose(1); // the existing "Mine"
		// Mine is the first store playlist, id 1, and it keeps Gamma ahead of Alpha.
		Uri members = MediaStore.Audio.Playlists.Members.getContentUri("external", 1);
		assertEquals(2, count(members));
		PlayListActivity mine = Robolectric.buildActivity(PlayListActivity.class,
				new Intent(main, PlayListActivity.class).putExtra("playList", 1)).setup().get();
		assertEquals("Gamma", row(list(mine, R.id.trackslistView), 0, R.id.itemTrackTitle));

		longPress(lv, 1);
		choose(3);
		assertEquals(beta.toString(), Settings.System.getString(tabs.getContentResolver(), Settings.System.RINGTONE));
		longPress(lv, 1);
		choose(2);
		// Deleting Beta removes both its store row and its list row, so Gamma moves up to position
		// 1.
		assertEquals(2, count(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI));
		assertEquals(2, lv.getAdapter().getCount());
		assertEquals("Gamma", row(lv, 1, R.id.itemTrackTitle));
		lv.performItemClick(null, 1, 1);
		// A tap returns the song's index in the shortened list, not its store id, which would be
		// 3.
		assertEquals(java.util.Arrays.asList(1), shadowOf(tabs).getResultIntent().getIntegerArrayListExtra("indexes"));
		pick(tabs);
		assertPlaying(gamma);
		// With Alpha and Gamma left, the next button after Gamma plays Alpha.
		skip();
		assertPlaying(alpha);
	}

	@Test
	public void albumAndArtistTabsGroupSongsOpenThemAndPlayThemAll() throws Exception {
		TabNavigation tabs = tab(R.id.artistsBtn);
		ListView lv = list(tabs, R.id.playlist1);
		// Playing Ann queues her songs by their positions in the song list: Alpha at 0 and Gamma
		// at 2.
		assertEquals("Bob", row(lv, 1, R.id.mainLabel));
		longPress(lv, 0);
		choose(0);
		pick(tabs);
		assertEquals(java.util.Arrays.asList(0, 2), MusicService.indexes);
		assertPlaying(alpha);

		tabs = tab(R.id.albumsBtn);
		lv = list(tabs, R.id.playlist1);
		assertEquals(2, lv.getAdapter().getCount());
		// Albums are grouped, so One holds Alpha and Gamma and its song screen lists two.
		assertEquals("One", row(lv, 0, R.id.albumTitle));
		lv.performItemClick(null, 0, 0);
		PlayListActivity songs = next(tabs, PlayListActivity.class);
		assertEquals(2, list(songs, R.id.trackslistView).getAdapter().getCount());
		longPress(lv, 1); // an album of one song, after a queue of two
		choose(0);
		pick(tabs);
		assertPlaying(beta);

		tabs = tab(R.id.albumsBtn);
		longPress(list(tabs, R.id.playlist1), 0);
		choose(0);
		pick(tabs);
		tabs = tab(R.id.albumsBtn);
		lv = list(tabs, R.id.playlist1);
		// Option 2 on album Two changes the queue without a pick. After album One was queued, the
		// indexes become [0, 1] and the next button reaches Gamma.
		longPress(lv, 1);
		choose(2);
		assertEquals(java.util.Arrays.asList(0, 1), MusicService.indexes);
		skip();
		assertPlaying(gamma);
		((TextView) tabs.findViewById(R.id.searchText)).setText("o");
		// "o" leaves One but not Two, which fits matching the start of the title with case
		// ignored. A plain case-sensitive contains would keep Two.
		assertEquals(1, lv.getAdapter().getCount());
		assertEquals("One", row(lv, 0, R.id.albumTitle));
	}

	@Test
	public void playlistsTabOpensMembersPlaysRenamesAndDeletes() throws Exception {
		playlist("Road", 2);
		playlist("Quiet", 1, 2);
		TabNavigation tabs = tab(R.id.audioPlayListBtn);
		ListView lv = list(tabs, R.id.playlist1);
		assertEquals("Road", row(lv, 0, R.id.mainLabel));
		lv.performItemClick(null, 0, 0);
		PlayListActivity songs = next(tabs, PlayListActivity.class);
		assertEquals("Beta", row(list(songs, R.id.trackslistView), 0, R.id.itemTrackTitle));

		TextView search = (TextView) tabs.findViewById(R.id.searchText);
		// With the list filtered to Quiet, row 0 is Quiet, so the rename applies to it.
		search.setText("qui");
		longPress(lv, 0);
		choose(1);
		enter("Calm");
		// After the rename both playlists are listed again, although the search text is still
		// "qui".
		assertEquals("Road", row(lv, 0, R.id.mainLabel));
		assertEquals("Calm", row(lv, 1, R.id.mainLabel));
		search.setText("calm");
		// Filtered to Calm, row 0 is Calm, and option 2 deletes it from the store.
		longPress(lv, 0);
		choose(2);
		assertEquals(1, count(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI));
		assertEquals(1, lv.getAdapter().getCount());
		assertEquals("Road", row(lv, 0, R.id.mainLabel));
		longPress(lv, 0);
		choose(0);
		pick(tabs);
		assertPlaying(beta);
	}

	@Test
	public void songListPlaysTheTappedSongAndRemovesFromPlaylist() throws Exception {
		TabNavigation tabs = tab(R.id.albumsBtn);
		list(tabs, R.id.playlist1).performItemClick(null, 0, 0);
		PlayListActivity songs = next(tabs, PlayListActivity.class);
		ListView lv = list(songs, R.id.trackslistView);
		// Row 1 of album One is Gamma, and playing it sends the result through TabNavigation and
		// the library to the main screen.
		longPress(lv, 1);
		choose(0);
		result(songs, tabs);
		pick(tabs);
		assertPlaying(gamma);

		Uri playlist = playlist("Road", 1, 2, 3);
		songs = Robolectric.buildActivity(PlayListActivity.class,
				new Intent(main, PlayListActivity.class).putExtra("playList", 1)).setup().get();
		lv = list(songs, R.id.trackslistView);
		longPress(lv, 0);
		// On this screen option 3 removes the song from the playlist, 2 sets the ringtone and 1
		// deletes the song from the store.
		choose(3);
		assertEquals(2, count(Uri.withAppendedPath(playlist, "members")));
		assertEquals("Beta", row(lv, 0, R.id.itemTrackTitle));
		longPress(lv, 0);
		choose(2);
		assertEquals(beta.toString(), Settings.System.getString(songs.getContentResolver(), "ringtone"));
		longPress(lv, 0);
		choose(1);
		assertEquals(2, count(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI));
		lv.performItemClick(null, 0, 0);
		// A tap here sets the queue at once. 1 is Gamma's position among the two songs left.
		assertEquals(java.util.Arrays.asList(1), MusicService.indexes);
		assertEquals(2, list(tab(R.id.allAudioBtn), R.id.playlist1).getAdapter().getCount());
	}

	@Test
	public void videosTabShowsStoreAndScannedVideosPlaysAddsToPlaylistAndDeletes() throws Exception {
		TabNavigation tabs = tab(R.id.allVideoBtn);
		((GridView) tabs.findViewById(R.id.gridView1)).performItemClick(null, 0, 0);
		pick(tabs);
		tabs = tab(R.id.allVideoBtn);
		GridView gv = (GridView) tabs.findViewById(R.id.gridView1);
		// Two store videos plus the scanned file give three cells, and the grid ends where the ad
		// view begins.
		assertEquals(3, gv.getAdapter().getCount());
		assertEquals(tabs.findViewById(R.id.adView).getTop(), gv.getBottom());
		// Cell 2, the scanned file, starts a new video playlist named Home, and then cell 0 joins
		// it. Both rows land in playList_videoClips under playlist_id 1.
		longPress(gv, 2);
		choose(1);
		choose(0);
		enter("Home");
		longPress(gv, 0);
		choose(1);
		choose(1);
		Cursor c = new MyDB(tabs).select("playList_videoClips", "playlist_id=?", new String[] { "1" });
		assertEquals(2, c.getCount());
		longPress(gv, 1);
		choose(2);
		assertFalse(film.exists());
		assertEquals(2, gv.getAdapter().getCount());
		skip();
		skip();
		assertEquals("Clip", ((TextView) main.findViewById(R.id.songTitle)).getText().toString());
		gv.performItemClick(null, 1, 1);
		pick(tabs);
		// Cell 1 is now the scanned file, which plays in the video view under its file name.
		assertTrue(main.findViewById(R.id.video_view).isShown());
		assertEquals("home.mkv", ((TextView) main.findViewById(R.id.songTitle)).getText().toString());
		main.getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, null);
		MainActivity.videosList = null; // a gallery with no videos, and the files still on storage
		Robolectric.buildActivity(MainActivity.class).setup();
		awaitVideos();
		// With the store empty, the scan still finds clip.mp4 and home.mkv, since film.mp4 was
		// deleted above.
		assertEquals(2, MainActivity.videosList.size());
	}

	@Test
	public void videoPlaylistsOpenPlayRenameDeleteAndRemoveVideos() throws Exception {
		MyDB db = new MyDB(main);
		android.content.ContentValues v = new android.content.ContentValues();
		v.put("title", "Home");
		db.insert("playLists", v);
		v.clear();
		v.put("playlist_id", 1);
		// The scanned file has no store row and is stored with clip_id -1.
		v.put("clip_id", -1);
		v.put("clip_path", scanned.getPath());
		db.insert("playList_videoClips", v);
		// v still holds playlist_id 1, so this second row also goes into Home.
		v.put("clip_id", 2);
		v.put("clip_path", film.getPath());
		db.insert("playList_videoClips", v);
		v.clear();
		v.put("title", "Town");
		db.insert("playLists", v);
		v.clear();
		v.put("playlist_id", 2);
		v.put("clip_id", 1);
		v.put("clip_path", clip.getPath());
		db.insert("playList_videoClips", v);
		new File(scanned.getParentFile(), "away.mkv").createNewFile(); // found on storage, in no playlist
		// Rebuilt after away.mkv was created, so the list includes it. That is why the all-videos
		// grid later counts three.
		MainActivity.videosList = new TracksManager(main.getContentResolver(), main).getVideos();

		TabNavigation tabs = tab(R.id.videoPlayListBtn);
		ListView lv = list(tabs, R.id.playlist1);
		lv.performItemClick(null, 0, 0);
		VideosActivity videos = next(tabs, VideosActivity.class);
		GridView gv = (GridView) videos.findViewById(R.id.gridVieVideos);
		assertEquals(2, gv.getAdapter().getCount());
		gv.performItemClick(null, 0, 0);
		result(videos, tabs);
		pick(tabs);
		assertEquals("home.mkv", ((TextView) main.findViewById(R.id.songTitle)).getText().toString());

		videos = Robolectric.buildActivity(VideosActivity.class, videos.getIntent()).setup().get();
		gv = (GridView) videos.findViewById(R.id.gridVieVideos);
		longPress(gv, 0);
		// On a playlist's video screen, option 1 removes the video from the playlist. Option 2
		// deletes the file, which also drops the file's rows from the playlist table.
		choose(1);
		assertEquals(1, gv.getAdapter().getCount());
		gv.performItemClick(null, 0, 0);
		assertEquals(java.util.Arrays.asList(1), MainActivity.videoIndexes);
		longPress(gv, 0);
		choose(2);
		assertFalse(film.exists());
		assertEquals(0, db.select("playList_videoClips", "clip_path=?", new String[] { film.getPath() }).getCount());
		assertEquals(3, ((GridView) tab(R.id.allVideoBtn).findViewById(R.id.gridView1)).getAdapter().getCount());

		tabs = tab(R.id.videoPlayListBtn);
		lv = list(tabs, R.id.playlist1);
		((TextView) tabs.findViewById(R.id.searchText)).setText("town");
		// As with audio playlists, row 0 of the filtered list is Town, and after the rename both
		// playlists show again.
		longPress(lv, 0);
		choose(1);
		enter("Holiday");
		assertEquals("Home", row(lv, 0, R.id.mainLabel));
		assertEquals("Holiday", row(lv, 1, R.id.mainLabel));
		// Deleting row 0, Home, leaves only Holiday in the app's tables.
		longPress(lv, 0);
		choose(2);
		assertEquals(1, tabs.tracksManager.getVideoPlayLists().size());
		longPress(lv, 0);
		choose(0);
		pick(tabs);
		assertEquals("Clip", ((TextView) main.findViewById(R.id.songTitle)).getText().toString());
	}

	@Test
	public void searchFieldTogglesAndFiltersTheOpenTab() throws Exception {
		TabNavigation tabs = tab(R.id.allAudioBtn);
		TextView search = (TextView) tabs.findViewById(R.id.searchText);
		assertFalse(search.isShown());
		tabs.findViewById(R.id.btnBack).performClick();
		assertTrue(search.isShown());
		search.setText("Gam");
		ListView lv = list(tabs, R.id.playlist1);
		assertEquals(1, lv.getAdapter().getCount());
		// Actions on a filtered list act on the shown row, so both the ringtone and the tap reach
		// Gamma.
		longPress(lv, 0);
		choose(3);
		assertEquals(gamma.toString(), Settings.System.getString(tabs.getContentResolver(), Settings.System.RINGTONE));
		lv.performItemClick(null, 0, 0);
		pick(tabs);
		assertPlaying(gamma);

		tabs = tab(R.id.albumsBtn);
		tabs.findViewById(R.id.btnBack).performClick();
		((TextView) tabs.findViewById(R.id.searchText)).setText("two");
		lv = list(tabs, R.id.playlist1);
		assertEquals(1, lv.getAdapter().getCount());
		lv.performItemClick(null, 0, 0);
		// Tapping an album opens its song screen with the album name as an extra.
		assertEquals("Two", next(tabs, PlayListActivity.class).getIntent().getStringExtra("album"));
		tabs.findViewById(R.id.btnBack).performClick();
		assertFalse(tabs.findViewById(R.id.searchText).isShown());
		// Hiding the field keeps the filter, so row 0 is still Two and Beta plays. Unfiltered, row
		// 0 would be One.
		longPress(lv, 0);
		choose(0);
		pick(tabs);
		assertPlaying(beta);

		tabs = tab(R.id.allVideoBtn);
		((TextView) tabs.findViewById(R.id.searchText)).setText("film");
		longPress((GridView) tabs.findViewById(R.id.gridView1), 0);
		choose(0);
		pick(tabs);
		assertEquals("Film", ((TextView) main.findViewById(R.id.songTitle)).getText().toString());

		int[] buttons = { R.id.allAudioBtn, R.id.albumsBtn, R.id.allVideoBtn };
		String[] texts = { "gam", "two", "film" };
		for (int t = 0; t < 3; t++) {
			tabs = tab(buttons[t]); // a Delete keeps the rows filtered, as their mapping is
			((TextView) tabs.findViewById(R.id.searchText)).setText(texts[t]);
			android.widget.AdapterView<?> shown = t == 2 ? (GridView) tabs.findViewById(R.id.gridView1) : list(tabs, R.id.playlist1);
			longPress(shown, 0);
			choose(2);
			assertEquals(0, shown.getAdapter().getCount());
		}
	}
}
