package com.kt.mediaplayer;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ListView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.util.ArrayList;

/**
 * Activity that browses the media library in six tabs: albums, artists, tracks, playlists, videos
 * and video playlists. It returns its choice to the caller through result codes: 101 for audio
 * indexes, 100 for video indexes and 99 for back.
 */
@SuppressLint("DefaultLocale")
public class TabNavigation extends AppCompatActivity implements
		ActionBar.TabListener{

	TracksManager tracksManager ;
	private ArrayList<Item> tracksPlayList = new ArrayList<Item>() ;
	private ArrayList<Item> videosPlayList = new ArrayList<Item>() ;
	/**
	 * The indexes list maps each row shown in the list or grid to its position in
	 * MainActivity.songsList or MainActivity.videosList. It is rebuilt whenever the shown rows
	 * change.
	 */
	ListView lv ;  ArrayList<Item> items_list ;
	GridView gv ;
	private AlertDialog.Builder builder = null ; Uri newUri ;
	AlertDialog alert = null ;  MyDB db ;
	EditText searchText ; String whichItem = "";
	ArrayList<String> albums ; ArrayList<String> artists ;
	/**
	 * The temp list holds one representative song per album or artist. It is built in lockstep
	 * with the albums and artists lists, so position i in temp belongs to name i.
	 */
	ArrayList<Item> temp = new ArrayList<Item>() ;
	ArrayList<Integer> indexes ;
	/**
	 * The playingTrackIndex list holds the indexes sent back in the "indexes" extra: the tapped
	 * track or video, or the items that a long press hands to the dialog's Play.
	 */
	ArrayList<Integer> playingTrackIndex = new ArrayList<Integer>() ;
	MyAdapter adapter ;
	ImageButton back_btn ;
        // Ad Mob related fields.
	AdView admob ; AdRequest.Builder adReq ; AdRequest adRequest ;
	
	@SuppressLint("DefaultLocale")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.playlist);
		lv = (ListView)findViewById(R.id.playlist1) ;
		gv = (GridView)findViewById(R.id.gridView1) ;
		searchText = (EditText)findViewById(R.id.searchText) ;
		// The "tab" extra is required. Without it getExtras() yields null and onCreate throws.
		int tabNum = getIntent().getExtras().getInt("tab") ;
		tracksManager = new TracksManager(getContentResolver(), this) ;
		tracksPlayList = tracksManager.getPlayLists() ;
		videosPlayList = tracksManager.getVideoPlayLists() ;
		indexes = new ArrayList<Integer>() ;
		// Ad loading failures are swallowed so the library still opens without an ad.
		try {
			// Ad Mob
			admob = (AdView)findViewById(R.id.adView) ;
			adReq = new AdRequest.Builder() ; adRequest = adReq.build() ;
			admob.loadAd(adRequest) ;
		} catch (Exception e) {
		}
		back_btn = (ImageButton)findViewById(R.id.btnBack) ;
		// The back button toggles the search field. Showing the field also focuses it and asks for
		// the soft keyboard.
		back_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				if(!searchText.isShown()){
					searchText.setVisibility(View.VISIBLE) ;
					InputMethodManager mgr = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
					searchText.requestFocus();
					mgr.showSoftInput(searchText, InputMethodManager.SHOW_IMPLICIT);
				}else{
					searchText.setVisibility(View.INVISIBLE);
				}
			}
		});
		// Tab order fixes the positions tested in onTabSelected and onTextChanged: 0 albums, 1
		// artists, 2 tracks, 3 playlists, 4 videos, 5 video playlists.
		String []headings = {"Albums", "Artists", "Tracks", "PlayLists", "videos", "video PlayLists"} ;
		// setting the action bar's navigation mode
		getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		// iteration to add tabs to the action bar.
		for(int i = 0; i < headings.length; i++){
			// getSupportActionBar() --> returns the current instance of the action bar.
			// newTab() --> creates a new tab on the action bar.
			ActionBar.Tab tab = getSupportActionBar().newTab() ;
			tab.setText(headings[i]) ;
			tab.setTabListener(this) ;
			// addTab() --> adds given tab on the action bar.
			getSupportActionBar().addTab(tab) ;
		}
		// selecting given tab.
		getSupportActionBar().selectTab(getSupportActionBar().getTabAt(tabNum)) ;
		getSupportActionBar().hide() ;
		// setting text watcher to searchText view.
		searchText.addTextChangedListener(new TextWatcher() {
			
			@SuppressLint("DefaultLocale")
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				int pos = getSupportActionBar().getSelectedNavigationIndex() ;
				ArrayList<Item> arr = new ArrayList<Item>();
				// The typed text is lowered as each name is, so a row matches ignoring case.
				s = s.toString().toLowerCase() ;
				// albums tab is selected
				if(pos == 0){
					if(albums != null){
						for(int i = 0; i < albums.size(); i++){
							// The result takes temp.get(i), which lines up with albums.get(i)
							// because both lists were filled together.
							if(albums.get(i).toLowerCase().contains(s) || albums.get(i).toUpperCase().contains(s)){
								arr.add(temp.get(i)) ;
							}
						}
					}
					onAlbumClick(arr);
				}
				// artists tab is selected
				else if(pos == 1){
					if(artists != null){
						for(int i = 0; i < artists.size(); i++){
							if(artists.get(i).toLowerCase().contains(s) || artists.get(i).toUpperCase().contains(s)){
								arr.add(temp.get(i)) ;
							}
						}
					}
					onArtistClick(arr);
				}
				// tracks tab is selected
				else if(pos == 2){
					// The indexes list is rebuilt so that a tap on a filtered row still resolves
					// to the right song in songsList.
					indexes.clear() ;
					if(MainActivity.songsList != null){
						for(int i = 0; i < MainActivity.songsList.size(); i++){
							if( MainActivity.songsList.get(i).getTitle().toLowerCase().contains(s) || MainActivity.songsList.get(i).getTitle().toUpperCase().contains(s) ){
								arr.add(MainActivity.songsList.get(i));
								indexes.add(i) ;
							}
						}
					}
					adapter = new MyAdapter(arr, TabNavigation.this, "track_item") ;
					lv.setAdapter(adapter);
				}
				// playLists tab is selected
				else if(pos == 3){
					if(tracksPlayList != null){
						for(int i = 0; i < tracksPlayList.size(); i++){
							if( tracksPlayList.get(i).getTitle().toLowerCase().contains(s) ||
									tracksPlayList.get(i).getTitle().toUpperCase().contains(s)){
								arr.add(tracksPlayList.get(i)) ;
							}
						}
					}
					onPlaylistClick(arr);
				}
				// videos tab is selected
				else if(pos == 4){
					indexes.clear() ;
					if(MainActivity.videosList != null){
						for(int i = 0; i < MainActivity.videosList.size(); i++){
							if( MainActivity.videosList.get(i).getTitle().toLowerCase().contains(s) ||
									MainActivity.videosList.get(i).getTitle().toUpperCase().contains(s) ){
								arr.add(MainActivity.videosList.get(i)) ;
								indexes.add(i) ;
							}
						}
					}
					ImageAdapter adapter = new ImageAdapter(TabNavigation.this, arr);
					gv.setAdapter(adapter);
				}
				// videos playLists tab is selected.
				else {
					if(videosPlayList != null){
						for(int i = 0; i < videosPlayList.size(); i++){
							if( videosPlayList.get(i).getTitle().toLowerCase().contains(s) ||
									videosPlayList.get(i).getTitle().toUpperCase().contains(s) ){
								arr.add(videosPlayList.get(i)) ;
							}
						}
					}
					onVideoPlayListClick(arr);
				}				
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
	}

	@Override
	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
		
	}

	/**
	 * Fills the views for the chosen tab and installs its click handlers. Any exception is logged
	 * and the tab is left as it was.
	 */
	@Override
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {

		try{
			lv.setVisibility(View.VISIBLE) ; gv.setVisibility(View.GONE) ;
			// The temp list is replaced, not cleared, because filtered lists passed earlier to
			// onAlbumClick or onArtistClick still refer to the old one.
			temp = new ArrayList<Item>() ;
			// user selected Albums tab.
			if(tab.getPosition() == 0){
				gv.setAdapter(null) ;
				albums = new ArrayList<String>() ;
				// Keeps only the first song of each distinct album. For example, songs in albums
				// A, B, A give albums [A, B] and temp [song0, song1].
				for(int i = 0; i < MainActivity.songsList.size(); i++){
					if(!albums.contains(MainActivity.songsList.get(i).getAlbum())){
						albums.add(MainActivity.songsList.get(i).getAlbum()) ;
						temp.add(MainActivity.songsList.get(i)) ;
					}
				}
				onAlbumClick(temp);
			}
			// user selected Artists tab.
			else if(tab.getPosition() == 1){
				gv.setAdapter(null) ; lv.setAdapter(null) ;
				artists = new ArrayList<String>() ;
				for(int i = 0; i < MainActivity.songsList.size(); i++){
					if(!artists.contains(MainActivity.songsList.get(i).getArtist())){
						artists.add(MainActivity.songsList.get(i).getArtist()) ;
						temp.add(MainActivity.songsList.get(i)) ;
					}
				}
				onArtistClick(temp);
			}
			// user selected Tracks tab.
			else if(tab.getPosition() == 2){
				// clearing both the views.
				gv.setAdapter(null); lv.setAdapter(null);
				indexes.clear() ;
				// In the tracks tab, both the local indexes list and MusicService.indexes become
				// 0..n-1, one entry per song.
				if(MusicService.indexes != null){
					MusicService.indexes.clear();
				}else{ MusicService.indexes = new ArrayList<Integer>() ; }
				for(int i = 0; i < MainActivity.songsList.size(); i++){
					MusicService.indexes.add(i) ;
					indexes.add(i) ;
				}
				whichItem = "track_item" ;
				adapter = new MyAdapter(MainActivity.songsList, this, "track_item") ;
				lv.setAdapter(adapter);
				lv.setOnItemClickListener(new AdapterView.OnItemClickListener(){
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Intent in = new Intent(getApplicationContext(), 
								LibraryActivity.class) ;
						// The tapped row is translated through indexes into a songsList position
						// before it is returned with code 101.
						playingTrackIndex.clear() ;
						playingTrackIndex.add(indexes.get(position)) ;
						in.putExtra("indexes", playingTrackIndex) ;
						setResult(101, in) ;
						finish() ;
						// finish activity and pass the playListIndex
					}
				});
				// long clicking the list item.
				lv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener(){
					@Override
					public boolean onItemLongClick(AdapterView<?> arg0,
							View view, int pos, long id) {
						// On a long press, playingTrackIndex holds only the pressed track, so
						// "Play" in the dialog plays only that track; indexes still maps the rows.
						playingTrackIndex.clear() ;
						playingTrackIndex.add(indexes.get(pos)) ;
						items_list = new ArrayList<Item>() ;
						items_list.add(MainActivity.songsList.get(playingTrackIndex.get(0))) ;
						// newUri is kept for the "Use as Phone Ringtone" option in showDialog.
						newUri = MainActivity.songsList.get(playingTrackIndex.get(0)).getUri() ;
						String []arr = {"Play", "Add to Playlist", "Delete", "Use as Phone Ringtone"};
						showDialog(arr, items_list, true, false, pos) ;
						return true;
					}
				});
			}
			// user selected Playlists tab.
			else if(tab.getPosition() == 3){
				gv.setAdapter(null) ; lv.setAdapter(null) ;
				if(tracksPlayList != null){
					onPlaylistClick(tracksPlayList);
				}
			}
			// user selected videos tab.
			else if(tab.getPosition() == 4){
				lv.setAdapter(null);
				// The grid takes the list's place.
				lv.setVisibility(View.GONE) ; gv.setVisibility(View.VISIBLE) ;
				// Nothing is shown when there are no videos, and then no grid handlers are set.
				if(MainActivity.videosList != null && MainActivity.videosList.size() > 0 ){
					ImageAdapter adapter = new ImageAdapter(this, MainActivity.videosList);
					indexes.clear() ;
					for(int i = 0; i < MainActivity.videosList.size(); i++){
						indexes.add(i) ;
					}
					// Landscape uses three grid columns; otherwise the layout's own column count
					// applies.
					if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
						gv.setNumColumns(3);
					}
					gv.setAdapter(adapter);
					
					gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> arg0, View arg1,
								int position, long arg3) {
							playingTrackIndex.clear() ;
							playingTrackIndex.add(indexes.get(position)) ;
							Intent in = new Intent(getApplicationContext(), LibraryActivity.class);
							in.putExtra("indexes", playingTrackIndex);
							// finishing the activity, passing the index of the selected item.
							setResult(100, in);
							// After a tap, MainActivity.videoIndexes is filled with every video,
							// so playback can continue through the whole list.
							MainActivity.videoIndexes = new ArrayList<Integer>() ;
							for(int i = 0; i < MainActivity.videosList.size(); i++){
								MainActivity.videoIndexes.add(i) ;
							}
							TabNavigation.this.finish();
						}
					});
					
					gv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
						@Override
						public boolean onItemLongClick(AdapterView<?> arg0,
								View arg1, int position, long arg3) {
							playingTrackIndex.clear();
							// On a long press, playingTrackIndex holds only the pressed video. The
							// "Play" option then treats it as a single video.
							playingTrackIndex.add(indexes.get(position));
							String[] arr = {"Play", "Add to Playlist", "Delete"} ;
							items_list = new ArrayList<Item>() ;
							items_list.add(MainActivity.videosList.get(indexes.get(position))) ;
							showDialog(arr, items_list, false, false, position) ;
							return true;
						} 
					});
				}
			}
			// user selected video playlist tab
			else {
				gv.setAdapter(null); lv.setAdapter(null);
				if(videosPlayList != null){
					onVideoPlayListClick(videosPlayList);
				}
			}
		}catch(Exception e){
			// Finds the first stack frame inside this app's package, so the log tag names the
			// file, method and line where logging happened.
			StackTraceElement[] stackTraceElements = Thread.currentThread().getStackTrace() ;
			String methodName = "" ;
			for (int i = 0; i < stackTraceElements.length; i++) {
				StackTraceElement ste = stackTraceElements[i];
				if(ste.toString().startsWith(getPackageName())){
					methodName = "File: " + ste.getFileName() +" Method:" + ste.getMethodName() + " Line#"+ste.getLineNumber();
					break;
				}
			}
			Log.e(methodName, e.toString());
		}
	}

	@Override
	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
		
	}
	
	/**
	 * Shows the options dialog for an item or a group of items. Option 0 plays, 1 adds to a
	 * playlist or renames one, 2 deletes, and 3 sets the ringtone for audio. The isAudio flag
	 * picks MediaStore or the local MyDB tables. The isPlayList flag picks a playlist action over
	 * an item action. The pos argument is the pressed row.
	 */
	public void showDialog(final String[] arr, final ArrayList<Item> items, final boolean isAudio, final boolean isPlayList, final int pos){
		
		builder = new AlertDialog.Builder(this) ;
		
		builder.setItems(arr, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch(which){
				case 0:
					// For play the selected item(s).
					Intent in = new Intent(getApplicationContext(), MainActivity.class);
					// Play returns the playingTrackIndex list, which the long-click handlers have
					// just filled with the chosen items.
					in.putIntegerArrayListExtra("indexes",playingTrackIndex) ;
					if(isAudio){ 
						// One song plays within a queue of every song, as the tracks tab queues them.
						if(playingTrackIndex.size() == 1){
							MusicService.indexes = new ArrayList<Integer>() ;
							for(int i = 0; i < MainActivity.songsList.size(); i++ )
								MusicService.indexes.add(i);
						}
						setResult(101, in); 
						finish();
					}else{
						// With more than one selected video, only those are queued. With one or
						// none, every video is queued.
						if(playingTrackIndex.size() > 1)	MainActivity.videoIndexes = playingTrackIndex ;
						else{
							MainActivity.videoIndexes = new ArrayList<Integer>() ;
							for(int i = 0; i < MainActivity.videosList.size(); i++ )
								MainActivity.videoIndexes.add(i);									
						}
						setResult(100 , in);
						finish(); 
					}
					break;
				case 1:
					// For adding the item into the Playlist
					if(isAudio == true){						
						if(isPlayList){
							AlertDialog.Builder builder = new AlertDialog.Builder(TabNavigation.this);
							final EditText et = new EditText(getBaseContext()) ;																	
							et.setTextColor(Color.BLACK);															
							builder.setView(et).setTitle("Rename")
							.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface arg0, int arg1) {
									
								}
							})
							.setPositiveButton("OK", new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface arg0, int arg1) {
									// Renaming an audio playlist updates the MediaStore row whose
									// _ID is the id of the playlist at pos.
									Uri uri = MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI ;
									ContentValues values = new ContentValues() ;
									values.put(MediaStore.Audio.Playlists.NAME, et.getText().toString()) ;
									getContentResolver().update(uri, values, MediaStore.Audio.Playlists._ID+"=?", 
											new String[] { "" + tracksPlayList.get(pos).getId()} ) ;
									tracksPlayList = tracksManager.getPlayLists() ;
									onPlaylistClick(tracksPlayList) ;
								}
							});
							AlertDialog alert = builder.create();
							alert.show();
						}
						else{
							String[] op = null ;
							if(tracksPlayList != null)
								op = new String[tracksPlayList.size()+1];
							else op = new String[1] ;
							// Entry 0 of the chooser is "new". Existing playlists follow, so
							// chooser position which maps to playlist which-1.
							op[0] = "new" ;
							if(tracksPlayList != null)
							for(int i = 1; i < op.length; i++){
								op[i] = tracksPlayList.get(i-1).getTitle() ;
							}
							AlertDialog.Builder builder = new AlertDialog.Builder(TabNavigation.this);
							builder.setTitle("Add to Playlist").setNegativeButton("Cancel", null). setItems(op, new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										final int which) {
									if (which == 0){
										AlertDialog.Builder builder = new AlertDialog.Builder(TabNavigation.this);
										final EditText ed = new EditText(getBaseContext()) ;
										ed.setTextColor(Color.BLACK);
										builder.setView(ed).setTitle("New Playlist")
										.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog, int which) {
												Uri uri = MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI ;
												ContentValues values = new ContentValues() ;
												values.put(MediaStore.Audio.Playlists.NAME, ed.getText().toString());
												getContentResolver().insert(uri, values) ;
												if(tracksPlayList != null)	tracksPlayList.clear() ;
												// The list is reloaded after the insert. The new
												// playlist is taken to be the last entry that
												// getPlayLists returns.
												tracksPlayList = tracksManager.getPlayLists() ;
												if(tracksPlayList != null && items != null){																		
													for (int i = 0; i < items.size(); i++) {										
														addToAudioPlaylist(getContentResolver(), 
																items.get(i).getId(), 
																tracksPlayList.get(tracksPlayList.size()-1).getId()); // the newly created playList.
													} 
												} 
											}
										})
										.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
											
											@Override
											public void onClick(DialogInterface dialog, int which) {
												
											}
										}).create().show();
									}else{
										if(tracksPlayList != null && items != null){																		
											for (int i = 0; i < items.size(); i++) {										
												addToAudioPlaylist(getContentResolver(), 
														items.get(i).getId(), 
														tracksPlayList.get(which-1).getId()); // user selected an existing playList.
											}
										} 
									}
								}
							});
							AlertDialog alert = builder.create();
							alert.show();
						}
					}else
					{
						if(isPlayList){
							AlertDialog.Builder builder = new AlertDialog.Builder(TabNavigation.this);
							final EditText et = new EditText(getBaseContext()) ;															
							et.setTextColor(Color.BLACK);
							builder.setView(et).setTitle("Rename")
							.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface arg0, int arg1) {
									
								}
							})
							.setPositiveButton("OK", new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface arg0, int arg1) {
									ContentValues values = new ContentValues() ;
									// Video playlists live in the local MyDB table "playLists",
									// keyed by "id" with the name in "title".
									values.put("title", et.getText().toString()) ;
									db = new MyDB(getBaseContext()) ;
									db.update("playLists", values, "id=?", 
											new String[] { videosPlayList.get(pos).getId()+"" });
									videosPlayList = tracksManager.getVideoPlayLists() ;
									onVideoPlayListClick(videosPlayList) ;
								}
							});
							AlertDialog alert = builder.create();
							alert.show();
							
						}else{			
							String[] op = null ;
							if(videosPlayList != null)	op = new String[videosPlayList.size()+1];
							else op = new String[1] ;
							op[0] = "New" ;
							if(videosPlayList != null){
								for(int i = 0; i < videosPlayList.size(); i++){
									op[i+1] = videosPlayList.get(i).getTitle() ;
								}
							}
							AlertDialog.Builder builder = new AlertDialog.Builder(TabNavigation.this);
							builder.setTitle("Add to Playlist").setNegativeButton("Cancel", null). setItems(op, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(final DialogInterface dialog, int which) {
									// A fresh MyDB is opened for each chooser selection. The
									// insert handlers below close it.
									db = new MyDB(getBaseContext()) ;
									if(which == 0){
										AlertDialog.Builder builder = new AlertDialog.Builder(TabNavigation.this);
										final EditText ed = new EditText(getBaseContext()) ;
										ed.setTextColor(Color.BLACK);
										builder.setView(ed).setTitle("New Playlist")
										.setPositiveButton("Ok", new DialogInterface.OnClickListener() {											
											@Override
											public void onClick(DialogInterface dialog, int which) {
												ContentValues values = new ContentValues() ;
												values.put("title", ed.getText().toString()) ;
												// The id returned by the insert links each clip row
												// in "playList_videoClips" to the new playlist.
												long id = db.insert("playLists", values) ;
												if(videosPlayList != null)	videosPlayList.clear() ;
												videosPlayList = tracksManager.getVideoPlayLists() ;
												if(videosPlayList != null && items != null){																																						
													for (int i = 0; i < items.size(); i++) {						
														values.clear() ; values.put("playlist_id", id); values.put("clip_id", items.get(i).getId()) ;
														values.put("clip_path", items.get(i).getPath()) ;
														db.insert("playList_videoClips", values) ; 														
														db.close() ;	
													} 
												} 
											}
										})
										.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {											
											@Override
											public void onClick(DialogInterface dialog, int which) {
												
											}
										}).create().show();
									}else{
										// adding the clip to the selected Playlist.
										if(videosPlayList != null && items != null){																	
											for (int i = 0; i < items.size(); i++) {
												ContentValues values = new ContentValues() ;
												// As with audio, chooser position which maps to
												// video playlist which-1, because entry 0 is "New".
												values.put("playlist_id", videosPlayList.get(which-1).getId());
												values.put("clip_id", items.get(i).getId()) ;
												values.put("clip_path", items.get(i).getPath());
												db.insert("playList_videoClips", values); 
												db.close() ;
											} 
										}
									}
								}
							});
							AlertDialog alert = builder.create();
							alert.show();
						}
					}
					break ;	
				case 2:	
					// delete the selected item(s).
					if(isAudio){
						if(isPlayList){
							// Deleting an audio playlist removes its MediaStore row, then drops it
							// from the local list and redraws the list view.
							Uri uri = MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI ;
							getContentResolver().delete(uri, MediaStore.Audio.Playlists._ID+"=?", 
									new String[]{ tracksPlayList.get(pos).getId() + ""});
							tracksPlayList.remove(pos) ;
							onPlaylistClick(tracksPlayList) ;
						}else{
							Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI ;
							for(int i = 0; i < items.size(); i++){
								getContentResolver().delete(uri, MediaStore.Audio.Media._ID + "=?",
										new String[]{ items.get(i).getId() + "" }) ;
								MusicService.removeSong(items.get(i), indexes) ;
							}
							// The tracks tab redraws the whole list; other tabs drop the pressed
							// row from temp and from the names beside it. The search text then
							// filters the rows, their mapping and their handlers again.
							if(whichItem.equals("track_item"))
								adapter = new MyAdapter(MainActivity.songsList, getBaseContext(), whichItem) ;
							else{
								temp.remove(pos) ;
								(whichItem.equals("album_item") ? albums : artists).remove(pos) ;
								adapter = new MyAdapter(temp, getBaseContext(), whichItem) ;
							}
							lv.setAdapter(adapter);
							searchText.setText(searchText.getText()) ;
						}
					}else
					{
						if(isPlayList){
							db = new MyDB(getBaseContext()) ;
							if(videosPlayList != null){
								db.delete("playLists", "id=?", 
										new String[]{ videosPlayList.get(pos).getId() + "" }) ;
								videosPlayList.remove(pos);
								onVideoPlayListClick(videosPlayList) ;
							}
							db.close() ;
						}else{
							// deleting video items.
							for(int i = 0; i < items.size(); i++){
								// Video files are deleted from disk through the path of their Uri,
								// then removed from the playlists, videosList and its queue, and the
								// grid is rebuilt.
								File f = new File( items.get(i).getUri().getPath()) ;
								f.delete() ;
								db = new MyDB(getBaseContext()) ;
								db.delete("playList_videoClips", "clip_path=?", new String[]{ items.get(i).getPath() }) ;
								MainActivity.removeVideo(items.get(i), indexes);
								// setting new adapter to show the videos on grid view.
								ImageAdapter adapter = new ImageAdapter(getBaseContext(), MainActivity.videosList) ;
								gv.setAdapter(adapter);
							}
							searchText.setText(searchText.getText()) ;
						}
					}
					break ; // for deleting the item(s)
				// The ringtone option only appears for single tracks, and it uses newUri set by
				// that long press.
				case 3: // setting the selected item as your phone's ring tone.
					setRingtone() ;
				default:                    
					break ;
				}
			}
		}).setTitle("Options").setNegativeButton("cancel", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		}) ;
		alert = builder.create();
		alert.show(); 
	}
	
	/**
	 * Appends one track to a MediaStore playlist. The count(*) query returns one row, so the
	 * cursor must be moved to it before reading.
	 */
	private void addToAudioPlaylist(ContentResolver resolver, int audioId, long playListId){
		String[] cols = new String[] { "count(*)" } ;
		Uri uri = MediaStore.Audio.Playlists.Members.getContentUri("external", playListId) ;
		Cursor cur = resolver.query(uri, cols, null, null, null) ;
		cur.moveToFirst();
		final int base = cur.getInt(0) ; cur.close() ;
		ContentValues values = new ContentValues() ;
		// The play order is the current member count, so a track added later plays later. For
		// example, 3 members give 3.
		values.put(MediaStore.Audio.Playlists.Members.PLAY_ORDER, Integer.valueOf( base)) ;
		values.put(MediaStore.Audio.Playlists.Members.AUDIO_ID, Integer.valueOf(audioId)) ;
		resolver.insert(uri, values) ;
	}
	
	// setting the selected item as your phone's ringtone.
	private void setRingtone(){		
		// Sets the default ringtone both through RingtoneManager and directly in
		// Settings.System.RINGTONE.
		RingtoneManager.setActualDefaultRingtoneUri(getBaseContext(), 
				RingtoneManager.TYPE_RINGTONE, newUri);
		Settings.System.putString(getContentResolver(), 
				Settings.System.RINGTONE, newUri.toString());
	}
	// overriding the onActivityResult so that we can know which item is selected by user 
	// taking help from intents.
	// when he returns back from PlayListActivity activity, means we gonna play either song or a video.
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// creating a instance of intent. initializing it to LibraryActivity class.
		indexes.clear();
		Intent in = new Intent(getApplicationContext(), LibraryActivity.class) ;
		// audio file(s) is to be played.
		if(resultCode == 105){
			int songIndex = data.getIntExtra("songIndex", -1);
			if(songIndex != -1){
				indexes.add(songIndex);
				in.putIntegerArrayListExtra("indexes", indexes) ;
				setResult(101, in);
				finish();
			}
		}
		// video file(s) is to be played.
		else if(resultCode == 106){
			int videoIndex = data.getIntExtra("videoIndex", -1) ;
			if(videoIndex != -1){
				indexes.add(videoIndex) ;
				in.putIntegerArrayListExtra("indexes", indexes);
				setResult(100, in);
				finish();
			}
		}
	}
	// internal methods.
	// methods called on tab selection.
	void onArtistClick(final ArrayList<Item> arr){
		whichItem = "artist";
		adapter = new MyAdapter(arr, TabNavigation.this, "artist");
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(getBaseContext(), PlayListActivity.class);
				intent.putExtra("artist", arr.get(position).getArtist());
				startActivityForResult(intent, 105);
			}
		}); 
		// long click. here after user long clicks an artist then he'll be shown with some options.
		lv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				items_list = new ArrayList<Item>() ;
				playingTrackIndex.clear() ;
				// A long press gathers every song by the pressed artist into items_list and
				// records their songsList positions in playingTrackIndex, for the dialog.
				for(int i = 0; i < MainActivity.songsList.size(); i++){
					if(MainActivity.songsList.get(i).getArtist().equals(arr.get(position).getArtist())){
						items_list.add(MainActivity.songsList.get(i));
						playingTrackIndex.add(i) ;
					}
				}
				// The dialog gets the pressed artist's position in temp and artists.
				int pressed = temp.indexOf(arr.get(position)) ;
				String []arr = {"Play", "Add to Playlist", "Delete"};
				showDialog(arr, items_list, true, false, pressed) ;
				return true;
			}
		});
	}
	
	/**
	 * Shows one row per album. A tap opens PlayListActivity for that album.
	 */
	void onAlbumClick(final ArrayList<Item> arr){
		whichItem = "album_item" ;
		adapter = new MyAdapter(arr, TabNavigation.this, "album_item") ;
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(getBaseContext(), PlayListActivity.class);
				intent.putExtra("album", arr.get(position).getAlbum());
				startActivityForResult(intent, 105);
			}
		}); 
		// long click. here after user long clicks an album then he'll be shown with some options.
		lv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				items_list = new ArrayList<Item>() ;
				playingTrackIndex.clear() ;
				for(int i = 0; i < MainActivity.songsList.size(); i++){
					// The album of the pressed row is used, which a filtered list shows too.
					if(MainActivity.songsList.get(i).getAlbum().equals(arr.get(position).getAlbum())){
						items_list.add(MainActivity.songsList.get(i));
						playingTrackIndex.add(i) ;
					}
				}
				// The dialog gets the pressed album's position in temp and albums.
				int pressed = temp.indexOf(arr.get(position)) ;
				String []arr = {"Play", "Add to Playlist", "Delete"};
				showDialog(arr, items_list, true, false, pressed) ;
				return true;
			}
		});
	}
	
	/**
	 * Shows audio playlists. A tap opens PlayListActivity with the playlist id.
	 */
	void onPlaylistClick(final ArrayList<Item> arr){
		whichItem = "playlist_item" ;
		adapter = new MyAdapter(arr, TabNavigation.this, "playlist_item")  ;
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(getBaseContext(), PlayListActivity.class);
				intent.putExtra("playList", arr.get(position).getId());
				startActivityForResult(intent, 105);
			}
		}); 
		// long click. here after user long clicks a playlist then he'll be shown with some options.
		lv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				items_list = new ArrayList<Item>() ;
				playingTrackIndex.clear() ;
				// Songs are gathered from the members of the pressed row's playlist, as
				// PlayListActivity reads them.
				Cursor c = getContentResolver().query(MediaStore.Audio.Playlists.Members
						.getContentUri("external", arr.get(position).getId()), null, null, null, null) ;
				while(c != null && c.moveToNext()){
					for(int i = 0; i < MainActivity.songsList.size(); i++){
						if(MainActivity.songsList.get(i).getId() == c.getInt(c.getColumnIndex(MediaStore.Audio.Playlists.Members.AUDIO_ID))){
							items_list.add(MainActivity.songsList.get(i));
							playingTrackIndex.add(i) ;
						}
					}
				}
				if(c != null) c.close() ;
				// The dialog gets the pressed playlist's position in tracksPlayList.
				int pressed = tracksPlayList.indexOf(arr.get(position)) ;
				String []arr = {"Play", "Rename", "Delete"};
				showDialog(arr, items_list, true, true, pressed) ;
				return true;
			}
		});
	}
	
	/**
	 * Shows video playlists. A tap opens VideosActivity with the playlist id and request code 100.
	 */
	void onVideoPlayListClick(final ArrayList<Item> arr ){
		adapter = new MyAdapter(arr, TabNavigation.this, "playlist_item") ;
		lv.setAdapter(adapter); 
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// open the selected video playlist.
				Intent intent = new Intent(getBaseContext(), VideosActivity.class);
				intent.putExtra("playList", arr.get(position).getId());
				startActivityForResult(intent, 100);
			}
		}); 
		// long click. here after user long clicks a playlist then he'll be shown with some options.
		lv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				items_list = new ArrayList<Item>() ;
				playingTrackIndex.clear() ;
				// Videos are gathered from the clips of the pressed row's playlist, as
				// VideosActivity reads them: by gallery id, or by path for clip_id -1.
				db = new MyDB(getBaseContext()) ;
				Cursor c = db.select("playList_videoClips", "playList_id=?", new String[]{ "" + arr.get(position).getId() }) ;
				while(c.moveToNext()){
					for(int i = 0; i < MainActivity.videosList.size(); i++){
						if(c.getInt(2) == MainActivity.videosList.get(i).getId() && c.getInt(2) != -1 ||
								c.getInt(2) == -1 && c.getString(3).equals(MainActivity.videosList.get(i).getPath())){
							items_list.add(MainActivity.videosList.get(i));
							playingTrackIndex.add(i) ;
						}
					}
				}
				c.close() ;
				// The dialog gets the pressed playlist's position in videosPlayList.
				int pressed = videosPlayList.indexOf(arr.get(position)) ;
				String []arr = {"Play", "Rename", "Delete"};
				showDialog(arr, items_list, false, true, pressed) ;
				return true;
			}
		});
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
		// Back returns code 99 so the caller can tell that nothing was chosen.
		Intent in = new Intent(getApplicationContext(), MainActivity.class) ;
		setResult(99, in) ;
		finish() ;
        super.onBackPressed();
    }
	
}
