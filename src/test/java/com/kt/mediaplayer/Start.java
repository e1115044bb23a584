/*
 * Fills the media store from the folder given in the media property, or the working folder if none
 * is given, then opens the main screen and prints its labels and list sizes. It saves a picture of
 * the screen to target/main-screen.png. Files are sorted only by extension: songs get an unknown
 * artist and album, and videos are stored with a title only.
 */
package com.kt.mediaplayer;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start: fills the media store with the audio and video files of the folder given as
 * -Dmedia=FOLDER, opens the player from the launcher and prints what its main screen shows.
 * Its picture is saved as target/main-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	@Test
	public void start() throws Exception {
		Fixture.reset();
		// listFiles returns null for a folder that does not exist, and then nothing is added.
		File[] files = new File(System.getProperty("media", ".")).listFiles();
		if (files != null)
			for (File f : files) {
				// The title is the name without its last extension. For example "a.b.mp3" gives
				// "a.b".
				String name = f.getName(), title = name.replaceFirst("\\.[^.]*$", "");
				if (name.matches("(?i).*\\.(mp3|ogg|wav|m4a|flac|aac|opus)"))
					Fixture.audio(title, "<unknown>", "<unknown>", f.getPath());
				else if (name.matches("(?i).*\\.(mp4|mkv|3gp|webm|avi|mov|m4v|flv|wmv|ts)"))
					Fixture.video(title, f.getPath());
			}
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Fixture.awaitVideos();
		// Lets the periodic label updates and layout run before the screen is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		System.out.println("title:   " + text(main, R.id.songTitle));
		System.out.println("artist:  " + text(main, R.id.artistName));
		System.out.println("time:    " + text(main, R.id.textView1) + " / " + text(main, R.id.textView2));
		System.out.println("tracks:  " + MainActivity.songsList.size());
		System.out.println("videos:  " + MainActivity.videosList.size());
		View root = main.getWindow().getDecorView();
		// The bitmap takes the laid-out size of the window's root view. Native graphics mode is
		// what makes the drawing real.
		Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(picture));
		// The path is relative to the working folder, and the target folder must already exist or
		// opening the file throws.
		FileOutputStream out = new FileOutputStream("target/main-screen.png");
		picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}

	private static String text(MainActivity main, int id) {
		return ((TextView) main.findViewById(id)).getText().toString();
	}
}
