/*
 * Lists the songs of one artist, one album or one media-store playlist, chosen by the extras
 * "artist", "album" and "playList". The list is a filtered view of MainActivity.songsList, and
 * indexes holds the songsList position of each row, so row i is songsList.get(indexes.get(i)).
 * Choosing a row makes indexes the service's queue and returns the row as "songIndex" with result
 * 105; the back button returns 99. A long press offers play, delete, ringtone and, for playlists,
 * removal. Delete goes through MusicService.removeSong so that songsList, the queue and indexes
 * stay aligned.
 */
package com.kt.mediaplayer;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;

public class PlayListActivity extends AppCompatActivity {

    EditText searchText;
    AlertDialog.Builder builder = null;
    AlertDialog alert = null;
    ImageButton back_btn;
    AdView admob;
    /**
     * Media-store playlist id; 0 when the screen lists an artist or album.
     */
    int playList = 0;
    private static final String AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000000";
    /**
     * Parallel to songsListData. Once it becomes MusicService.indexes, the service shares this
     * same object, so later changes here also change the queue.
     */
    final ArrayList<Integer> indexes = new ArrayList<Integer>();
    ArrayList<Item> songsListData = new ArrayList<Item>();

    AdRequest adRequest;
    AdRequest.Builder adReq;
    private InterstitialAd interstitialAd;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        getSupportActionBar().hide();

        // getExtras() must return non-null extras, or this line throws.
        String artist = getIntent().getExtras().getString("artist");
        String album = getIntent().getExtras().getString("album");
        playList = getIntent().getExtras().getInt("playList");

        searchText = (EditText) findViewById(R.id.searchText);
        // Any ad setup exception is caught and ignored, and the list is still built.
        try {
            admob = (AdView) findViewById(R.id.adView);
            adReq = new AdRequest.Builder();

            adRequest = adReq.build();
            admob.loadAd(adRequest);

            adReq = new AdRequest.Builder();
            adRequest = adReq.build();
            interstitialAd = new InterstitialAd(this);
            interstitialAd.setAdUnitId(AD_UNIT_ID);
            interstitialAd.loadAd(adRequest);
            // The interstitial is shown as soon as it finishes loading.
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    interstitialAd.show();
                }
            });
        } catch (Exception ex) {
        }
        back_btn = (ImageButton) findViewById(R.id.btnBack);

        back_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent in = new Intent(getApplicationContext(),
                        MainActivity.class);
                // Result 99 carries no extras.
                setResult(99, in);
                finish();
            }
        });

        // Rows keep songsList order. artist is checked before album, so when both are given only
        // artist filters; with neither, nothing is added here.
        for (int i = 0; i < MainActivity.songsList.size(); i++) {

            Item song = MainActivity.songsList.get(i);

            if (artist != null) {

                if (artist.equals(song.getArtist())) {

                    songsListData.add(song);
                    indexes.add(i);
                }
            } else if (album != null) {

                if (album.equals(song.getAlbum())) {

                    songsListData.add(song);
                    indexes.add(i);
                }
            }
        }

        // Playlist members are added after any artist or album matches, in cursor order. Every
        // songsList entry with a member's id is added, so duplicate ids give duplicate rows.
        if (playList != 0) {
            Uri membersUri = MediaStore.Audio.Playlists.Members.getContentUri("external", playList);
            Cursor cursor = getContentResolver().query(membersUri, null, null, null, null);

            if (cursor != null && cursor.moveToFirst()) {

                do {
                    for (int j = 0; j < MainActivity.songsList.size(); j++) {
                        if (MainActivity.songsList.get(j).getId() == cursor
                                .getInt(cursor
                                        .getColumnIndex(MediaStore.Audio.Playlists.Members.AUDIO_ID))) {
                            songsListData.add(MainActivity.songsList.get(j));
                            indexes.add(j);
                        }
                    }
                } while (cursor.moveToNext());
            }
            if (cursor != null) cursor.close();
        }

        MyAdapter adapter = new MyAdapter(songsListData, PlayListActivity.this, "track_item");
        ListView lv = (ListView) findViewById(R.id.trackslistView);
        lv.setAdapter(adapter);

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int pos,
                                    long arg3) {

                // Sharing this list makes the returned row number a valid slot in the service's
                // queue.
                MusicService.indexes = indexes;

                Intent in = new Intent(getApplicationContext(),
                        TabNavigation.class);
                in.putExtra("songIndex", pos);
                setResult(105, in);

                // Closing PlayListActivity
                finish();
            }
        });

        lv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
                                           final int pos, long arg3) {

                // showDialog acts on the position of the chosen option, so "Remove from playlist"
                // must stay fourth.
                if (playList != 0) {
                    String[] arr = {"Play", "Delete",
                            "Use as Phone Ringtone", "Remove from playlist"};
                    showDialog(arr, pos);
                } else {
                    String[] arr = {"Play", "Delete", "Use as Phone Ringtone"};
                    showDialog(arr, pos);
                }
                // Returning true keeps the touch from also playing the song.
                return true;
            }
        });
    }

    /**
     * pos is a row of songsListData, and each option acts on that row.
     */
    public void showDialog(String[] arr, final int pos) {

        builder = new AlertDialog.Builder(this);
        builder.setItems(arr, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        MusicService.indexes = indexes;

                        Intent in = new Intent(getApplicationContext(),
                                TabNavigation.class);
                        // As a plain click, this returns the position in the filtered list, which
                        // is now the service's queue.
                        in.putExtra("songIndex", pos);
                        setResult(105, in);

                        // Closing PlayListActivity
                        finish();
                        break;

                    case 1:
                        Uri uri = android.provider.MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                        // Deletes the audio row from the media store by id. removeSong must then
                        // run while songsListData still holds the item, because it finds the song
                        // in songsList by that object.
                        getContentResolver().delete(uri,
                                MediaStore.MediaColumns._ID + "=?",
                                new String[]{songsListData.get(pos).getId()
                                        + ""});
                        // The song leaves songsList, the queue and indexes, and its row leaves
                        // songsListData.
                        MusicService.removeSong(songsListData.get(pos), indexes);
                        songsListData.remove(pos);
                        // A new adapter over the same songsListData replaces the old one so that
                        // the list redraws.
                        MyAdapter adapter = new MyAdapter(songsListData, getBaseContext(),
                                "track_item");
                        ListView lv = (ListView) findViewById(R.id.trackslistView);
                        lv.setAdapter(adapter);
                        break;

                    case 2:
                        setRingtone(pos);
                        break;

                    case 3:// remove song from playlist
                        removeFromAudioPlaylist(getContentResolver(),
                                songsListData.get(pos).getId(), playList);
                        songsListData.remove(pos);
                        // The int overload removes by slot, not by value, matching the row removed
                        // above; the song stays in songsList.
                        indexes.remove(pos);
                        MyAdapter adapter2 = new MyAdapter(songsListData, getBaseContext(),
                                "track_item");
                        ListView lv2 = (ListView) findViewById(R.id.trackslistView);
                        lv2.setAdapter(adapter2);
                        break;
                }
            }
        })
                .setTitle("Options")
                .setNegativeButton("cancel",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                            }
                        });
        alert = builder.create();
        alert.show();
    }

    private void removeFromAudioPlaylist(ContentResolver resolver, int audioId,
                                         long playlistId) {
        Log.v("made it to add", audioId + "");
        String[] cols = new String[]{"count(*)"};
        Uri uri = MediaStore.Audio.Playlists.Members.getContentUri("external",
                playlistId);
        Cursor cur = resolver.query(uri, cols, null, null, null);
        cur.moveToFirst();
        cur.close();
        // Deletes every member row with that audio id, so a song listed twice in the playlist
        // leaves it entirely.
        resolver.delete(uri, MediaStore.Audio.Playlists.Members.AUDIO_ID + " = "
                + audioId, null);
    }

    private void setRingtone(int pos) {
        // Sets the song as the default ringtone twice, through RingtoneManager and by writing
        // Settings.System.RINGTONE directly; both writes need permission to change system
        // settings.
        RingtoneManager.setActualDefaultRingtoneUri(getBaseContext(),
                RingtoneManager.TYPE_RINGTONE, songsListData.get(pos).getUri());

        Settings.System.putString(getContentResolver(),
                Settings.System.RINGTONE, songsListData.get(pos).getUri().toString());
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
        // Leaving by the back key sets no result, so the caller receives RESULT_CANCELED instead
        // of the back button's 99.
        super.onBackPressed();
    }
}
