/*
 * Checks the main screen right after launch with one song in the media store, and checks that the
 * options menu reaches the about screen. Before each test, open() resets the fixture, stores the
 * song, builds the activity through its full start-up and waits for the video scan, so the queue
 * already holds that one track.
 */
package com.kt.mediaplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	MainActivity main;

	@Before
	public void open() throws Exception {
		Fixture.reset();
		Fixture.audio("Song", "Singer", "Album", "/music/song.mp3");
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Fixture.awaitVideos();
	}

	private String text(int id) {
		return ((TextView) main.findViewById(id)).getText().toString();
	}

	@Test
	public void opensWithPlaceholderLabelsButtonsAndAdBanner() {
		// Nothing has been picked yet, so the labels show placeholders and both time labels read
		// zero.
		assertEquals("Track name", text(R.id.songTitle));
		assertEquals("By Artist", text(R.id.artistName));
		assertEquals("0:00", text(R.id.textView1));
		assertEquals("0:00", text(R.id.textView2));
		// The queue is filled from the media store at start-up, so it holds only the song stored
		// in open().
		assertEquals(1, MainActivity.songsList.size());
		for (int id : new int[] { R.id.playButton, R.id.nextButton, R.id.backButton, R.id.repeatButton,
				R.id.shuffleButton, R.id.btnPlaylist, R.id.volumeButton, R.id.equaliser })
			assertTrue(main.findViewById(id).isShown());
		assertEquals(View.VISIBLE, ((AdView) main.findViewById(R.id.adView)).getVisibility());
	}

	@Test
	public void optionsMenuOpensAboutScreen() {
		shadowOf(main).clickMenuItem(R.id.action_aboutUs);
		assertEquals(AboutUsActivity.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
		// The about screen's name label is read as the first child of its content view.
		TextView name = (TextView) ((ViewGroup) about.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals("KT Media Player", name.getText().toString());
	}
}
