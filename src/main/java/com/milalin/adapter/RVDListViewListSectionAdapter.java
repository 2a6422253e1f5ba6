package com.milalin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.milalin.R;
import com.milalin.be.VideoBE;

/**
 * Sections (episodes) of a replay video for the player's grid: each cell shows the section's
 * Episode text, and the one playing is highlighted.
 */
public class RVDListViewListSectionAdapter extends BaseAdapter
{
	private Context context;
	private VideoBE[] mArr = new VideoBE[0];
	private int selectedPos = -1;

	public RVDListViewListSectionAdapter(Context context, VideoBE[] data)
	{
		this.context = context;
		mArr = data;
	}
	public int getCount() {
		return mArr.length;
	}

	public VideoBE getItem(int position) {
		return mArr[position];
	}

	public long getItemId(int position) {
		return mArr[position].ID;
	}

	/**
	 * Marks the section at position as playing and redraws, which clears the old highlight.
	 */
	public void setSelectedPosition(int position)
	{
		selectedPos = position;
		notifyDataSetChanged();
	}

	public View getView(int position, View convertView, ViewGroup parent)
	{
		View view = convertView;
		if(view == null)
		{
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(R.layout.template_gridview_section, null);
		}
		TextView textView = (TextView) view.findViewById(R.id.txtview_section_grid);
		textView.setText(mArr[position].Episode);
		// Both branches set the background because a recycled cell keeps its last color.
		if(selectedPos == position)
		{
			textView.setBackgroundResource(R.color.BlackAlpha_80);
		}
		else
		{
			textView.setBackgroundResource(R.color.Transparent);
		}
		return view;
	}
}
