/*
 * Drives playback end to end through the main screen, the music service, the home-screen widget,
 * the foreground notification and view intents. Before each test, open() stores three songs and
 * two clips, starts the activity, waits for the video scan and lets the service run. The helpers
 * play() and pickVideo() feed picks in through onActivityResult, and click() lets the service
 * handle what a button sent. Several tests set the service's shared static state directly (current
 * index, repeat, the player), and later steps rely on the order in which the earlier steps left
 * it.
 */
package com.kt.mediaplayer;

import static com.kt.mediaplayer.Fixture.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowMediaPlayer.InvalidStateBehavior;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

/** Jobs 2 to 6, 16 and 18 to 22: playback, its controls, widget, notification, intents, rotation. */
@RunWith(RobolectricTestRunner.class)
public class PlaybackTest {
	ActivityController<MainActivity> controller;
	MainActivity main;
	/**
	 * Content URIs of the three stored songs, in queue order, for checks against what the service
	 * is playing.
	 */
	Uri first, second, third;

	@Before
	public void open() throws Exception {
		reset();
		first = audio("A Very Long Song Title Indeed", "Somebody With A Long Name", "One", "/m/1.mp3");
		second = audio("Second", "Bee", "Two", "/m/2.mp3");
		third = audio("Third", "Cee", "Two", "/m/3.mp3");
		video("Clip One", "/v/1.mp4");
		video("Clip Two", "/v/2.mp4");
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		main = controller.get();
		awaitVideos();
		// Lets the service started during set-up handle its pending work, so each test begins with
		// it running.
		serve();
	}

	private String text(int id) {
		return ((TextView) main.findViewById(id)).getText().toString();
	}

	private int image(int id) {
		// Returns the drawable resource the view's image was built from, which is how the tests
		// tell play, pause and hover icons apart.
		return shadowOf(((ImageView) main.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	private void click(int id) {
		main.findViewById(id).performClick();
		// A click often only sends an intent to the service, so the service has to run before any
		// check on the player.
		serve();
	}

	private void idle(int millis) {
		// Moves the main looper's clock forward, which runs the periodic label and seek-bar
		// updates falling due in that span.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Plays song i of the queue, as a pick from the library does. */
	private void play(int i) {
		// Delivers a list holding only index i under "indexes", the same shape of result a library
		// pick returns.
		main.onActivityResult(101, 101, new Intent().putIntegerArrayListExtra("indexes",
				new ArrayList<Integer>(Arrays.asList(i))));
		serve();
	}

	private VideoView pickVideo(int i) {
		// Sets the video queue to both clips, so index i picks from them and next or back can move
		// between them.
		MainActivity.videoIndexes = new ArrayList<Integer>(Arrays.asList(0, 1));
		main.onActivityResult(100, 100, new Intent().putIntegerArrayListExtra("indexes",
				new ArrayList<Integer>(Arrays.asList(i))));
		return (VideoView) main.findViewById(R.id.video_view);
	}

	@Test
	public void playButtonTogglesTheServicePlayerAndItsIcon() throws Exception {
		play(1);
		assertPlaying(second);
		assertEquals(R.drawable.pause_icon_hover, image(R.id.playButton));
		click(R.id.playButton);
		assertFalse(MusicService.mp.isPlaying());
		assertEquals(R.drawable.play_click, image(R.id.playButton));
		click(R.id.playButton);
		assertTrue(MusicService.mp.isPlaying());
		assertEquals(R.drawable.pause_icon_hover, image(R.id.playButton));
	}

	@Test
	public void nextAndPreviousWrapRoundTheQueueAndCutLongLabels() throws Exception {
		play(2);
		click(R.id.nextButton);
		assertPlaying(first);
		// Going next from the last song wraps to the first. The long title keeps its first 19
		// characters and the artist its first 21, each followed by " ...".
		assertEquals("A Very Long Song Ti ...", text(R.id.songTitle));
		assertEquals("By Somebody With A Long  ...", text(R.id.artistName));
		click(R.id.backButton);
		// Going back from the first song wraps to the last one.
		assertPlaying(third);
		assertEquals("Third", text(R.id.songTitle));
		assertEquals("By Cee", text(R.id.artistName));

		// With an empty media store the queue is empty. Next and back must then leave the player
		// idle without throwing, and the play icon stays shown.
		reset(); // a device with no music
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		serve();
		click(R.id.nextButton);
		click(R.id.backButton);
		assertEquals(R.drawable.play_click, image(R.id.playButton));
	}

	@Test
	public void repeatAndShuffleExcludeEachOtherAndDecideWhatPlaysNext() throws Exception {
		play(0);
		click(R.id.repeatButton);
		assertEquals("Repeat is ON", ShadowToast.getTextOfLatestToast());
		// With repeat on, finishing a song starts the same song again.
		shadowOf(MusicService.mp).invokeCompletionListener();
		assertPlaying(first);
		click(R.id.shuffleButton);
		// Turning shuffle on turns repeat off and puts back the repeat button's idle icon.
		assertTrue(MusicService.isShuffle);
		assertFalse(MusicService.isRepeat);
		assertEquals(R.drawable.repeat_click, image(R.id.repeatButton));
		shadowOf(MusicService.mp).invokeCompletionListener();
		assertTrue(MusicService.mp.isPlaying());
		click(R.id.shuffleButton);
		assertEquals("Shuffle is OFF", ShadowToast.getTextOfLatestToast());
		// With both modes off, completion moves to the next index, so from index 0 the second song
		// plays.
		MusicService.currentSongIndex = 0;
		shadowOf(MusicService.mp).invokeCompletionListener();
		assertPlaying(second);
	}

	@Test
	public void labelsFollowThePlayerAndDraggingTheBarSeeks() throws Exception {
		// 3725000 ms is 3725 s, that is 1 h 2 min 5 s. With hours shown, the minutes are not
		// padded and the seconds are.
		assertEquals("1:2:05", main.new Utilities().milliSecondsToTimer(3725000));
		play(0);
		idle(2100);
		// After 2.1 s the total reads 3:00 and the elapsed time 0:02, since part seconds are
		// dropped.
		assertEquals("3:00", text(R.id.textView2));
		assertEquals("0:02", text(R.id.textView1));
		SeekBar bar = (SeekBar) main.findViewById(R.id.seekBar1);
		main.onStartTrackingTouch(bar);
		// Half of the 3:00 track is 1:30, which the elapsed label must show once the drag ends and
		// the update has run.
		bar.setProgress(50);
		main.onStopTrackingTouch(bar);
		idle(200);
		assertEquals("1:30", text(R.id.textView1));
		assertEquals(50, bar.getProgress());
		// Once the activity is gone the periodic update must stop. A label set by hand therefore
		// keeps its text after more time passes.
		controller.pause().stop().destroy();
		((TextView) main.findViewById(R.id.textView1)).setText("gone");
		idle(200);
		assertEquals("gone", text(R.id.textView1));
	}

	@Test
	public void volumeButtonTogglesThePanelAndTheBarSetsTheStreamVolume() throws Exception {
		View panel = main.findViewById(R.id.volumeBarLayout);
		assertFalse(panel.isShown());
		click(R.id.volumeButton);
		assertTrue(panel.isShown());
		assertEquals(R.drawable.volume_icon_hover, image(R.id.volumeButton));
		VerticalSeekBar bar = (VerticalSeekBar) main.findViewById(R.id.volumeVerticalSeekBar);
		// The touch lands a quarter of the way down the bar, and the bar counts from the bottom,
		// so it sets three quarters of the maximum volume.
		bar.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, bar.getHeight() / 4f, 0));
		AudioManager audio = (AudioManager) main.getSystemService(Context.AUDIO_SERVICE);
		assertEquals(Math.round(bar.getMax() * 0.75f), audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		click(R.id.volumeButton);
		assertFalse(panel.isShown());
	}

	@Test
	public void videoPlaysOnTheMainScreenMovesThroughItsQueueAndHidesControls() throws Exception {
		// Makes the shadow player keep the real player's state rules, so calls made in the wrong
		// state act as they would on a device.
		shadowOf(MusicService.mp).setInvalidStateBehavior(InvalidStateBehavior.EMULATE);
		play(0);
		VideoView video = pickVideo(1);
		MediaPlayer player = new MediaPlayer();
		player.setDataSource("/v/2.mp4");
		player.prepare();
		// Feeds the clip's prepared listener a player actually prepared on the second clip's file,
		// as the video view would on a device.
		shadowOf(video).getOnPreparedListener().onPrepared(player);
		assertTrue(video.isShown() && video.isPlaying());
		// A clip starting on screen pauses the service's audio player.
		assertFalse(MusicService.mp.isPlaying());
		// Sends the toggle intent straight to the service. Audio resumes while the clip stays
		// loaded and its title stays on the labels.
		main.startService(new Intent(MusicService.ACTION_TOGGLE_PLAY).setPackage(main.getPackageName()));
		serve(); // as the widget's play button does
		assertPlaying(first);
		assertEquals("Clip Two", text(R.id.songTitle));
		assertTrue(shadowOf(video).getVideoURIString().endsWith("/v/2.mp4"));
		main.findViewById(R.id.btnPlaylist).performClick();
		LibraryActivity library = next(main, LibraryActivity.class);
		library.findViewById(R.id.allVideoBtn).performClick();
		// Opens the tab screen and leaves it without a pick, after which the buttons must still
		// move through the video queue.
		next(library, TabNavigation.class); // shown, left without a choice
		// From the second clip, next wraps to the first and back returns to the second.
		click(R.id.nextButton);
		assertEquals("Clip One", text(R.id.songTitle));
		click(R.id.backButton);
		assertEquals("Clip Two", text(R.id.songTitle));
		// Completion moves to the next clip, wrapping to the first. With repeat set it stays on
		// that clip.
		shadowOf(video).getOnCompletionListener().onCompletion(null);
		assertEquals("Clip One", text(R.id.songTitle));
		MusicService.isRepeat = true;
		shadowOf(video).getOnCompletionListener().onCompletion(null);
		assertEquals("Clip One", text(R.id.songTitle));

		click(R.id.fullButton);
		// Full screen hides the header, the bottom bar and the playlist button.
		for (int id : new int[] { R.id.player_header_bg, R.id.relative_bottom, R.id.btnPlaylist })
			assertFalse(main.findViewById(id).isShown());
		// A tap on the background brings the full-screen button back, and a second press restores
		// the controls.
		click(R.id.backgroundLayout);
		assertTrue(main.findViewById(R.id.fullButton).isShown());
		click(R.id.fullButton);
		assertTrue(main.findViewById(R.id.player_header_bg).isShown());
	}

	@Test
	public void widgetShowsTheTrackAndItsButtonsReachTheService() throws Exception {
		play(0);
		ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(main));
		int id = widgets.createWidgets(KTMediaPlayerWidget.class, R.layout.widget_layout, 1)[0];
		View widget = widgets.getViewFor(id);
		// The widget cuts a long title the same way the main screen does.
		assertEquals("A Very Long Song Ti ...", ((TextView) widget.findViewById(R.id.widgetTextView)).getText().toString());
		ImageButton play = (ImageButton) widget.findViewById(R.id.widgetBtnPlay);
		assertEquals(R.drawable.widget_pause_icon_hover, shadowOf(play.getDrawable()).getCreatedFromResId());
		// Widget buttons send intents to the service, so the service has to run before the player
		// or icon is checked.
		play.performClick();
		serve();
		assertFalse(MusicService.mp.isPlaying());
		assertEquals(R.drawable.play_click, shadowOf(play.getDrawable()).getCreatedFromResId());
		widget.findViewById(R.id.widgetBtnNext).performClick();
		serve();
		assertPlaying(second);
		widget.findViewById(R.id.widgetBtnPrevious).performClick();
		serve();
		assertPlaying(first);
		widget.findViewById(R.id.widgetImageView).performClick();
		assertEquals(MainActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication())
				.getNextStartedActivity().getComponent().getClassName());
		// Destroying the service removes the player. A widget made afterwards must still attach
		// click handlers to its buttons.
		Fixture.service.destroy(); // no player until the service runs again
		id = widgets.createWidgets(KTMediaPlayerWidget.class, R.layout.widget_layout, 1)[0];
		assertTrue(widgets.getViewFor(id).findViewById(R.id.widgetBtnPlay).hasOnClickListeners());
	}

	@Test
	public void notificationShowsTheTitleAndItsStopEndsPlayback() throws Exception {
		shadowOf(MusicService.mp).setInvalidStateBehavior(InvalidStateBehavior.EMULATE);
		play(1);
		MusicService service = Fixture.service.get();
		Notification n = shadowOf(service).getLastForegroundNotification();
		// Inflates the notification's remote layout so its buttons can be clicked like ordinary
		// views.
		View view = n.contentView.apply(main, new FrameLayout(main));
		assertEquals("Second", ((TextView) view.findViewById(R.id.notificatioText)).getText().toString());
		view.findViewById(R.id.notificationNext).performClick();
		serve();
		assertPlaying(third);
		view.findViewById(R.id.notificationPre).performClick();
		serve();
		assertPlaying(second);
		// Stop pauses the player, takes the service out of the foreground and leaves no
		// notification under id 57575. The play button then resumes the same song.
		view.findViewById(R.id.notificationStop).performClick();
		serve();
		assertFalse(MusicService.mp.isPlaying());
		assertTrue(shadowOf(service).isForegroundStopped());
		assertNull(shadowOf(service.mNotificationManager).getNotification(57575));
		click(R.id.playButton);
		assertPlaying(second);
	}

	@Test
	public void viewIntentsPlayAudioThroughTheServiceAndVideoOnScreen() throws Exception {
		shadowOf(MusicService.mp).setInvalidStateBehavior(InvalidStateBehavior.EMULATE);
		// A download URI outside the media store must still play through the service when it
		// arrives in a view intent.
		Uri song = Uri.parse("content://downloads/song.mp3");
		controller = Robolectric.buildActivity(MainActivity.class,
				new Intent(Intent.ACTION_VIEW).setDataAndType(song, "audio/mpeg")).setup();
		serve();
		assertPlaying(song);
		assertEquals(R.drawable.pause_icon_hover, shadowOf(MainActivity.btnPlay.getDrawable()).getCreatedFromResId());
		idle(2000);
		// Recreating the activity after 2 s must not restart the track, so the position stays at
		// 2000 ms or later.
		controller.recreate();
		serve();
		assertTrue(MusicService.mp.getCurrentPosition() >= 2000);
		main = Robolectric.buildActivity(MainActivity.class,
				new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse("file:///sdcard/a.mp4"), "video/mp4")).setup().get();
		VideoView video = (VideoView) main.findViewById(R.id.video_view);
		assertEquals("file:///sdcard/a.mp4", shadowOf(video).getVideoURIString());
		assertTrue(video.isShown());
		main.startService(new Intent(MusicService.ACTION_TOGGLE_PLAY).setPackage(main.getPackageName()));
		serve();
		assertPlaying(song);
	}

	@Test
	public void turningTheDeviceKeepsLabelsPictureVideoPositionAndHiddenControls() throws Exception {
		// Recreation must restore the labels and the cover picture of the song that was playing.
		play(1);
		controller.recreate();
		main = controller.get();
		assertEquals("Second", text(R.id.songTitle));
		assertEquals("By Bee", text(R.id.artistName));
		assertNotNull(((ImageView) main.findViewById(R.id.defaultImage)).getDrawable());

		VideoView video = pickVideo(0);
		// A clip at 5 s in full-screen mode must come back after recreation at the same position,
		// with the controls still hidden.
		video.seekTo(5000);
		click(R.id.fullButton);
		controller.recreate();
		main = controller.get();
		assertEquals("Clip One", text(R.id.songTitle));
		assertEquals(5000, ((VideoView) main.findViewById(R.id.video_view)).getCurrentPosition());
		assertFalse(main.findViewById(R.id.relative_bottom).isShown());
		assertFalse(main.findViewById(R.id.player_header_bg).isShown());
	}
}
