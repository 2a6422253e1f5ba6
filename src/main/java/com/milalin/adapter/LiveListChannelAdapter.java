/*
 * Shows channels as rows, each with a logo loaded from imgLink by the shared ImageLoader and the
 * channel's name. Row views are recycled, with their image and text views cached in a ViewHolder
 * tag. setSelectedPosition stores an index and asks the list to redraw.
 */
package com.milalin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.milalin.R;
import com.milalin.be.ListChannelBE;

public class LiveListChannelAdapter extends BaseAdapter
{
	private Context context;
	private ListChannelBE[] mArr = new ListChannelBE[0];
	/**
	 * The value -1 is below any valid position, so it stands for no selection.
	 */
	private int selectedPos = -1; 
	public LiveListChannelAdapter(Context context, ListChannelBE[] data)
	{
		this.context = context;
		mArr = data;
	}
	public int getCount() {
		return mArr.length;
	}

	/**
	 * Declares ListChannelBE as the return type, so callers get the channel without a cast.
	 */
	public ListChannelBE getItem(int position) {
		return mArr[position];
	}

	public long getItemId(int position) {
		return mArr[position].id;
	}
	
	/**
	 * Setting the same index again still triggers a full redraw, because notifyDataSetChanged is
	 * called unconditionally.
	 */
	public void setSelectedPosition(int position)
	{
		selectedPos = position;
		notifyDataSetChanged();
	}
	
	public View getView(int position, View convertView, ViewGroup parent)
	{
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		ViewHolder viewHolder = null;	
		if(convertView == null)
		{
			convertView = inflater.inflate(R.layout.template_live_listchannel, null);
			viewHolder = new ViewHolder();
			viewHolder.imageView = (ImageView) convertView.findViewById(R.id.ImageView_Live);
			viewHolder.textView = (TextView) convertView.findViewById(R.id.TextView_LiveName);
			convertView.setTag(viewHolder);
		}
		else
		{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		// Takes the logo from imgLink, while the grid adapter shows imgMobile for the same channel
		// type.
		ImageLoader.getInstance().displayImage(mArr[position].imgLink, viewHolder.imageView);
		viewHolder.textView.setText(mArr[position].channelName);
		return convertView;
	}
	
	private class ViewHolder
	{
		ImageView imageView;
		TextView textView;
	}
}
