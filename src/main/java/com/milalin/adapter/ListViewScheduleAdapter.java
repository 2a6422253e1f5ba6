/*
 * Lists channels by name and highlights one chosen row. setSelectedPosition stores an index and
 * asks the list to redraw. getView then compares each row's position with that index to pick a
 * yellow or a transparent background. Row views are recycled, and their lookups are cached in a
 * ViewHolder tag.
 */
package com.milalin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.milalin.R;
import com.milalin.be.ListChannelBE;

public class ListViewScheduleAdapter extends BaseAdapter
{
	private Context context;
	private ListChannelBE[] mArr = new ListChannelBE[0];
	/**
	 * The value -1 matches no row, because list positions start at 0, so nothing is highlighted
	 * until setSelectedPosition is called.
	 */
	private int selectedPos = -1; 
	
	public ListViewScheduleAdapter(Context context, ListChannelBE[] data)
	{
		this.context = context;
		mArr = data;
	}
	public int getCount() {
		return mArr.length;
	}

	public ListChannelBE getItem(int position) {
		return mArr[position];
	}

	public long getItemId(int position) {
		// The row id is the channel's own id, not its position, so it stays with the channel
		// whatever order the array has.
		return mArr[position].id;
	}
	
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
			convertView = inflater.inflate(R.layout.template_listview_live_listchannel, null);
			viewHolder = new ViewHolder();
			viewHolder.textView = (TextView) convertView.findViewById(R.id.TextView_ChannelName);
			viewHolder.layout = (LinearLayout) convertView.findViewById(R.id.LinearLayout_ListChannel);
			convertView.setTag(viewHolder);
		}
		else
		{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.textView.setText(mArr[position].channelName);
		if(selectedPos == position)
		{
			// Both branches set the background because a recycled view may still carry the
			// highlight of the row it showed before.
			viewHolder.layout.setBackgroundResource(R.color.YellowText);
		}
		else
		{
			viewHolder.layout.setBackgroundResource(R.color.Transparent);
		}
		return convertView;
	}
	
	private class ViewHolder
	{
		TextView textView;
		LinearLayout layout;
	}
}
