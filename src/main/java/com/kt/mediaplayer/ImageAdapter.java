/*
 * Feeds a grid with one cell per entry of the video list it was given. It holds that list itself,
 * so edits to the list change the count and the cells. Each cell is built from the video_item
 * layout, with a thumbnail read from the entry's file path and the entry's title.
 */
package com.kt.mediaplayer;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Adapter of the video grids: one cell per video with a thumbnail taken from its file, or the
 * default icon where there is none, and its title.
 */
public class ImageAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<Item> videos;

	public ImageAdapter(Context context, ArrayList<Item> videos) {
		this.context = context;
		this.videos = videos;
	}

	@Override
	public int getCount() {
		return videos.size();
	}

	@Override
	public Object getItem(int position) {
		return videos.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift when entries are removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Each call inflates its own cell and reads the thumbnail from the file again.
		View cell = LayoutInflater.from(context).inflate(R.layout.video_item, parent, false);
		ImageView thumb = (ImageView) cell.findViewById(R.id.videoThumb);
		Item video = videos.get(position);
		Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(video.getPath(),
				MediaStore.Images.Thumbnails.MINI_KIND);
		// createVideoThumbnail returns null when no frame can be read, so the cell shows the
		// default icon instead.
		if (bitmap != null)
			thumb.setImageBitmap(bitmap);
		else
			thumb.setImageResource(R.drawable.default_icon);
		((TextView) cell.findViewById(R.id.videoTitle)).setText(video.getTitle());
		return cell;
	}
}
