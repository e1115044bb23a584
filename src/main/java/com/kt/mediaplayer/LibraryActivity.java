/*
 * Shows a library menu whose six buttons each open TabNavigation on a given tab, then passes the
 * track indexes chosen there back to the caller. The albums, artists, all-tracks and
 * audio-playlist buttons start it with request code 101, and the all-videos and video-playlist
 * buttons with 100. onActivityResult branches on the result code that TabNavigation returns. It
 * copies the "indexes" list into an intent aimed at MainActivity, sets that as this activity's
 * result under the same code and finishes. An interstitial ad is requested on creation and shown
 * as soon as it loads.
 */
package com.kt.mediaplayer;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageButton;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;

public class LibraryActivity extends AppCompatActivity {

	ArrayList<String> list;
	TracksManager tracksManager;

	ImageButton back_btn;
	ImageButton allTracks;
	ImageButton allVideos;
	ImageButton artists;
	ImageButton albums;
	ImageButton audioPlaylists;
	ImageButton videoPlaylists;
	AdRequest.Builder adReq;
	AdRequest adRequest;
	private InterstitialAd interstitialAd;

	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_library);
				// A new request is built on each creation. The listener set next shows the
				// interstitial the moment loading completes, so it appears over the menu without
				// any tap.
				adReq = new AdRequest.Builder();
				adRequest = adReq.build();
				interstitialAd = new InterstitialAd(this);
				interstitialAd.setAdUnitId(AdsId.ADMOBINIT);
				interstitialAd.loadAd(adRequest);
				interstitialAd.setAdListener(new AdListener() {
					@Override
					public void onAdLoaded() {
						interstitialAd.show();
					}
				});
				
		// With the action bar hidden, btnBack is the on-screen way out; it calls finish without
		// setting a result.
		getSupportActionBar().hide();
		tracksManager = new TracksManager(getContentResolver(), this);

		list = new ArrayList<String>();

		back_btn = (ImageButton) findViewById(R.id.btnBack);

		back_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				finish();
			}
		});

		allTracks = (ImageButton) findViewById(R.id.allAudioBtn);
		allVideos = (ImageButton) findViewById(R.id.allVideoBtn);
		artists = (ImageButton) findViewById(R.id.artistsBtn);
		albums = (ImageButton) findViewById(R.id.albumsBtn);
		audioPlaylists = (ImageButton) findViewById(R.id.audioPlayListBtn);
		videoPlaylists = (ImageButton) findViewById(R.id.videoPlayListBtn);

		allTracks.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each button differs only in the "tab" extra (0 to 5) and the request code, 101
				// for the audio screens and 100 for the video screens.
				Intent i = new Intent(getBaseContext(), TabNavigation.class);
				i.putExtra("tab", 2);
				startActivityForResult(i, 101);
			}
		});

		allVideos.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(getBaseContext(), TabNavigation.class);
				i.putExtra("tab", 4);
				startActivityForResult(i, 100);
			}
		});

		artists.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(getBaseContext(), TabNavigation.class);
				i.putExtra("tab", 1);
				startActivityForResult(i, 101);
			}
		});

		albums.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(getBaseContext(), TabNavigation.class);
				i.putExtra("tab", 0);
				startActivityForResult(i, 101);
			}
		});

		audioPlaylists.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(getBaseContext(), TabNavigation.class);
				i.putExtra("tab", 3);
				startActivityForResult(i, 101);
			}
		});

		videoPlaylists.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(getBaseContext(), TabNavigation.class);
				i.putExtra("tab", 5);
				startActivityForResult(i, 100);
			}
		});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Intent in = new Intent(getApplicationContext(), MainActivity.class);

		// Only the result code chooses the branch; the request code is not checked. Codes 101 and
		// 100 are passed on unchanged, so the caller can still tell an audio pick from a video
		// pick. With a null or empty list, this activity stays open and sets no result.
		if (resultCode == 101) {
			ArrayList<Integer> ids = data.getIntegerArrayListExtra("indexes");

			if (ids != null && ids.size() > 0) {
				in.putIntegerArrayListExtra("indexes", ids);
				setResult(101, in);
				finish();
			}

		} else if (resultCode == 100) {
			ArrayList<Integer> ids = data.getIntegerArrayListExtra("indexes");

			if (ids != null && ids.size() > 0) {
				in.putIntegerArrayListExtra("indexes", ids);
				setResult(100, in);
				finish();
			}

		}
	}

	/**
	 * These lifecycle overrides only call the superclass.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		

	}

	@Override
	public void onPause() {
		super.onPause();

	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();

	}

}
