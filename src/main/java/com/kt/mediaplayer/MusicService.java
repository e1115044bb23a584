/*
 * Plays songs from MainActivity.songsList in the order held by the static indexes queue.
 * currentSongIndex is a slot in that queue, and each slot holds a songsList position. Commands
 * arrive as intents to onStartCommand: a "uri" extra, or the toggle, play, stop, next and previous
 * actions. When a song ends, onCompletion moves the slot according to the repeat and shuffle
 * flags. Both routes go through playSong, which starts audio via playSongFromUri only when focus
 * is granted and isPlaying is set, then refreshes MainActivity's labels, thumbnail and a
 * foreground notification. The MediaPlayer is created in onCreate, which must run before any
 * command, and is released in onDestroy.
 */
package com.kt.mediaplayer;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.IBinder;
import android.os.PowerManager;
import android.provider.MediaStore;
import android.widget.RemoteViews;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Random;

/**
 * NewApi lint is suppressed for the whole class, so calls here are not checked against the minimum
 * API level.
 */
@SuppressLint("NewApi")
public class MusicService extends Service implements MediaPlayer.OnCompletionListener{

	/**
	 * Intent actions read by onStartCommand; setListeners wraps PREVIOUS, STOP and NEXT in pending
	 * intents for the notification buttons.
	 */
	public final static String ACTION_TOGGLE_PLAY = "com.mags.magsmediaplayer.action.TOGGLE_PLAY";
	public final static String ACTION_NEXT = "com.mags.magsmediaplayer.action.NEXT";
	public final static String ACTION_PREVIOUS = "com.mags.magsmediaplayer.action.PREVIOUS";
	public final static String ACTION_PLAY = "com.mags.magsmediaplayer.action.PLAY";
	public final static String ACTION_STOP = "com.mags.magsmediaplayer.action.STOP";
	NotificationManager mNotificationManager;
	/**
	 * The single player for the service. It is created in onCreate and set to null in onDestroy,
	 * so code reaching it through this static field must allow for null.
	 */
	public static MediaPlayer mp;
	/**
	 * Intended play state, not the player's. playSong starts audio only when this is already true,
	 * so callers set it before calling. It can differ from mp.isPlaying(), for example when
	 * prepare fails after ACTION_PLAY.
	 */
	public static boolean isPlaying;
    /**
     * A slot in indexes, not a songsList position: the current song is
     * songsList.get(indexes.get(currentSongIndex)).
     */
    public static int currentSongIndex = 0;
    public static boolean isShuffle = false;
    public static boolean isRepeat = false;
    /**
     * The play queue, with each entry a songsList position. onCreate fills it with 0..size-1, and
     * PlayListActivity replaces it with its own filtered list, so slot numbers then count rows of
     * that list.
     */
    public static ArrayList<Integer> indexes;
    /**
     * Last label texts, already cut to length by playSong.
     */
    public static String title ="Track name";
    public static String artist="By Artist";
    /**
     * Holds the loaded art only inside playSong; it is recycled and reset to null once the rounded
     * copy exists.
     */
    public static Bitmap bitmap = null;
	     
	/**
	 * Set once in onCreate; notify, cancel and startForeground all use it, so they act on the same
	 * notification.
	 */
	int NOTIFICATION_ID;
	
	/**
	 * Rounded art shown in the thumbnail and passed to the notification; the next playSong
	 * recycles it before loading new art.
	 */
	Bitmap RoundedBmp = null;
	/**
	 * Built by setUpAsForeground; updateNotification dereferences it, so it must not run before
	 * that.
	 */
	Notification mNotification = null;
	
	@Override
	public IBinder onBind(Intent intent) {
		// Binding is not supported; commands arrive only as intents to onStartCommand.
		return null;
	}

	/**
	 * Every Delete of a song runs this: the song leaves songsList, and the queue and the caller's
	 * own list of songsList positions drop it, so they still name the same songs in order.
	 */
	public static void removeSong(Item song, ArrayList<Integer> own) {
		// The song must be in songsList: indexOf gives -1 otherwise, and remove(-1) throws
		// IndexOutOfBoundsException.
		int p = MainActivity.songsList.indexOf(song);
		MainActivity.songsList.remove(p);
		// Only the queue's result updates the current slot. For the caller's list, 0 just fills
		// the parameter and the return value is ignored.
		currentSongIndex = dropPosition(indexes, p, currentSongIndex);
		// If the caller's list is the queue itself, it was already adjusted above; dropping it
		// again would shift later positions twice.
		if (own != indexes) dropPosition(own, p, 0);
	}

	/**
	 * Removes position p from list and moves each later position down one. Returns the slot that
	 * current now has; a dropped current moves to the slot before it, wrapping to the last, so
	 * next goes on to the entry after it.
	 */
	static int dropPosition(ArrayList<Integer> list, int p, int current) {
		// Walks from the end so that list.remove(k) never shifts an entry still to be visited.
		// Example: list [3,5,6], p=5, current=2. At k=2, 6 becomes 5; at k=1, 5 is removed and
		// current becomes 1; at k=0, 3 stays. The result is [3,5] with slot 1, which is the old 6.
		for (int k = list.size() - 1; k >= 0; k--) {
			// Integer is unboxed here, so == compares values.
			if (list.get(k) == p) {
				list.remove(k);
				// k == current means the current song itself was dropped. Stepping back one makes
				// the next +1 land on the entry that followed it.
				if (k <= current) current--;
			} else if (list.get(k) > p) list.set(k, list.get(k) - 1);
		}
		// A current slot of 0 that was dropped becomes -1 and wraps to the last slot; a list
		// emptied entirely yields -1.
		return current < 0 ? list.size() - 1 : current;
	}
	@Override
	public void onCreate() {
		super.onCreate();
		
		mp = new MediaPlayer();
		// A partial wake lock keeps the CPU running during playback while the screen is off.
		mp.setWakeMode(getApplicationContext(), PowerManager.PARTIAL_WAKE_LOCK);
	    mp.setOnCompletionListener(this);
		isPlaying = false;
		
		NOTIFICATION_ID = 57575;
        mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        
        // The default queue is every songsList position in order, so slot i is song i. With a null
        // songsList the queue stays empty and playSong does nothing.
        indexes =  new ArrayList<Integer>();
        if (MainActivity.songsList != null)
        {
	        for (int i=0; i<MainActivity.songsList.size();i++)
	        {
	        	indexes.add(i);
	        }
        }
        // The listener must exist before isFocusGranted registers it. Only the three loss kinds
        // act: each pauses through onLostAudioFocus, and a focus gain falls to the default branch.
        mOnAudioFocusChangeListener = new AudioManager.OnAudioFocusChangeListener() {
		    @Override
		    public void onAudioFocusChange(int focusChange) {
		        switch (focusChange) {
		            case AudioManager.AUDIOFOCUS_LOSS:
		            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
		            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
		            	onLostAudioFocus(focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK);
		                break;
		            default:
		                break;
		        }
		    }
        };
	}
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		
		// Android passes a null intent when it restarts a sticky service; nothing is done then.
		if (intent == null)
		{
			return super.onStartCommand(intent, flags, startId);
		}

		String action = intent.getAction();
		
		// A "uri" extra takes priority over any action. The file plays directly, outside the
		// queue, so currentSongIndex, title and artist are left unchanged.
		if (intent.getCharSequenceExtra("uri")!=null)
		{
			playSongFromUri(Uri.parse(intent.getCharSequenceExtra("uri").toString()));
			// The pause icon appears only if prepare and start succeeded.
			if (MainActivity.btnPlay != null && mp.isPlaying())
				MainActivity.btnPlay.setImageResource(R.drawable.pause_icon_hover);
		}
		else if (action != null)
		{
			if (action.equals(ACTION_TOGGLE_PLAY))
			{
				if (mp != null)
				{
					if (mp.isPlaying())
					{
						mp.pause();
						if (MainActivity.btnPlay != null) MainActivity.btnPlay.setImageResource(R.drawable.play_click);
						isPlaying = false;
					}
					else
					{
						// Resuming first asks for audio focus; if it is refused, the player stays
						// paused and isPlaying stays false.
						if (isFocusGranted())
						{
							mp.start();
							if (MainActivity.btnPlay != null && mp.isPlaying())
								MainActivity.btnPlay.setImageResource(R.drawable.pause_icon_hover);
							isPlaying = true;
						}
					}
					updateWidget();
				}
			}
			else if (action.equals(ACTION_PLAY))
			{
				// isPlaying must be true before playSong, because playSong only starts audio when
				// it is set.
				isPlaying = true;
				playSong(currentSongIndex);
			}
			else if (action.equals(ACTION_STOP))
			{
				MainActivity.btnPlay.setImageResource(R.drawable.play_click);
				mNotificationManager.cancel(NOTIFICATION_ID);
				isPlaying = false;
				updateWidget();
				mp.stop();
				// A stopped player must be prepared again before a toggle can start it.
				try { mp.prepare(); } catch (IOException e) { e.printStackTrace(); }
				stopForeground(true);
			}
			 else if (action.equals(ACTION_NEXT ))
			 {
				isPlaying = true;
		         
		        // Moves forward one slot and wraps from the last to 0: with 3 songs, slot 2 goes
		        // to 0. An empty queue also gives 0, and playSong returns early.
		        if(currentSongIndex < (indexes.size() - 1))
		        {
		            currentSongIndex = currentSongIndex + 1;
		        }
		        else
		        {
		            currentSongIndex = 0;
		        }
		        playSong(currentSongIndex);
		        
			 }
			 else if (action.equals(ACTION_PREVIOUS))
			 {
				 isPlaying = true;
	         
		         // From slot 0 it wraps to size-1: slot 2 for 3 songs, or -1 for an empty queue,
		         // which playSong skips because the size is 0.
		         if(currentSongIndex > 0)
		         {
		            currentSongIndex = currentSongIndex - 1;
		         }
		         else
		         {
		            currentSongIndex = indexes.size() - 1;
		         }
		         playSong(currentSongIndex);
			 }
		}
		return super.onStartCommand(intent, flags, startId);
	}
	@Override
	public void onDestroy() {
		((AudioManager) getSystemService(AUDIO_SERVICE)).abandonAudioFocus(mOnAudioFocusChangeListener);
		stopForeground(true);
		isPlaying = false;
		updateWidget();
		mp.stop();
		mp.release();
		// Set to null so that the null checks in the toggle branch and onLostAudioFocus skip the
		// released player.
		mp = null;
		super.onDestroy();
	}
	@Override
	public void onCompletion(MediaPlayer mp) {
		
		if(isRepeat)
        {
            // repeat is on play same song again
            playSong(currentSongIndex);
            isPlaying = true;
        }
        else if(isShuffle)
        {
            // shuffle is on - play a random song
            Random rand = new Random();
            // Picks any slot in 0..size-1 with equal chance, including the current one.
            currentSongIndex = rand.nextInt(indexes.size());
            playSong(currentSongIndex);
        }
        else
        {
            // no repeat or shuffle ON - play next song
            if(currentSongIndex < (indexes.size() - 1))
            {
            	 // Advances one slot, wrapping from the last to 0, the same as ACTION_NEXT.
            	 currentSongIndex = currentSongIndex + 1;
            }
            else
            {
                // play first song
            	currentSongIndex = 0;
            }
        }
        playSong(currentSongIndex);
        // playSong reads isPlaying before this line sets it, so the new song starts only if
        // isPlaying was already true.
        isPlaying = true;
	}
	
	/**
	 * index is a slot in indexes. When focus is denied or isPlaying is false, only the button,
	 * labels and thumbnail change and no audio starts.
	 */
	public void playSong(final int index) {
			if (MainActivity.songsList != null)
			{
				if (MainActivity.songsList != null && indexes.size() > 0)
				{
					// The pause icon is set whether or not audio actually starts below.
					MainActivity.btnPlay.setImageResource(R.drawable.pause_icon_hover);
					if (isFocusGranted() && isPlaying)
						playSongFromUri(MainActivity.songsList.get(indexes.get(index)).getUri());
					
					title =  MainActivity.songsList.get(indexes.get(index)).getTitle();
					artist = "By " +  MainActivity.songsList.get(indexes.get(index)).getArtist();
					
					// Titles over 20 characters keep their first 19 and gain " ...": a
					// 25-character title becomes 23 characters.
					if (title.length()>20)
					{
						title = title.substring(0, 19);
						title = title + " ...";
					}
					MainActivity.songTitleLabel.setText(title);
					
					// The cut counts the "By " prefix: an artist string over 25 characters keeps
					// 24 and gains " ...".
					if (artist.length()>25)
					{
						artist = artist.substring(0, 24);
						artist = artist + " ...";
					}
					MainActivity.artistLabel.setText(artist);
					
					// Recycles the previous song's rounded art so that at most one rounded bitmap
					// is held.
					if (RoundedBmp!=null && !RoundedBmp.isRecycled())
					{
						RoundedBmp.recycle();
						RoundedBmp = null;
					}
					
					// Missing art throws FileNotFoundException, and the thumbnail then falls back
					// to default_icon.
					try {
						bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), 
					    		Uri.parse("content://media" +  MainActivity.songsList.get(indexes.get(index)).getPath()));
						
						if (bitmap != null)
						{
							RoundedBmp = getRoundedShape(bitmap);
							if (RoundedBmp != null) MainActivity.trackThumb.setImageBitmap(RoundedBmp);
							 
							bitmap.recycle();
							bitmap = null;
						}
					    
					    
				} catch (FileNotFoundException e) {
					MainActivity.trackThumb.refreshDrawableState();
					MainActivity.trackThumb.setImageResource(R.drawable.default_icon);
					e.printStackTrace();
				} catch (IOException e) {
					MainActivity.trackThumb.refreshDrawableState();
					MainActivity.trackThumb.setImageResource(R.drawable.default_icon);
					e.printStackTrace();
				}
				
				// The foreground notification is posted only while audio is really playing;
				// otherwise any existing notification stays as it was.
				if (mp!=null && mp.isPlaying() && isFocusGranted() && isPlaying)
				{
					setUpAsForeground(title, RoundedBmp);
					updateNotification(title);
				}
			}
			}
	  }
	
	private void playSongFromUri(Uri uri)
	{	
		try {
			// reset makes setDataSource legal from any player state. prepare is synchronous and
			// blocks the calling thread until the file is ready.
			mp.reset();
			mp.setDataSource(this, uri);
			mp.prepare();
			mp.start();
			
		} catch (IllegalArgumentException e) {
			    e.printStackTrace();
		} catch (IllegalStateException e) {
			    e.printStackTrace();
		} catch (IOException e) {
			    e.printStackTrace();
		}
			
		updateWidget();
	}		
	  
	public void updateWidget()
	{
		// Sends the standard widget-update broadcast to KTMediaPlayerWidget with the ids of every
		// placed instance, so each one receives the update.
		Intent i = new Intent(this, KTMediaPlayerWidget.class);
		i.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
		int[] ids = AppWidgetManager.getInstance(getApplication()).getAppWidgetIds(
		        new ComponentName(getApplication(), KTMediaPlayerWidget.class));
		i.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
		sendBroadcast(i);
	}
	
	 void updateNotification(String text) {
         // Only changes the ticker text of the notification built by setUpAsForeground and posts
         // it again under the same id.
         mNotification.tickerText = text;
         mNotificationManager.notify(NOTIFICATION_ID, mNotification);
    }

     void setUpAsForeground(String text, Bitmap bmp) {
    	 
    	 // Uses the same cut as playSong. A title already cut there is 23 characters, and cutting
    	 // it again gives the same string.
    	 if (text.length()>20)
			{
				text = text.substring(0, 19);
				text = text + " ...";
			}
    	 
    	 mNotification = new Notification();
         mNotification.tickerText = text;
         mNotification.icon = R.drawable.notifyy;
         // Ongoing notifications cannot be swiped away by the user.
         mNotification.flags |= Notification.FLAG_ONGOING_EVENT;
         
        RemoteViews contentView = new RemoteViews(this.getPackageName(), R.layout.notification_layout);

        setListeners(contentView,text, bmp);

        mNotification.contentView = contentView;

        // Posts the notification and marks the service as foreground, so the system is less likely
        // to kill it during playback.
        startForeground(NOTIFICATION_ID, mNotification);
     }
     
    public void setListeners(RemoteViews view, String text, Bitmap bmp) {

        view.setTextViewText(R.id.notificatioText, text);
   
       //listener 1
        Intent previousIntent = new Intent(ACTION_PREVIOUS);
        previousIntent.setPackage(getPackageName());
        PendingIntent pendingIntent = PendingIntent.getService(getApplicationContext(), 0, previousIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        view.setOnClickPendingIntent(R.id.notificationPre, pendingIntent);
   
             //listener 2
        Intent stopIntent = new Intent(ACTION_STOP);
        stopIntent.setPackage(getPackageName());
        PendingIntent pendingIntent2 = PendingIntent.getService(getApplicationContext(), 0, stopIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        view.setOnClickPendingIntent(R.id.notificationStop, pendingIntent2);
   
                 //listener 3
        Intent nextIntent = new Intent(ACTION_NEXT);
        nextIntent.setPackage(getPackageName());
        PendingIntent pendingIntent3 = PendingIntent.getService(getApplicationContext(), 0, nextIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        view.setOnClickPendingIntent(R.id.notificationNext, pendingIntent3);
   
        // With no usable art, the image slot shows default_icon.
        if (bmp == null || bmp.isRecycled())
        {
              view.setImageViewResource(R.id.notificationImageView, R.drawable.default_icon);
        }
    }
	
   public Bitmap getRoundedShape(Bitmap bmp) {
	   // Draws a disc with a radius of half the shorter side at the centre; SRC_IN then keeps the
	   // source only inside the disc. Example: 200x100 gives radius 50 at (100,50), a 100-pixel
	   // circle with transparent sides.
	   Bitmap bmpOutput = Bitmap.createBitmap(bmp.getWidth(), bmp.getHeight(), Bitmap.Config.ARGB_8888);
       Canvas canvas = new Canvas(bmpOutput);
       Paint paint = new Paint();
       final Rect rect = new Rect(0, 0, bmp.getWidth(), bmp.getHeight());
       paint.setAntiAlias(true);

           int radius = 0;
           if (bmp.getHeight() < bmp.getWidth())
             radius =  bmp.getHeight()/2;
           else
             radius =  bmp.getWidth()/2;

       canvas.drawCircle( bmp.getWidth()/2,  bmp.getHeight()/2, radius, paint);
      
       paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
       // only draw the source if it has not been recycled yet
       if (bmp != null && !bmp.isRecycled())
         canvas.drawBitmap(bmp, rect, rect, paint);
       
       // The input is recycled here, so callers must not draw it afterwards.
       bmp.recycle();
       
       return bmpOutput;
}
   
   public void onGainedAudioFocus() {
	   // Restarts the current slot from the beginning, but only if isPlaying is set.
	   if (isPlaying)
		   playSong(currentSongIndex);
   }
   
   public void onLostAudioFocus(boolean canDuck) {
	   // Pauses only if audio is actually sounding; otherwise all state is left alone.
	   if (mp != null && mp.isPlaying())
	   {
		   mp.pause();
		   isPlaying = false;
		   if (MainActivity.btnPlay != null) MainActivity.btnPlay.setImageResource(R.drawable.play_click);
		   updateWidget();
	   }
   }
   
   public boolean isFocusGranted() {
	   AudioManager am = (AudioManager) getSystemService(AUDIO_SERVICE);
	   boolean gotFocus = false;
	   // Each call requests focus again with the same listener; any result other than GRANTED
	   // returns false.
	   int result = am.requestAudioFocus(mOnAudioFocusChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
	   if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
		   gotFocus = true;
	    } else if (result == AudioManager.AUDIOFOCUS_REQUEST_FAILED) {
	    	gotFocus = false;
	    }
	   
	   return gotFocus;
   }
   
   /**
    * Assigned in onCreate and used for both requesting and abandoning focus.
    */
   private AudioManager.OnAudioFocusChangeListener mOnAudioFocusChangeListener;
}
