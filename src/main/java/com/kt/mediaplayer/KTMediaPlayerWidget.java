/*
 * Builds the views for the app's home-screen widget and pushes them to every placed instance on
 * each update. onUpdate asks the AppWidgetManager for all ids of this provider instead of using
 * the ids passed in. It then fills one RemoteViews per widget from static state shared with the
 * player: the title label and thumbnail held by MainActivity, and the player held by MusicService.
 * The thumbnail opens MainActivity, and the play, next and previous buttons send actions to
 * MusicService.
 */
package com.kt.mediaplayer;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.RemoteViews;

public class KTMediaPlayerWidget extends AppWidgetProvider {
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {

		this.context = context;
		// Get all ids
		ComponentName thisWidget = new ComponentName(context,
				KTMediaPlayerWidget.class);
		int[] allWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);
		for (int widgetId : allWidgetIds) {
			RemoteViews remoteViews = new RemoteViews(context.getPackageName(),
					R.layout.widget_layout);

			// The placeholder title stays until MainActivity has created its label.
			String songTitle = "No Track Selected";

			if (MainActivity.songTitleLabel != null) {
				songTitle = MainActivity.songTitleLabel.getText().toString();
			}

			remoteViews.setTextViewText(R.id.widgetTextView, songTitle);

			// Register an onClickListener
			Intent intent = new Intent(context, MainActivity.class);

			// SINGLE_TOP reuses a MainActivity already on top of the task instead of stacking a
			// second one.
			intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

			intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);

			PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
					intent, PendingIntent.FLAG_UPDATE_CURRENT);

			// Tapping the thumbnail opens the player
			remoteViews.setOnClickPendingIntent(R.id.widgetImageView,
					pendingIntent);

			Intent togglePlayIntent = new Intent(
					MusicService.ACTION_TOGGLE_PLAY);
			// Limiting the intent to this package means the service action resolves only within
			// this app.
			togglePlayIntent.setPackage(context.getPackageName());
			PendingIntent pendingTogglePlayIntent = PendingIntent.getService(
					context, 0, togglePlayIntent, 0);
			remoteViews.setOnClickPendingIntent(R.id.widgetBtnPlay,
					pendingTogglePlayIntent);
			// The pause image is shown only while the player exists and is playing; a null player
			// counts as stopped and shows the play image.
			if (MusicService.mp != null && MusicService.mp.isPlaying()) {
				remoteViews.setImageViewResource(R.id.widgetBtnPlay,
						R.drawable.widget_pause_icon_hover);
			} else {
				remoteViews.setImageViewResource(R.id.widgetBtnPlay,
						R.drawable.play_click);
			}

			Intent nextIntent = new Intent(
					MusicService.ACTION_NEXT);
			nextIntent.setPackage(context.getPackageName());

			PendingIntent pendingNextIntent = PendingIntent.getService(context,
					0, nextIntent, 0);

			remoteViews.setOnClickPendingIntent(R.id.widgetBtnNext,
					pendingNextIntent);

			Intent previousIntent = new Intent(
					MusicService.ACTION_PREVIOUS);
			previousIntent.setPackage(context.getPackageName());

			PendingIntent pendingPreviousIntent = PendingIntent.getService(
					context, 0, previousIntent, 0);

			remoteViews.setOnClickPendingIntent(R.id.widgetBtnPrevious,
					pendingPreviousIntent);

			if (MainActivity.trackThumb != null) {
				// The thumbnail's drawable is cast to BitmapDrawable. A null or recycled bitmap is
				// skipped, which leaves the layout's own image in place.
				BitmapDrawable drawable = (BitmapDrawable) MainActivity.trackThumb
						.getDrawable();

				Bitmap bitmap = drawable.getBitmap();

				if (bitmap != null && !bitmap.isRecycled())
					remoteViews.setImageViewBitmap(R.id.widgetImageView, bitmap);
			} else {
				remoteViews.setImageViewResource(R.id.widgetImageView,
						R.drawable.default_icon);
			}

			// Pushed whether or not the service has created its player, so the buttons work from the
			// start.
			appWidgetManager.updateAppWidget(widgetId, remoteViews);

		}
	}

	/**
	 * Holds the context from the most recent onUpdate.
	 */
	Context context;

}
