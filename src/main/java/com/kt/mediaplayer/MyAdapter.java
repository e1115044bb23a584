/*
 * Builds rows for a list of Item in a layout chosen by the which string. "track_item" shows the
 * title and the artist with a "By " prefix. "album_item" shows the album name and its cover art.
 * "playlist_item" shows the title alone, and any other value shows the artist alone. Every getView
 * call inflates a fresh row, and the row position serves as the item id.
 */
package com.kt.mediaplayer;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

class MyAdapter extends BaseAdapter {
	
	ArrayList<Item> itemList;
	Context context = null;
	/**
	 * Must not be null, because getView calls which.equals on it.
	 */
	String which = null;
	
	public MyAdapter(ArrayList<Item> itemList, Context context, String which) {
		this.context = context;
		this.itemList = itemList;
		this.which = which;
	}
	
	@Override
	public int getCount() {
		return itemList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is never reused, so scrolling inflates a new row each time.
		LayoutInflater li = LayoutInflater.from(context);
		View row = null;

		if (which.equals("track_item"))
		{
			row = li.inflate(R.layout.track_item, parent, false);
			
			TextView title = (TextView) row.findViewById(R.id.itemTrackTitle);
			TextView artist = (TextView) row.findViewById(R.id.itemArtistName);
			
			title.setText(itemList.get(position).getTitle());
			artist.setText("By " + itemList.get(position).getArtist());
		}
		else if (which.equals("album_item"))
		{
			row = li.inflate(R.layout.album_item, parent, false);
			
			TextView albumTitle = (TextView) row.findViewById(R.id.albumTitle);
			ImageView albumImage = (ImageView) row.findViewById(R.id.imageViewItem);
			
			albumTitle.setText(itemList.get(position).getAlbum());	
			albumImage.setImageURI(Uri.parse("content://media" +  itemList.get(position).getPath()));
			
			if (albumImage.getDrawable()==null) // fall back to the default icon for albums without a cover
				albumImage.setImageResource(R.drawable.default_icon);
		}
		else
		{
			row = li.inflate(R.layout.playlist_item, parent, false);
			TextView title = (TextView) row.findViewById(R.id.mainLabel);
			
			if (which.equals("playlist_item"))
				title.setText(itemList.get(position).getTitle());
			else
				title.setText(itemList.get(position).getArtist());
		}
		
		return row;
	}
}
