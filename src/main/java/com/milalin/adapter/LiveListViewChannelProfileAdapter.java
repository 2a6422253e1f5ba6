/*
 * Lists channel profiles by profileName and highlights the selected one. It reuses the
 * channel-list row layout, so it finds the same name and container views. setSelectedPosition
 * stores an index and redraws. getView then gives the matching row the BlackAlpha_80 background
 * and all other rows a transparent one.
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
import com.milalin.be.ListChannelProfileBE;

public class LiveListViewChannelProfileAdapter extends BaseAdapter
{
	private Context context;
	private ListChannelProfileBE[] mArr = new ListChannelProfileBE[0];
	/**
	 * The value -1 matches no position, so no profile is highlighted at first.
	 */
	private int selectedPos = -1; 
	
	public LiveListViewChannelProfileAdapter(Context context, ListChannelProfileBE[] data)
	{
		this.context = context;
		mArr = data;
	}
	public int getCount() {
		return mArr.length;
	}

	public ListChannelProfileBE getItem(int position) {
		return mArr[position];
	}

	public long getItemId(int position) {
		// Every row reports id 0, so ids do not tell profiles apart; use the position or getItem
		// instead.
		return 0;
	}
	
	public void setSelectedPosition(int position)
	{
		selectedPos = position;
		notifyDataSetChanged();
	}
	
	public View getView(int position, View convertView, ViewGroup parent)
	{
		View view = null;
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if(convertView == null)
		{
			view = inflater.inflate(R.layout.template_listview_live_listchannel, null);
		}
		else
		{
			view = convertView;
		}
		
		// No holder is cached on the row, so both views are looked up again on every bind.
		TextView textView = (TextView) view.findViewById(R.id.TextView_ChannelName);
		textView.setText(mArr[position].profileName);
		LinearLayout layout = (LinearLayout) view.findViewById(R.id.LinearLayout_ListChannel);
		if(selectedPos == position)
		{
			// Both branches set the background, which clears a highlight left on a recycled view
			// by an earlier row.
			layout.setBackgroundResource(R.color.BlackAlpha_80);
		}
		else
		{
			layout.setBackgroundResource(R.color.Transparent);
		}
		return view;
	}
}
