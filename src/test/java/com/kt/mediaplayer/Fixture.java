package com.kt.mediaplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.AdapterView;
import android.widget.EditText;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import host.MediaStoreProvider;

/** Media store rows and a fresh main screen for the start and the tests. */
class Fixture {
	static ServiceController<MusicService> service;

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
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(180000, 0));
		service = null;
	}

	/** Opens the activity that from started last, with its intent, checking its class. */
	static <T extends Activity> T next(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Hands the result that child finished with back to parent, as Android does. */
	static void result(Activity child, Activity parent) {
		assertTrue(child.isFinishing());
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(),
				shadowOf(child).getResultIntent());
	}

	/** Hands each intent the app started to the one MusicService, created at the first. */
	static MusicService serve() {
		Intent intent;
		while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
			if (service == null)
				service = Robolectric.buildService(MusicService.class).create();
			service.get().onStartCommand(intent, 0, 1);
		}
		shadowOf(android.os.Looper.getMainLooper()).idle();
		return service == null ? null : service.get();
	}

	/** A long press, which takes the touch so that no tap follows it. */
	static void longPress(AdapterView<?> list, int position) {
		assertTrue(list.getOnItemLongClickListener().onItemLongClick(list, null, position, position));
	}

	/** Picks an entry of the dialog shown last. */
	static void choose(int item) {
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
	}

	/** Types a name into the dialog shown last and presses its OK button. */
	static void enter(String text) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView()).setText(text);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	static void assertPlaying(Uri uri) {
		assertEquals(DataSource.toDataSource(RuntimeEnvironment.getApplication(), uri),
				shadowOf(MusicService.mp).getDataSource());
		assertTrue(MusicService.mp.isPlaying());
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

	/** A media store playlist holding the given audio ids. */
	static Uri playlist(String name, int... audioIds) {
		ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
		ContentValues v = new ContentValues();
		v.put("name", name);
		Uri playlist = resolver.insert(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, v);
		for (int id : audioIds) {
			v.clear();
			v.put("audio_id", id);
			resolver.insert(Uri.withAppendedPath(playlist, "members"), v);
		}
		return playlist;
	}

	/** Waits for MainActivity's background thread to load the videos. */
	static void awaitVideos() throws InterruptedException {
		for (int i = 0; i < 500 && MainActivity.videosList == null; i++)
			Thread.sleep(10);
	}
}
