/*
 * Drives the equalizer screen under Robolectric. Each test starts from cleared statics, builds the
 * main screen, waits for its video load and opens the screen through the equaliser button.
 * Assertions read the screen's static equalizer and bass effects, its labels and spinner, the
 * music stream volume and the BassBoost file in external storage. Some tests reopen the screen to
 * check what carries over.
 */
package com.kt.mediaplayer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.AudioManager;
import android.media.audiofx.Equalizer;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.time.Duration;

/** Job 17: the equalizer screen, opened from the main screen's equaliser button. */
@RunWith(RobolectricTestRunner.class)
public class EqualizerTest {
	MainActivity main;
	Equlizer eq;

	@Before
	public void open() throws Exception {
		Fixture.reset();
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The main screen loads videos on a background thread, and waiting keeps that load from
		// racing the test.
		Fixture.awaitVideos();
		eq = reopen();
	}

	private Equlizer reopen() {
		main.findViewById(R.id.equaliser).performClick();
		// Fixture.next checks that the click started Equlizer and builds it from that intent. The
		// idle lets posted work run before the screen is read.
		Equlizer screen = Fixture.next(main, Equlizer.class);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		return screen;
	}

	private String label(int id) {
		return ((TextView) eq.findViewById(id)).getText().toString();
	}

	/** Touches a dial at a share of its width and height. */
	private void touch(int id, float x, float y) {
		View dial = eq.findViewById(id);
		// Sends only ACTION_DOWN, which the dials treat like a drag. x 1 and y 0.5 is the middle
		// of the right edge, 90 degrees from the top, a quarter of the dial.
		dial.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, dial.getWidth() * x, dial.getHeight() * y, 0));
	}

	/** A device whose equalizer has a sixth band, which gets no slider. */
	@Implements(Equalizer.class)
	public static class SixBands extends host.DeviceEqualizer {
		@Implementation
		protected short getNumberOfBands() {
			return 6;
		}
	}

	@Test
	@Config(shadows = SixBands.class)
	public void bandSlidersSetLevelsAndLabels() {
		((SeekBar) eq.findViewById(R.id.slider_2)).setProgress(75);
		// Slider n drives band n-1. The pairs 0 → -1500, 75 → 750 and 90 → 1200 seen in these
		// tests all fit level = progress × 30 − 1500.
		assertEquals(750, Equlizer.equalizer.getBandLevel((short) 1));
		// The label is the band's frequency range, four spaces, then the level.
		assertEquals("120Hz-460Hz    750", label(R.id.slider_label_2));
		((SeekBar) eq.findViewById(R.id.slider_5)).setProgress(0);
		assertEquals(-1500, Equlizer.equalizer.getBandLevel((short) 4));
		assertEquals("7kHz-20kHz    -1500", label(R.id.slider_label_5));
	}

	@Test
	public void presetAppliesItsLevelsTurnsBassOffAndIsRememberedFirst() {
		// Bass is turned on first so the test can see the preset turn it off.
		touch(R.id.bass_boost, 1, 0.5f);
		assertTrue(Equlizer.bassBoost.getEnabled());
		Spinner presets = (Spinner) eq.findViewById(R.id.spinner1);
		presets.setSelection(3);
		// Spinner selections reach their listener through the looper, so the looper is idled
		// before the sliders are read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertEquals(90, ((SeekBar) eq.findViewById(R.id.slider_1)).getProgress());
		assertEquals(1200, Equlizer.equalizer.getBandLevel((short) 0));
		assertEquals(63, ((SeekBar) eq.findViewById(R.id.slider_3)).getProgress());
		assertFalse(Equlizer.bassBoost.getEnabled());
		assertEquals(0, Equlizer.bassBoost.getRoundedStrength());
		// On reopening, the preset chosen last is listed first and its levels are still applied.
		eq = reopen();
		presets = (Spinner) eq.findViewById(R.id.spinner1);
		assertEquals("Dance", presets.getItemAtPosition(0));
		assertEquals(1200, Equlizer.equalizer.getBandLevel((short) 0));
		presets.setSelection(3); // Normal, in Dance's old place
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertEquals(600, Equlizer.equalizer.getBandLevel((short) 0));
		presets.setSelection(0);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertEquals("Dance", ((Spinner) reopen().findViewById(R.id.spinner1)).getItemAtPosition(0));
	}

	@Test
	public void dialsSetBassAndVolumeAndTheBoxTurnsTheEqualizerOnAndOff() {
		touch(R.id.bass_boost, 1, 0.5f);
		assertEquals("Bass  25", label(R.id.bass_boost_label));
		assertTrue(Equlizer.bassBoost.getEnabled());
		assertEquals(25, Equlizer.bassBoost.getRoundedStrength());
		// The top of the dial is angle 0, so bass drops to 0 and the effect is switched off.
		touch(R.id.bass_boost, 0.5f, 0);
		assertEquals("Bass  0", label(R.id.bass_boost_label));
		assertFalse(Equlizer.bassBoost.getEnabled());

		AudioManager audio = (AudioManager) eq.getSystemService(Context.AUDIO_SERVICE);
		int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		// The bottom middle is 180 degrees, half the dial, so the stream volume is half its
		// maximum, rounded.
		touch(R.id.Volumebar, 0.5f, 1);
		assertEquals(Math.round(max / 2f), audio.getStreamVolume(AudioManager.STREAM_MUSIC));

		assertTrue(Equlizer.equalizer.getEnabled());
		eq.findViewById(R.id.enabled).performClick();
		assertFalse(Equlizer.equalizer.getEnabled());
		eq.findViewById(R.id.enabled).performClick();
		assertTrue(Equlizer.equalizer.getEnabled());
	}

	@Test
	public void backSavesTheBassValueThatTheNextOpeningReads() throws Exception {
		// The bottom middle is half the bass dial, 50, which back writes as the first line of the
		// file.
		touch(R.id.bass_boost, 0.5f, 1);
		eq.onBackPressed();
		BufferedReader saved = new BufferedReader(new FileReader(new File(Environment.getExternalStorageDirectory(), "BassBoost")));
		assertEquals("50", saved.readLine());
		saved.close();
		eq = reopen();
		assertEquals(50, eq.savedBass);
		assertEquals(50, Equlizer.bassBoost.getRoundedStrength());
		assertEquals("Bass  50", label(R.id.bass_boost_label));
	}
}
