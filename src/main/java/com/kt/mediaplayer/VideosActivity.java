/*
 * Shows the videos of one stored playlist in a grid and lets the user play, unlink or delete them.
 * onCreate reads the playlist id from the launching intent and matches each playList_videoClips
 * row against MainActivity.videosList. It keeps the matches in tempVideosList and their videosList
 * positions in indexes, both in the same order. A tap or the Play option puts indexes in
 * MainActivity.videoIndexes and finishes with result 106 and the grid position; Back finishes with
 * 99. Remove and Delete change the database and both lists together, then rebuild the grid
 * adapter.
 */
package com.kt.mediaplayer;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.util.ArrayList;

/**
 * This Activity belongs to tab2,the tab that handles video playLists
 * This Class is responsible for showing the videos of a playList and removing them from it
 */
public class VideosActivity extends AppCompatActivity {

	/**
	 * Videos of this playlist in grid order; the entry at position p belongs with indexes.get(p).
	 */
	ArrayList<Item> tempVideosList = null;

	ImageButton back_btn;
	/**
	 * Playlist id taken from the "playList" intent extra; it stays 0 until onCreate reads it.
	 */
	int playList = 0;

	EditText searchText;

	private AlertDialog.Builder builder = null;
	AlertDialog alert = null;
	AdView admob;
	AdRequest.Builder adReq;
	AdRequest adRequest;

	/**
	 * Position in MainActivity.videosList of each tempVideosList entry, kept parallel to it.
	 */
	final ArrayList<Integer> indexes = new ArrayList<Integer>();
	GridView gv = null;// the gridView containing the videos
	MyDB db;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_videos);
		getSupportActionBar().hide();
		try{
			admob = (AdView) findViewById(R.id.adView);
			adReq = new AdRequest.Builder();
			adRequest = adReq.build();
			admob.loadAd(adRequest);
		}catch(Exception ex){}

		// getExtras() must not be null here, so the activity has to be started with the "playList"
		// extra.
		playList = this.getIntent().getExtras().getInt("playList");

		tempVideosList = new ArrayList<Item>();

		searchText = (EditText) findViewById(R.id.searchText);


		back_btn = (ImageButton) findViewById(R.id.btnBack);

		back_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent in = new Intent(VideosActivity.this
						.getApplicationContext(), MainActivity.class);
				setResult(99, in);
				finish();
			}
		});
		db = new MyDB(this);
		Cursor c = db.select("playList_videoClips", 
				"playList_id=?", 
				new String[]{""+playList});
		
		if (c != null && c.moveToFirst()) {
			do {
				
				for (int i = 0; i < MainActivity.videosList.size(); i++) {

					// Column 2 is read as the clip id and column 3 as the clip path. An id of -1
					// marks a file found by the storage scan, so that row is matched by path; any
					// other id is matched by gallery id. Example: a row with clip id -1 and path
					// "/sdcard/a.mkv" matches the item whose path is "/sdcard/a.mkv".
					if (c.getInt(2) == MainActivity.videosList.get(i).getId() && c.getInt(2) != -1 || 
						c.getInt(2) == -1 && 
						c.getString(3).equals(MainActivity.videosList.get(i).getPath())) {		
						
						tempVideosList.add(MainActivity.videosList.get(i));
						Log.i("VIDEOS!@", MainActivity.videosList.get(i).getId()+"  "+MainActivity.videosList.get(i).getTitle());
						indexes.add(i);
					}
				}
			} while (c.moveToNext());
		}
		c.close();
		gv = (GridView) findViewById(R.id.gridVieVideos);



		// Landscape uses four columns; otherwise the layout's column count stands.
		if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
			gv.setNumColumns(4);
		ImageAdapter adapter = new ImageAdapter(this, tempVideosList);

		gv.setAdapter(adapter);

		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// The shared static list goes along with the grid position put in the result
				// intent.
				MainActivity.videoIndexes = indexes;

				Intent in = new Intent(VideosActivity.this
						.getApplicationContext(), TabNavigation.class);
				in.putExtra("videoIndex", position);
				// 106 tells the caller to play; the back button uses 99 instead.
				setResult(106, in);
				finish();

			}

		});
		gv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
										   final int pos, long arg3) {

				String[] items;

				items = new String[3];
				items[0] = "Play";
				items[1] = "Remove from playlist";
				items[2] = "Delete";

				showDialog(items, pos);
				// Returning true keeps the ordinary click handling from running for the same touch.
				return true;

			}

		});

	}
	/**
	 * Shows a dialog with options
	 * @param items
	 * @param pos
	 */
	public void showDialog(String[] items, final int pos)
	{
		builder = new AlertDialog.Builder(this);

		builder.setItems(items, new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {

				switch (which) {

					case 0:// PLAY OPTION
						MainActivity.videoIndexes = indexes;

						Intent in = new Intent(VideosActivity.this
								.getApplicationContext(), TabNavigation.class);
						in.putExtra("videoIndex", pos);
						setResult(106, in);
						finish();
						break;

					case 1:// remove from playlist OPTION
						Toast.makeText(VideosActivity.this.getBaseContext(), 
								playList+" "+tempVideosList.get(pos).getPath(), 
								Toast.LENGTH_LONG).show();
						// The match uses playlist id and path, so the row is removed whether it
						// was stored with a gallery id or with -1.
						db.delete("playList_videoClips", 
								"playlist_id=? AND clip_path=?", 
								new String[]{""+playList, ""+tempVideosList.get(pos).getPath()});
						// The row leaves tempVideosList and indexes together.
						tempVideosList.remove(pos);
						indexes.remove(pos);

						// A new adapter over the shortened list redraws the grid. Later items
						// shift down by one, as they do in indexes.
						ImageAdapter adapter =new ImageAdapter(VideosActivity.this.getBaseContext(),tempVideosList);
						gv.setAdapter(adapter);
						break;

					case 2:// DELETE OPTION
						// getUri().getPath() yields the file path, because both gallery and
						// scanned items build their Uri by parsing the path.
						File f = new File(
								tempVideosList.get(pos).getUri().getPath());
						// Removes the file, its rows in every playlist, and its entry in videosList,
						// the video queue and indexes.
						f.delete();
						// There is no playlist id in the condition, so the clip's rows in every
						// playlist are removed.
						db.delete("playList_videoClips", "clip_path=?",
								new String[]{tempVideosList.get(pos).getPath()});
						// Runs before the local removal, because tempVideosList.get(pos) must
						// still return the item.
						MainActivity.removeVideo(tempVideosList.get(pos), indexes);
						tempVideosList.remove(pos);

						 adapter =new ImageAdapter(VideosActivity.this.getBaseContext(),tempVideosList);
						gv.setAdapter(adapter);


						break;
					default:
						break;
				}

			}
		})

				.setTitle("Options")

				.setNegativeButton("cancel",
						new DialogInterface.OnClickListener() {
							// Cancel only closes the dialog.
							public void onClick(DialogInterface dialog, int id) {

							}
						});
		alert = builder.create();
		alert.show();
	}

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
