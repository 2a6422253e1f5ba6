/*
 * Supplies list rows for broadcast schedule entries, each showing the entry's begin time as
 * 24-hour hours and minutes next to its content text. The list widget calls getCount and getView;
 * getView inflates a row only when no recycled view is offered and caches its two TextViews in a
 * ViewHolder tag, so recycled rows skip the lookups. A static getInstance lazily creates one
 * BroadcastScheduleManager that every adapter instance shares.
 */
package com.milalin.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.milalin.R;
import com.milalin.be.BroadcastScheduleBE;
import com.milalin.manager.schedule.BroadcastScheduleManager;

import java.text.SimpleDateFormat;

@SuppressLint("SimpleDateFormat")
public class ListSubItemScheduleAdapter extends BaseAdapter
{
	/**
	 * Created on the first getInstance call and then kept, so the manager gets the Context passed
	 * on that first call, whichever adapter or caller made it.
	 */
	private static BroadcastScheduleManager sInstance;

	static final int DATE_DIALOG_ID = 1;
	private Context mContext; 
	private BroadcastScheduleBE[] mArr = new BroadcastScheduleBE[0];
	public ListSubItemScheduleAdapter(Context c, BroadcastScheduleBE[] data)
	{
		mContext = c;
		// The caller's array is held by reference, so later changes to its elements show up on the
		// next redraw.
		mArr = data;
	}
	public static BroadcastScheduleManager getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new BroadcastScheduleManager(context);
		}
		return sInstance;
	}
	public int getCount() {
		return mArr.length;
	}

	public Object getItem(int position) {
		return mArr[position];
	}

	public long getItemId(int position) {
		return mArr[position].ID;
	}

	public View getView(int position, View convertView, ViewGroup parent)
	{
		// The pattern uses a 24-hour clock, so a begin time of 2:05 PM is shown as 14:05.
		SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		ViewHolder viewHolder = null;	
		if (convertView == null)
		{
			convertView = inflater.inflate(R.layout.listview_item_schedule, null);
			viewHolder = new ViewHolder();
			viewHolder.txt_view_time = (TextView) convertView.findViewById(R.id.textview_time_schedule);
			viewHolder.txt_view_content = (TextView) convertView.findViewById(R.id.textview_content_schedule);
			convertView.setTag(viewHolder);
		}
		else
		{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.txt_view_time.setText(timeFormat.format(mArr[position].BeginDateTime));
		viewHolder.txt_view_content.setText(mArr[position].Content);
		return convertView;
	}
	private class ViewHolder
	{
		TextView txt_view_time;
		TextView txt_view_content;
	}
}
