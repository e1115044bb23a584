/*
 * Main player screen that drives one of two paths, chosen by isPlayingVideo: audio playback held
 * in MusicService's static fields and controlled by sending action intents to a service, or a
 * local VideoView. Each button handler checks that flag, so play, next and previous act either on
 * the service or on the video queue of videoIndexes into videosList. A Handler task polls the
 * active player every 100 ms to refresh the time labels and seek bar, and the seek bar listener
 * pauses that polling while the user drags. The library activity returns chosen indexes through
 * onActivityResult. Position, index, labels and control visibility survive recreation through the
 * saved-instance Bundle. Incoming audio or video view intents start playback directly.
 */
package com.kt.mediaplayer;

import android.annotation.SuppressLint;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnBufferingUpdateListener;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.media.PlaybackParams;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.Random;

/**
 * Implements the seek bar listener for the song progress bar only; the volume bar gets its own
 * anonymous listener in onCreate.
 */
public class MainActivity extends AppCompatActivity implements SeekBar.OnSeekBarChangeListener {

	/**
	 * Public and static, so it refers to the view of the most recently created instance; onCreate
	 * reassigns it every time the activity is built.
	 */
	public static ImageButton btnPlay;
	private ImageButton btnNext;
	private ImageButton btnPrevious;
	private ImageButton btnPlaylist;
	private ImageButton btnRepeat;
	private ImageButton btnShuffle;
	private SeekBar songProgressBar;
	public static TextView songTitleLabel;
	private TracksManager songManager;
	private Utilities utils;

	private LinearLayout header;
	/**
	 * Created while the activity is constructed, so it is bound to the main looper and every
	 * posted mUpdateTimeTask runs on the UI thread.
	 */
	private Handler mHandler = new Handler();
	private ImageButton volume;
	private RelativeLayout volumeBar;
	private RelativeLayout bottomBar;
	private RelativeLayout mainBackgound;
	private VerticalSeekBar volumeSeekBar;
	private VideoView videoView;
	private RelativeLayout backgroundLayout;
	private AudioManager audioManager = null;

	boolean isVolumeEnabled = false;
	boolean isControlEnabled = true;

	private TextView songCurrentDurationLabel;
	private TextView songTotalDurationLabel;
	public static TextView artistLabel;
	/**
	 * Filled by a background thread started in onCreate, so it stays null until that query
	 * finishes; playVideo checks for null before using it.
	 */
	public static ArrayList<Item> videosList;
	private ImageButton equaliser, fullButton;
	public static ArrayList<Item> songsList;
	/**
	 * Queue of positions into videosList; currentVideoIndex indexes this list, not videosList
	 * directly, so a queue of [7, 2] with currentVideoIndex 1 plays videosList item 2.
	 */
	public static ArrayList<Integer> videoIndexes;
	public static ImageView trackThumb;
	private static int currentVideoIndex = 0;
	/**
	 * Video position in milliseconds, taken from the VideoView when state is saved and used to
	 * seek after recreation.
	 */
	private long mPosition = 0;
	/**
	 * Selects the branch every control and the polling task take: true drives videoView, false
	 * drives MusicService.
	 */
	boolean isPlayingVideo = false;
	AdView admob;
	AdRequest.Builder adReq;
	AdRequest adRequest;


	private InterstitialAd interstitialAd;
	private static final String AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000000";


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.about_us, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here.
		if (item.getItemId() == R.id.action_aboutUs) {
			Intent i = new Intent(this, AboutUsActivity.class);
			startActivity(i);
		}
		// Returns true for every item, so any selected item counts as handled even when it is not
		// the about entry.
		return true;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main1);

		trackThumb = (ImageView) findViewById(R.id.defaultImage);
		getSupportActionBar().hide();

		// Track and video lists are both read through this manager from the content resolver.
		songManager = new TracksManager(getContentResolver(), this);

		// All player buttons
		btnPlay = (ImageButton) findViewById(R.id.playButton);

		btnNext = (ImageButton) findViewById(R.id.nextButton);
		btnPrevious = (ImageButton) findViewById(R.id.backButton);
		btnPlaylist = (ImageButton) findViewById(R.id.btnPlaylist);
		btnRepeat = (ImageButton) findViewById(R.id.repeatButton);
		btnShuffle = (ImageButton) findViewById(R.id.shuffleButton);
		songProgressBar = (SeekBar) findViewById(R.id.seekBar1);
		songTitleLabel = (TextView) findViewById(R.id.songTitle);
		artistLabel = (TextView) findViewById(R.id.artistName);

		songCurrentDurationLabel = (TextView) findViewById(R.id.textView1);
		songTotalDurationLabel = (TextView) findViewById(R.id.textView2);

		videoView = (VideoView) findViewById(R.id.video_view);
		backgroundLayout = (RelativeLayout) findViewById(R.id.backgroundLayout);
		header = (LinearLayout) findViewById(R.id.player_header_bg);
		volume = (ImageButton) findViewById(R.id.volumeButton);
		bottomBar = (RelativeLayout) findViewById(R.id.relative_bottom);
		volumeBar = (RelativeLayout) findViewById(R.id.volumeBarLayout);
		volumeSeekBar = (VerticalSeekBar) findViewById(R.id.volumeVerticalSeekBar);
		fullButton = (ImageButton) findViewById(R.id.fullButton);
		equaliser = (ImageButton) findViewById(R.id.equaliser);
		mainBackgound = (RelativeLayout) findViewById(R.id.main_background);


		admob = (AdView) findViewById(R.id.adView);
		adReq = new AdRequest.Builder();
		adRequest = adReq.build();

		// Only this first request is loaded into the banner view.
		admob.loadAd(adRequest);
		adReq = new AdRequest.Builder();

		adRequest = adReq.build();

		// Restores state written by onSaveInstanceState; a non-empty Bundle means the activity was
		// recreated, for example after rotation.
		if (savedInstanceState != null) {
			if (!savedInstanceState.isEmpty()) {
				mPosition = savedInstanceState.getLong("position");
				currentVideoIndex = savedInstanceState.getInt("currentSongIndex");
				isPlayingVideo = savedInstanceState.getBoolean("isPlayingVideo");
				songTitleLabel.setText(savedInstanceState.getString("title"));
				artistLabel.setText(savedInstanceState.getString("artist"));
				if (!isPlayingVideo) {
					// The thumbnail is only saved in audio mode, so it is only read back here; a
					// missing or recycled bitmap falls back to the default icon.
					Bitmap b = savedInstanceState.getParcelable("thumbnail");
					if (b != null && !b.isRecycled())
						trackThumb.setImageBitmap(b);
					else
						trackThumb.setImageResource(R.drawable.default_icon);
				} else {
					// In video mode the controls may have been hidden by the fullscreen button;
					// they are hidden again so the screen looks as it did before recreation.
					if (!savedInstanceState.getBoolean("isVisible")) {
						bottomBar.setVisibility(View.INVISIBLE);
						header.setVisibility(View.INVISIBLE);
						btnPlaylist.setVisibility(View.INVISIBLE);
					}
				}
			}
		}
		// Title and artist restored above are overwritten here by MusicService's current values,
		// so the service's state is what the labels show.
		songCurrentDurationLabel.setText("0:00");
		songTotalDurationLabel.setText("0:00");
		songTitleLabel.setText(MusicService.title);
		artistLabel.setText(MusicService.artist);
		
		if (MusicService.bitmap != null)
			trackThumb.setImageBitmap(MusicService.bitmap);

		// The pause icon only appears when the service's player is playing at this moment;
		// otherwise the layout's default play icon stays.
		if (MusicService.mp != null) {
			if (MusicService.mp.isPlaying())
				btnPlay.setImageResource(R.drawable.pause_icon_hover);
		}

		// Repeat and shuffle icons mirror the static flags, which outlive this activity.
		if (MusicService.isRepeat)
			btnRepeat.setImageResource(R.drawable.repeat_icon_hover);
		if (MusicService.isShuffle)
			btnShuffle.setImageResource(R.drawable.shuffle_icon_hover);

		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		// The bar's range is the stream's own volume index range, so progress maps one to one to a
		// volume step: with a maximum of 15, progress 7 sets index 7.
		volumeSeekBar.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));

		volumeSeekBar.setProgress(audioManager.getStreamVolume((AudioManager.STREAM_MUSIC)));

		volumeBar.setVisibility(View.INVISIBLE);

		bottomBar.bringToFront();

		// Attaches the fullscreen and tap listeners only if isPlayingVideo is already true here,
		// which happens after recreation in video mode; playVideoFromUri calls it again when a
		// video starts.
		videoAnimation();

		volume.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Toggles the volume panel; the button icon shows the hover state only while the
				// panel is open.
				if (volumeBar.isShown()) {

					volume.setImageResource(R.drawable.volume_icon);
					Animation animation = AnimationUtils.loadAnimation(MainActivity.this.getBaseContext(), R.anim.slide_down_bottombar);
					volumeBar.setAnimation(animation);
					volumeBar.setVisibility(View.INVISIBLE);
				} else {
					volume.setImageResource(R.drawable.volume_icon_hover);
					volumeBar.setVisibility(View.VISIBLE);
					Animation animation = AnimationUtils.loadAnimation(MainActivity.this.getBaseContext(), R.anim.slide_up_bottombar);
					volumeBar.setAnimation(animation);

				}
			}
		});

		volumeSeekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Flags of 0 change the music stream volume without showing the system volume
				// panel.
				audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);

			}
		});

		videoView.setVisibility(View.INVISIBLE);
		// Forwards buffering progress to the seek bar's secondary track; playVideoFromUri installs
		// its own prepared listener, which replaces this one.
		videoView.setOnPreparedListener(new OnPreparedListener() {

			@Override
			public void onPrepared(MediaPlayer mediaPlayer) {

				mediaPlayer.setOnBufferingUpdateListener(new OnBufferingUpdateListener() {

					@Override
					public void onBufferingUpdate(MediaPlayer mp, int percent) {
						// percent is on the same 0 to 100 scale as the percentages mUpdateTimeTask
						// writes as primary progress.
						songProgressBar.setSecondaryProgress(percent);

					}
				});

			}
		});

		utils = new Utilities();

		// Listeners
		songProgressBar.setOnSeekBarChangeListener(this); // Important
		// Tracks are read on the UI thread, while the video query below runs on its own thread and
		// assigns videosList when done, with no further synchronization.
		songsList = songManager.getTracks();
		// The service sets up its queue over the loaded songs before any pick replaces it.
		startService(new Intent(this, MusicService.class));
		Thread t = new Thread() {
			public void run() {
				videosList = songManager.getVideos();
			}
		};
		t.start();

		btnPlay.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Video play and pause happen locally; audio toggling is delegated to the service
				// through an action intent.
				if (isPlayingVideo) {
					if (videoView.isPlaying()) {
						videoView.pause();
						btnPlay.setImageResource(R.drawable.play_click);
					} else {
						videoView.start();
						btnPlay.setImageResource(R.drawable.pause_icon_hover);
					}
				} else {
					playSong(MusicService.ACTION_TOGGLE_PLAY);
				}
			}
		});

		btnNext.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Wraps around the queue: with 3 queued videos, index 2 moves to 0; without a
				// queue the click does nothing in video mode.
				if (isPlayingVideo) {
					if (videoIndexes != null) {
						// check if next video is there or not
						if (currentVideoIndex < (videoIndexes.size() - 1)) {
							currentVideoIndex = currentVideoIndex + 1;
						} else {
							// play first video
							currentVideoIndex = 0;
						}
						playVideo(currentVideoIndex);
					}
				} else {
					playSong(MusicService.ACTION_NEXT);
				}
			}
		});

		/**
		 * Button Click event for Previous button
		 * */
		btnPrevious.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Wraps the other way: index 0 with 3 queued videos moves to 2.
				if (isPlayingVideo) {
					if (videoIndexes != null) {
						// check if previous video is there or not
						if (currentVideoIndex > 0) {
							currentVideoIndex = currentVideoIndex - 1;
						} else {
							// play last video
							currentVideoIndex = videoIndexes.size() - 1;
						}
						playVideo(currentVideoIndex);
					}
				} else {
					playSong(MusicService.ACTION_PREVIOUS);
				}
			}
		});

		// Repeat and shuffle are kept mutually exclusive: turning either on clears the other flag
		// and resets its icon.
		btnRepeat.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// check for repeat is ON or OFF
				if (MusicService.isRepeat) {
					// make repeat to false
					MusicService.isRepeat = false;
					Toast.makeText(getApplicationContext(), "Repeat is OFF", Toast.LENGTH_SHORT).show();
					btnRepeat.setImageResource(R.drawable.repeat_click);
				} else {
					// make repeat to true
					MusicService.isRepeat = true;
					Toast.makeText(getApplicationContext(), "Repeat is ON", Toast.LENGTH_SHORT).show();
					// make shuffle to false
					MusicService.isShuffle = false;
					btnRepeat.setImageResource(R.drawable.repeat_icon_hover);
					btnShuffle.setImageResource(R.drawable.shuffle_click);
				}
			}
		});

		/**
		 * Button Click event for Shuffle button
		 * Toggles shuffle
		 */
		btnShuffle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// check for shuffle is ON or OFF
				if (MusicService.isShuffle) {
					// make shuffle to false
					MusicService.isShuffle = false;
					Toast.makeText(getApplicationContext(), "Shuffle is OFF", Toast.LENGTH_SHORT).show();
					btnShuffle.setImageResource(R.drawable.shuffle_click);
				} else {
					// make shuffle to true
					MusicService.isShuffle = true;
					Toast.makeText(getApplicationContext(), "Shuffle is ON", Toast.LENGTH_SHORT).show();
					// make repeat to false
					MusicService.isRepeat = false;
					btnShuffle.setImageResource(R.drawable.shuffle_icon_hover);
					btnRepeat.setImageResource(R.drawable.repeat_click);
				}
			}
		});

		/**
		 * Button Click event for Play list click event Launches list activity
		 * which displays list of songs
		 */
		btnPlaylist.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Launching new activity
				Intent i = new Intent(getApplicationContext(),
						LibraryActivity.class);
				// onActivityResult dispatches on the result code the library sets (101 for audio,
				// 100 for video), not on this request code.
				startActivityForResult(i, 101);
			}
		});

		equaliser.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent i = new Intent(getApplicationContext(), Equlizer.class);
				startActivity(i);
			}
		});
		// Resumes video after recreation and seeks to the position captured in
		// onSaveInstanceState.
		if (isPlayingVideo) {
			playVideo(currentVideoIndex);
			if (mPosition > 0)
				videoView.seekTo((int) mPosition);
		}

		// Starts polling only when the service already has a player; the play paths start it
		// themselves otherwise.
		if (MusicService.mp != null)
			updateProgressBar();

		Intent intent = getIntent();

		// An intent carrying data is treated as a request to open that media: audio types go to
		// the service with the URI as an extra, video types play in the VideoView. After a
		// recreation the service's audio plays on, and the video goes on from its saved position.
		if (intent != null) {
			if (intent.getData() != null) {
				if (intent.getType().contains("audio") && savedInstanceState == null) {
					isPlayingVideo = false;
					Intent playIntent = new Intent(MusicService.ACTION_PLAY);
					playIntent.setPackage(getPackageName());
					playIntent.putExtra("uri", intent.getData().toString());
					startService(playIntent);
					updateProgressBar();
					updateWidget();

				} else if (intent.getType().contains("video")) {

					playVideoFromUri(intent.getData());
					if (mPosition > 0)
						videoView.seekTo((int) mPosition);

				}
			}

		}

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// The position must be read before stopPlayback below, which releases the video and loses
		// it.
		mPosition = videoView.getCurrentPosition();
		outState.putLong("position", mPosition);
		outState.putInt("currentSongIndex", currentVideoIndex);
		outState.putBoolean("isPlayingVideo", isPlayingVideo);
		if (!isPlayingVideo) {
			Drawable d = trackThumb.getDrawable();
			// The cast requires the thumbnail's drawable to be a BitmapDrawable.
			Bitmap bitmap = ((BitmapDrawable) d).getBitmap();
			outState.putParcelable("thumbnail", bitmap);
		}
		outState.putString("title", songTitleLabel.getText().toString());
		outState.putString("artist", artistLabel.getText().toString());
		// Records whether the controls were visible so a recreated video screen can hide them
		// again.
		outState.putBoolean("isVisible", bottomBar.isShown());
		videoView.stopPlayback();
		super.onSaveInstanceState(outState);
	}

	/**
	 * Receiving song index from library when user click the song it receives
	 * song index in song list and calls playsong or playVideo method
	 * */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 101 carries audio selections and 100 carries video selections from the
		// library.
		if (resultCode == 101) {
			ArrayList<Integer> indexes = data.getIntegerArrayListExtra("indexes");

			if (indexes != null && indexes.size() > 0) {

				// Several selections replace the service's queue and start at its first entry; a
				// single selection only sets the index and keeps the existing queue.
				if (indexes.size() > 1) {
					MusicService.indexes = indexes;
					MusicService.currentSongIndex = 0;
				} else {
					// play selected song
					MusicService.currentSongIndex = indexes.get(0);
				}
				playSong(MusicService.ACTION_PLAY);
			}

			isPlayingVideo = false;
		} else if (resultCode == 100) {
			ArrayList<Integer> indexes = data.getIntegerArrayListExtra("indexes");
			if (indexes != null && indexes.size() > 0) {

				if (indexes.size() > 1) {
					// Several selections become the new video queue; a single selection keeps the
					// current videoIndexes and only moves the index.
					videoIndexes = indexes;
					currentVideoIndex = 0;
				} else {
					// play selected video
					currentVideoIndex = indexes.get(0);
				}
				playVideo(currentVideoIndex);
				isPlayingVideo = true;
				if (MusicService.mp != null) {
					MusicService.mp.stop();
					try { MusicService.mp.prepare(); } catch (Exception e) { }
				}
			}
		}

	}

	/**
	 * Every Delete of a video runs this: the video leaves videosList, and videoIndexes and the
	 * caller's own list of videosList positions drop it, as MusicService.removeSong does for songs.
	 */
	public static void removeVideo(Item video, ArrayList<Integer> own) {
		int p = videosList.indexOf(video);
		videosList.remove(p);
		if (videoIndexes != null)
			currentVideoIndex = MusicService.dropPosition(videoIndexes, p, currentVideoIndex);
		if (own != videoIndexes) MusicService.dropPosition(own, p, 0);
	}

	/**
	 * Method plays video by its index
	 * */
	@SuppressLint({ "SetTextI18n", "InlinedApi" })
	public void playVideo(int videoIndex) {
		// The completion listener is reinstalled on every call and picks the next video by reading
		// the shared repeat and shuffle flags at completion time.
		videoView.setOnCompletionListener(new OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {
				// With repeat on, currentVideoIndex is left unchanged, so the same video plays
				// again.
				if (!MusicService.isRepeat) {
					if (MusicService.isShuffle) {
						// shuffle is on - play a random video
						Random rand = new Random();
						// The bound equals the queue size, so the result covers every position: a
						// queue of 5 yields 0 to 4.
						currentVideoIndex = rand.nextInt(videoIndexes.size());
					} else {
						// no repeat or shuffle ON - play next video
						if (currentVideoIndex < (videoIndexes.size() - 1)) {
							currentVideoIndex = currentVideoIndex + 1;
						} else {
							// play first video
							currentVideoIndex = 0;
						}
					}
				}

				// Titles longer than 20 characters keep their first 19 plus " ...", so a
				// 30-character title shows as 23 characters.
				String title = videosList.get(videoIndexes.get(currentVideoIndex)).getTitle();
				// The "By " prefix counts toward the 25-character artist limit below.
				String artist = "By " + videosList.get(videoIndexes.get(currentVideoIndex)).getArtist();
				//checks length and add ...
				if (title.length() > 20) {
					title = title.substring(0, 19);
					title = title + " ...";
				}
				songTitleLabel.setText(title);
				if (artist.length() > 25) {
					artist = artist.substring(0, 24);
					artist = artist + " ...";
				}
				artistLabel.setText(artist);

				playVideoFromUri(videosList.get(videoIndexes.get(currentVideoIndex)).getUri());
			}
		});

		// If the videos are still loading or no queue exists, nothing plays and the labels stay as
		// they were.
		if (videosList != null && videoIndexes != null) {
			String title = videosList.get(videoIndexes.get(videoIndex)).getTitle();
			String artist = "By " + videosList.get(videoIndexes.get(videoIndex)).getArtist();
			//checks length and add ...
			if (title.length() > 20) {
				title = title.substring(0, 19);
				title = title + " ...";
			}
			songTitleLabel.setText(title);
			if (artist.length() > 25) {
				artist = artist.substring(0, 24);
				artist = artist + " ...";
			}
			artistLabel.setText(artist);

			playVideoFromUri(videosList.get(videoIndexes.get(videoIndex)).getUri());
		}

	}

	private void playVideoFromUri(Uri uri) {
		isPlayingVideo = true;
		// Stops service audio first so only one stream plays, and refreshes the widget so it shows
		// audio as stopped.
		if (MusicService.mp != null) {
			MusicService.mp.stop();
			// Prepared again, so that a later toggle can start it; a player with no track refuses.
			try { MusicService.mp.prepare(); } catch (Exception e) { }
			MusicService.isPlaying = false;
			updateWidget();
		}
		// isPlayingVideo is already true here, so this call attaches the fullscreen and
		// tap-to-show listeners.
		videoAnimation();
		btnPlay.setImageResource(R.drawable.pause_icon_hover);
		mainBackgound.setBackgroundColor(Color.BLACK);
		fullButton.setImageResource(R.drawable.fullscreen_click);
		trackThumb.setVisibility(View.INVISIBLE);
		videoView.setVisibility(View.VISIBLE);
		// A fully transparent background lets the video surface show through; playSong paints an
		// opaque color instead when audio takes over.
		videoView.setBackgroundColor(Color.parseColor("#00000000"));
		videoView.setVideoURI(uri);
		videoView.requestFocus();
		// Playback starts only once the source is prepared, so start is called from this callback
		// rather than right after setVideoURI.
		videoView.setOnPreparedListener(new OnPreparedListener() {

			@Override
			@SuppressLint("NewApi")
			public void onPrepared(MediaPlayer mediaPlayer) {
				// PlaybackParams exists only from API 23, so the speed is set to normal there and
				// older versions just start the player.
				if (Build.VERSION.SDK_INT >= 23) {
					mediaPlayer.setPlaybackParams(new PlaybackParams().setSpeed(1.0f));
					mediaPlayer.start();
					videoView.setMediaController(null);
				} else
					mediaPlayer.start();

				videoView.start();
				videoView.setMediaController(null);

			}
		});
		// Starts the polling task that reads videoView's duration and position while
		// isPlayingVideo is true.
		updateProgressBar();
	}

	/**
	 * Method plays the song
	 */
	public void playSong(String action) {
		mainBackgound.setBackgroundResource(R.drawable.body_bg_potrait);
		// Picks the background image that matches the current orientation, replacing the black
		// video background.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			mainBackgound.setBackgroundResource(R.drawable.body_bg_landscrape);
		} else {
			mainBackgound.setBackgroundResource(R.drawable.body_bg_potrait);
		}

		fullButton.setImageResource(R.drawable.fullscreen_button_disabled);
		trackThumb.setVisibility(View.VISIBLE);
		videoView.setVisibility(View.INVISIBLE);
		// An opaque background hides any last video frame while the audio thumbnail is shown.
		videoView.setBackgroundColor(Color.parseColor("#29b1fe"));
		isPlayingVideo = false;
		Intent intent = new Intent(action);
		// Restricting the intent to this app's package means only this app's components receive
		// the action.
		intent.setPackage(getPackageName());
		startService(intent);
		updateProgressBar();
		// Broadcasts to the home screen widget so it reflects the new audio state.
		updateWidget();

	}





	/**
	 * Update timer on seekbar
	 * */
	public void updateProgressBar() {
		// Posts the polling task once after 100 ms; the task then reposts itself, so it keeps
		// running until removeCallbacks stops it.
		mHandler.postDelayed(mUpdateTimeTask, 100);
	}

	/**
	 * Background Runnable thread
	 * */
	private Runnable mUpdateTimeTask = new Runnable() {
		public void run() {
			long totalDuration = 0;
			long currentDuration = 0;
			// When neither branch applies, both values stay 0 and the labels read 0:00.
			if (isPlayingVideo) {
				totalDuration = videoView.getDuration();
				currentDuration = videoView.getCurrentPosition();
			} else if (MusicService.mp != null
					&& MusicService.indexes != null
					&& MusicService.indexes.size() > 0) {
				// Displaying Total Duration time
				totalDuration = MusicService.mp.getDuration();
				// Displaying time completed playing
				currentDuration = MusicService.mp.getCurrentPosition();
			}
			// Getting Total Duration
			songTotalDurationLabel.setText(""
					+ utils.milliSecondsToTimer(totalDuration));
			songCurrentDurationLabel.setText(""
					+ utils.milliSecondsToTimer(currentDuration));
			// Updating progress bar
			int progress = (int) (utils.getProgressPercentage(currentDuration,
					totalDuration));
			songProgressBar.setProgress(progress);
			// Running this thread after 100 milliseconds
			mHandler.postDelayed(this, 100);
		}
	};

	/**
	 * Intentionally empty: the new position is applied only when the drag ends, in
	 * onStopTrackingTouch.
	 */
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromTouch) {

	}

	/**
	 * When user starts moving the progress handler
	 * */
	public void onStartTrackingTouch(SeekBar seekBar) {
		// remove message Handler from updating progress bar
		mHandler.removeCallbacks(mUpdateTimeTask);
	}

	/**
	 * When user stops moving the progress hanlder
	 * */
	public void onStopTrackingTouch(SeekBar seekBar) {
		mHandler.removeCallbacks(mUpdateTimeTask);
		int totalDuration = videoView.getDuration();
		if (isPlayingVideo) {
			totalDuration = videoView.getDuration();
		} else if (MusicService.mp != null) {
			// Displaying Total Duration time
			totalDuration = MusicService.mp.getDuration();
		}
		// Maps the 0 to 100 progress back to milliseconds of the active player before seeking.
		int currentPosition = utils.progressToTimer(seekBar.getProgress(),
				totalDuration);
		// forward or backward to certain seconds
		if (isPlayingVideo) {
			videoView.seekTo(currentPosition);
		} else if (MusicService.mp != null) {
			MusicService.mp.seekTo(currentPosition);
		}
		// update timer progress again
		updateProgressBar();
	}

	/**
	 * Sends an update broadcast addressed to every placed instance of the widget so each one
	 * redraws with the current player state.
	 */
	public void updateWidget() {

		Intent intent = new Intent(this, KTMediaPlayerWidget.class);
		intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
		int[] ids = AppWidgetManager.getInstance(getApplication())
				.getAppWidgetIds(
						new ComponentName(getApplication(),
								KTMediaPlayerWidget.class));
		intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
		sendBroadcast(intent);
	}

	@SuppressLint({ "NewApi", "InlinedApi" })
	void videoAnimation() {

		// Listeners are only attached in video mode; in audio mode the fullscreen button keeps
		// whatever listener it already has.
		if (isPlayingVideo) {
			fullButton.setImageResource(R.drawable.fullscreen_click);
			fullButton.setOnClickListener(new View.OnClickListener() {

				@SuppressLint("InlinedApi")
				@Override
				public void onClick(View v) {

					// The header's visibility marks fullscreen: if it is shown, every control
					// slides away; if not, they all slide back in.
					if (header.isShown()) {
						header.setAnimation(AnimationUtils.loadAnimation(
								MainActivity.this.getBaseContext(),
								R.anim.slide_left));
						header.setVisibility(View.INVISIBLE);
						bottomBar.setAnimation(AnimationUtils.loadAnimation(
								MainActivity.this.getBaseContext(),
								R.anim.slide_down_bottombar));
						bottomBar.setVisibility(View.INVISIBLE);
						btnPlaylist.setAnimation(AnimationUtils.loadAnimation(
								MainActivity.this.getBaseContext(),
								R.anim.slide_right_pbutton));
						btnPlaylist.setVisibility(View.INVISIBLE);
						volume.setImageResource(R.drawable.volume_icon);

						if (volumeBar.isShown()) {
							volumeBar
									.setAnimation(AnimationUtils
											.loadAnimation(
													MainActivity.this.getBaseContext(),
													R.anim.slide_left));
							volumeBar.setVisibility(View.INVISIBLE);
						}
					} else {
						header.setAnimation(AnimationUtils.loadAnimation(
								MainActivity.this.getBaseContext(),
								R.anim.slide_right));
						header.setVisibility(View.VISIBLE);
						bottomBar.setAnimation(AnimationUtils.loadAnimation(
								MainActivity.this.getBaseContext(),
								R.anim.slide_up_bottombar));
						bottomBar.setVisibility(View.VISIBLE);
						btnPlaylist.setAnimation(AnimationUtils.loadAnimation(
								MainActivity.this.getBaseContext(),
								R.anim.slide_left_pbutton));
						btnPlaylist.setVisibility(View.VISIBLE);
						if (volumeBar.isShown()) {
							volumeBar
									.setAnimation(AnimationUtils
											.loadAnimation(
													MainActivity.this.getBaseContext(),
													R.anim.slide_right));
							volumeBar.setVisibility(View.VISIBLE);
						}
					}
				}
			});
			backgroundLayout.setOnClickListener(new View.OnClickListener() {

				@SuppressLint("InlinedApi")
				@Override
				public void onClick(View v) {

					// A tap on the video area shows a hidden bottom bar; a second tap hides it
					// only in fullscreen, so taps do nothing while the header is visible.
					if (!bottomBar.isShown()) {
						bottomBar.setAnimation(AnimationUtils.loadAnimation(
								MainActivity.this.getBaseContext(),
								R.anim.slide_up_bottombar));
						bottomBar.setVisibility(View.VISIBLE);
						if (volumeBar.isShown()) {
							volumeBar
									.setAnimation(AnimationUtils
											.loadAnimation(
													MainActivity.this.getBaseContext(),
													R.anim.slide_right));
							volumeBar.setVisibility(View.VISIBLE);
						}
					} else {
						if (!header.isShown()) {
							bottomBar.setAnimation(AnimationUtils
									.loadAnimation(
											MainActivity.this.getBaseContext(),
											R.anim.slide_down_bottombar));
							bottomBar.setVisibility(View.INVISIBLE);
							if (volumeBar.isShown()) {
								volumeBar
										.setAnimation(AnimationUtils
												.loadAnimation(
														MainActivity.this.getBaseContext(),
														R.anim.slide_left));
								volumeBar.setVisibility(View.INVISIBLE);
								volume.setImageResource(R.drawable.volume_icon);
							}
						}
					}
				}
			});
		}
	}

	@Override
	public void onDestroy() {
		// Keeps the current thumbnail in the service's static field so the next onCreate can show
		// it again.
		if (MusicService.mp != null && !isPlayingVideo) {
			Drawable d = trackThumb.getDrawable();
			Bitmap bitmap = ((BitmapDrawable) d).getBitmap();
			MusicService.bitmap = bitmap;
		}
		mHandler.removeCallbacks(mUpdateTimeTask);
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

	/**
	 * Time and progress conversions for the seekbar and duration labels
	 */
	public class Utilities {

		/**
		 * Converts milliseconds to a h:mm:ss or m:ss timer string
		 */
		public String milliSecondsToTimer(long milliseconds) {
			String finalTimerString = "";
			String secondsString;

			// For 3,725,000 ms: hours 1, the remainder of 125,000 gives minutes 2 and seconds 5,
			// producing "1:2:05"; minutes are not zero-padded.
			int hours = (int) (milliseconds / (1000 * 60 * 60));
			int minutes = (int) (milliseconds % (1000 * 60 * 60)) / (1000 * 60);
			int seconds = (int) ((milliseconds % (1000 * 60 * 60)) % (1000 * 60) / 1000);
			// add hours only if there are any
			if (hours > 0) {
				finalTimerString = hours + ":";
			}

			// prepend 0 to single digit seconds
			if (seconds < 10) {
				secondsString = "0" + seconds;
			} else {
				secondsString = "" + seconds;
			}

			finalTimerString = finalTimerString + minutes + ":" + secondsString;
			return finalTimerString;
		}

		/**
		 * Returns the played part of the track in percent
		 */
		public int getProgressPercentage(long currentDuration, long totalDuration) {
			Double percentage = (double) 0;

			// Both values are cut to whole seconds first: 90,500 of 180,900 ms becomes 90 of 180
			// s, giving 50.
			long currentSeconds = (int) (currentDuration / 1000);
			long totalSeconds = (int) (totalDuration / 1000);

			// When both values are 0, 0.0 divided by 0 gives NaN and intValue returns 0, so an
			// idle player shows no progress.
			percentage = (((double) currentSeconds) / totalSeconds) * 100;
			return percentage.intValue();
		}

		/**
		 * Converts a progress percentage to a position in milliseconds,
		 * rounded down to whole seconds
		 */
		public int progressToTimer(int progress, int totalDuration) {
			// Progress 50 with 181,000 ms gives 181 s times 0.5 = 90.5, truncated to 90, returned
			// as 90,000 ms.
			return (int) ((progress / 100.0) * (totalDuration / 1000)) * 1000;
		}
	}

}
