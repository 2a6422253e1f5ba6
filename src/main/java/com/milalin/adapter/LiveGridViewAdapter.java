/*
 * Fills a grid with channel images. Each cell is a single ImageView that the shared ImageLoader
 * fills from the channel's imgMobile address. The view is found once per inflated cell and kept in
 * a ViewHolder tag, so recycled cells reuse it.
 */
package com.milalin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.milalin.R;
import com.milalin.be.ListChannelBE;

public class LiveGridViewAdapter extends BaseAdapter
{
	private Context context;
	private ListChannelBE[] mArr = new ListChannelBE[0];
	public LiveGridViewAdapter(Context context, ListChannelBE[] data)
	{
		this.context = context;
		mArr = data;
	}
	public int getCount() {
		return mArr.length;
	}

	public Object getItem(int position) {
		return mArr[position];
	}

	public long getItemId(int position) {
		// Ids come from the channel, so a cell's id stays with the channel rather than with its
		// place in the grid.
		return mArr[position].id;
	}

	public View getView(int position, View convertView, ViewGroup parent)
	{
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		ViewHolder viewHolder = null;	
		if(convertView == null)
		{
			convertView = inflater.inflate(R.layout.template_gridview_live, null);
			viewHolder = new ViewHolder();
			viewHolder.imageView = (ImageView) convertView.findViewById(R.id.ImageView_Channel_Live);
			convertView.setTag(viewHolder);
		}
		else
		{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		// Runs on every bind, recycled cells included, so each cell is asked to show the current
		// channel's image rather than the one it held for its previous channel.
		ImageLoader.getInstance().displayImage(mArr[position].imgMobile, viewHolder.imageView);
		return convertView;
	}
	
	private class ViewHolder
	{
		ImageView imageView;
	}
}
