package com.kt.mediaplayer;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.audiofx.BassBoost;
import android.media.audiofx.Equalizer;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;

@SuppressLint("NewApi")
public class Equlizer extends Activity implements SeekBar.OnSeekBarChangeListener,
		CompoundButton.OnCheckedChangeListener,
		CircularSeekBar.OnCircularSeekBarChangeListener {
	static final int MAX_SLIDERS = 5;
	CheckBox enabled = null; // whether effects are enabled
	static Equalizer equalizer = null; // the equalizer
	static BassBoost bassBoost = null; // the bass booster
	static int min_level = 0; // the minimum Equalizer level
	static int max_level = 100; // the maximum Equalizer level
	// Sliders representing Equalizer bands
	SeekBar sliders[] = new SeekBar[MAX_SLIDERS];

	static int num_sliders = 0; // the actual number of Equalizer bands
	CircularSeekBar bass_boost = null;
	TextView bass_boost_label = null; // "Bass Boost" label
	CircularSeekBar volControl;
	private static int[][] PresetsValues;

	TextView slider_labels[] = new TextView[MAX_SLIDERS];
	private AudioManager audioManager;

	private Spinner spinner;
	SharedPreferences.Editor editor;
	SharedPreferences prefs;
	private String[] Presets = { "Normal", "HipHop", "Rock", "Dance", "Pop", "Latin", "Metal", "Classical", "Flat" };
	int selections = 0;
	private static final String AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000000";
	private InterstitialAd interstitialAd;
	AdRequest.Builder adReq;
	AdRequest adRequest;
	AdView admob;

	@Override
	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.equalizer);
		admob = (AdView) findViewById(R.id.adView);
		adReq = new AdRequest.Builder();
		adRequest = adReq.build();
		admob.loadAd(adRequest);
	
		adReq = new AdRequest.Builder();
		adRequest = adReq.build();
		interstitialAd = new InterstitialAd(this);
		interstitialAd.setAdUnitId(AD_UNIT_ID);
		AdRequest adRequest = new AdRequest.Builder().build();
		interstitialAd.loadAd(adRequest);
		interstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				interstitialAd.show();
			}
		});
		admob.loadAd(adRequest);
		// Reads the saved bass value from the file written in onBackPressed; the last line wins,
		// and a missing file or a bad number leaves savedBass at its default.
		try {

			BufferedReader br = new BufferedReader(new FileReader(Environment
					.getExternalStorageDirectory().getAbsolutePath()
					+ "/BassBoost/"));
			String line, temp;

			while ((line = br.readLine()) != null) {
				temp = line.trim();

				// Short.parseShort throws on text that is not a number in the short range, and the
				// empty catch below swallows it.
				savedBass = Short.parseShort(temp);
			}
			br.close();
		} catch (Exception e) {
		}
		volControl = (CircularSeekBar) findViewById(R.id.Volumebar);
		volControl.setOnSeekBarChangeListener(this);
		bass_boost = (CircularSeekBar) findViewById(R.id.bass_boost);
		bass_boost.setOnSeekBarChangeListener(this);
		// Session 0 attaches the effect to the global output mix, at priority 0. The engines of an
		// earlier opening are released first.
		if (bassBoost != null) bassBoost.release();
		bassBoost = new BassBoost(0, 0); // get the Bass Boost engine
		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		int maxVolume = audioManager
				.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		int curVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

		volControl.setMax(maxVolume);

		volControl.setProgress(curVolume);
		enabled = (CheckBox) findViewById(R.id.enabled);
		enabled.setOnCheckedChangeListener(this);
		bass_boost_label = (TextView) findViewById(R.id.bass_boost_label);
		sliders[0] = (SeekBar) findViewById(R.id.slider_1);
		slider_labels[0] = (TextView) findViewById(R.id.slider_label_1);
		sliders[1] = (SeekBar) findViewById(R.id.slider_2);
		slider_labels[1] = (TextView) findViewById(R.id.slider_label_2);
		sliders[2] = (SeekBar) findViewById(R.id.slider_3);
		slider_labels[2] = (TextView) findViewById(R.id.slider_label_3);
		sliders[3] = (SeekBar) findViewById(R.id.slider_4);
		slider_labels[3] = (TextView) findViewById(R.id.slider_label_4);
		sliders[4] = (SeekBar) findViewById(R.id.slider_5);
		slider_labels[4] = (TextView) findViewById(R.id.slider_label_5);
		spinner = (Spinner) findViewById(R.id.spinner1);
		spinner.setOnItemSelectedListener(new CustomOnItemSelectedListener());

		// Create an ArrayAdapter using the string array and a default spinner
		// layout

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(
				getApplicationContext(), R.layout.spinneritem, Presets);
		// Specify the layout to use when the list of choices appears
		adapter.setDropDownViewResource(R.layout.spinner_dropdownitem);
		// Apply the adapter to the spinner
		spinner.setAdapter(adapter);

		// Session 0 applies the equalizer to the global output mix instead of a single player.
		if (equalizer != null) equalizer.release();
		equalizer = new Equalizer(0, 0); // get the Equalizer engine
		if (equalizer != null) { // if it exists
			equalizer.setEnabled(true); // "turn it on"
			// get the number of bands, at most the five that have sliders
			num_sliders = Math.min(equalizer.getNumberOfBands(), MAX_SLIDERS);
			
			short[] levelRange = equalizer.getBandLevelRange(); // get the Equalizer
															// range
			min_level = levelRange[0];
			max_level = levelRange[1];
			// num_sliders is capped above, so any bands beyond the fifth get no slider or listener.
			for (int i = 0; i < num_sliders; i++) {
				int[] freq_range = equalizer.getBandFreqRange((short) i); // get
																			// a
																			// frequency
																			// band
				sliders[i].setOnSeekBarChangeListener(this); // add a change
																// listener
				slider_labels[i].setText(formatBandLabel(freq_range) + "    "
						+ String.valueOf(0));
			}
		}
		// Hides the unused sliders and labels when the engine reports fewer than five bands.
		for (int i = num_sliders; i < MAX_SLIDERS; i++) {
			// disable all the unused sliders
			sliders[i].setVisibility(View.GONE);
			slider_labels[i].setVisibility(View.GONE);
		}
		bassBoost.release();
		bassBoost = new BassBoost(0, 0); // get the Bass Boost engine
		if (bassBoost == null) {
			bass_boost.setVisibility(View.GONE);
			bass_boost_label.setVisibility(View.GONE);

		}
		this.updateUI();
		prefs = getApplicationContext().getSharedPreferences("",
				MODE_PRIVATE);
		storedPreset = prefs.getInt("slt", -1);
		if (storedPreset != -1) {
			// Moves the last stored preset name to the first spinner entry and puts "Normal" at
			// its old index; the adapter was built on this same array earlier in this method.
			Presets[0] = Presets[storedPreset];

			Presets[storedPreset] = "Normal";

		}
		
	}

	@SuppressWarnings("deprecation")
	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		if (equalizer != null) {
			// Maps slider progress 0..100 linearly onto the band level range; with a range of
			// -1500..1500, progress 50 gives -1500 + 3000*50/100 = 0.
			int new_level = min_level + ((max_level - min_level) * progress)
					/ 100;
			for (int i = 0; i < num_sliders; i++) {
				if (sliders[i] == seekBar) {
					equalizer.setBandLevel(
							(short) i, (short) new_level);
					// The label holds the frequency text, then four spaces, then the level, so the
					// first space-separated token is the frequency text; this breaks if that text
					// itself contains a space.
					String str = slider_labels[i].getText().toString()
							.split(" ")[0];
					slider_labels[i].setText(str + "    "
							+ String.valueOf(new_level));
					return;
				}
			}
		}
	}

	/** The stored preset's row, whose name onCreate moved to the first entry; -1 when none. */
	int storedPreset = -1;

	public short savedBass = 25;
	

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		try {
			File bassFile = new File(Environment.getExternalStorageDirectory()
					.getAbsolutePath()
					+ "/BassBoost/");

			// Overwrites the file with one line holding the current savedBass value, which onCreate
			// reads back.
			FileOutputStream stream = new FileOutputStream(bassFile);
			OutputStreamWriter osw = new OutputStreamWriter(stream);
			Writer w = new BufferedWriter(osw);
			w.write("" + savedBass);
			w.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	public void onStopTrackingTouch(SeekBar seekBar) {
	}

	public String formatBandLabel(int[] band) {
		return milliHzToString(band[0]) + "-" + milliHzToString(band[1]);
	}

	// Formats a frequency given in milliHertz
	public String milliHzToString(int milliHz) {
		// Values under 1 Hz give an empty string; values of 1 MHz or more are cut down to whole
		// kHz, so 1,500,000 gives "1kHz".
		if (milliHz < 1000)
			return "";
		else if (milliHz < 1000000)
			return "" + (milliHz / 1000) + "Hz";
		else
			return "" + (milliHz / 1000000) + "kHz";
	}

	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	public void updateSliders() {
		for (int i = 0; i < num_sliders; i++) {
			int level;
			if (equalizer != null)
				level = equalizer.getBandLevel((short) i); // get and set the
															// appropriate
															// level
			else
				level = 0;

			// Inverse of the onProgressChanged mapping, assuming a range symmetric around zero:
			// level 0 gives position 50, and with a range of -1500..1500, level 1500 gives
			// 1500*100/3000 + 50 = 100.
			int pos = ((level * 100) / (max_level - min_level)) + 50; // use
																		// the
																		// level
																		// to
																		// calculate
																		// a
																		// position
			sliders[i].setProgress(pos);
		}
	}

	// Update the other UI elements
	public void updateBassBoost() {
		if (bassBoost != null)
			bass_boost.setProgress(bassBoost.getRoundedStrength());
		else
			bass_boost.setProgress(0);
	}

	// If one of the the checkboxes is pressed, we enable or disable it
	@SuppressWarnings("deprecation")
	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	public void onCheckedChanged(CompoundButton view, boolean isChecked) {
		if (view == enabled) {
			equalizer.setEnabled(isChecked);}
	}

	// This updates all of our UI elements
	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	public void updateUI() {
		updateSliders();
		updateBassBoost();
		// equalizer is used without a null check here and in onCheckedChanged.
		enabled.setChecked(equalizer.getEnabled());
	}

	
	public class CustomOnItemSelectedListener implements AdapterView.OnItemSelectedListener {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int pos,
				long id) {
			((TextView) parent.getChildAt(0)).setTextColor(Color
					.parseColor("#26aae1"));
			
			String presetName = spinner.getItemAtPosition(pos).toString();

			editor = prefs.edit();
			editor.putString("showz", spinner.getItemAtPosition(pos).toString());
			editor.commit();

			// The names were swapped in onCreate, so the shown position is turned back into the row
			// of its preset: the first entry is the stored preset's row, and its old place is Normal's.
			if (pos == 0 && storedPreset > 0)
				pos = storedPreset;
			else if (pos == storedPreset)
				pos = 0;
			setSpinner_Presets(pos);

			
			// Picking "Normal" stores index 0.
			if (presetName.equalsIgnoreCase("Normal")) {
				pos = 0;
				
			}
		
			
			
			// The first selection is the one the spinner makes when it is first shown, so it is
			// counted and skipped; only later selections are stored under "slt". The saved bass
			// value is set after the preset that this first selection applies.
			if (selections >= 1) {
				editor.putInt("slt", pos);
				editor.commit();
			} else {
				selections = selections + 1;
				bass_boost.setProgress(savedBass);
			}

		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {

		}

	}

	@SuppressLint("NewApi")
	public void setSpinner_Presets(int pos) {
		// Rows line up with the Presets names in their first order, before onCreate swaps any, and
		// columns with bands 0..4; only the first num_sliders columns are applied.
		PresetsValues = new int[Presets.length][MAX_SLIDERS];
		PresetsValues[0][0] = 600;
		PresetsValues[0][1] = 200;
		PresetsValues[0][2] = 0;
		PresetsValues[0][3] = 200;
		PresetsValues[0][4] = 600;

		PresetsValues[1][0] = 1100;
		PresetsValues[1][1] = 600;
		PresetsValues[1][2] = 0;
		PresetsValues[1][3] = 600;
		PresetsValues[1][4] = 1100;

		PresetsValues[2][0] = 1100;
		PresetsValues[2][1] = 600;
		PresetsValues[2][2] = -200;
		PresetsValues[2][3] = 600;
		PresetsValues[2][4] = 1100;

		PresetsValues[3][0] = 1200;
		PresetsValues[3][1] = 0;
		PresetsValues[3][2] = 400;
		PresetsValues[3][3] = 800;
		PresetsValues[3][4] = 200;

		PresetsValues[4][0] = -200;
		PresetsValues[4][1] = 400;
		PresetsValues[4][2] = 1000;
		PresetsValues[4][3] = 200;
		PresetsValues[4][4] = -400;

		PresetsValues[5][0] = 1200;
		PresetsValues[5][1] = 400;
		PresetsValues[5][2] = -600;
		PresetsValues[5][3] = 200;
		PresetsValues[5][4] = 1400;

		PresetsValues[6][0] = 800;
		PresetsValues[6][1] = 200;
		PresetsValues[6][2] = 1500;
		PresetsValues[6][3] = 600;
		PresetsValues[6][4] = 0;

		PresetsValues[7][0] = 1100;
		PresetsValues[7][1] = 600;
		PresetsValues[7][2] = -400;
		PresetsValues[7][3] = 800;
		PresetsValues[7][4] = 800;

		PresetsValues[8][0] = 0;
		PresetsValues[8][1] = 0;
		PresetsValues[8][2] = 0;
		PresetsValues[8][3] = 0;
		PresetsValues[8][4] = 0;

		if (equalizer != null) {
			for (int i = 0; i < num_sliders; i++) {
				equalizer.setBandLevel((short) i,
						(short) PresetsValues[pos][i]);
			}
		}
		// Applying any preset turns bass boost off and resets its strength to zero.
		if (bassBoost != null) {
			bassBoost.setEnabled(false);
			bassBoost.setStrength((short) 0);
		}
		this.updateUI();
	}

	// These are the equivalents of onProgressChanged for the CircularSeekBars
	// Display the value in the appropriate TextView
	public void onProgressChanged(CircularSeekBar circularSeekBar,
			int progress, boolean fromUser) {
		// A progress of 0 switches bass boost off; any higher value switches it on and sets that
		// strength.
		if (circularSeekBar == bass_boost) {
			bassBoost.setEnabled(progress > 0);
			bassBoost.setStrength((short) progress);
			savedBass = (short) progress;
			bass_boost_label.setText("Bass" + "  " + String.valueOf(progress));
		} else if (circularSeekBar == volControl) {
			// The volume bar's max is the stream's max volume, so progress is passed on as the
			// volume index unchanged; flag 0 shows no system UI.
			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);

		}

	}

}
