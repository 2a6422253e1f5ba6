package com.milalin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.milalin.R;
import com.milalin.be.VODBE;

/**
 * Sections (episodes) of a VOD title for the player's grid: each cell shows the section's Section
 * text, and the one playing is highlighted.
 */
public class VODListViewListSectionAdapter extends BaseAdapter
{
	private Context context;
	private VODBE[] mArr = new VODBE[0];
	private int selectedPos = -1;

	public VODListViewListSectionAdapter(Context context, VODBE[] data)
	{
		this.context = context;
		mArr = data;
	}
	public int getCount() {
		return mArr.length;
	}

	public VODBE getItem(int position) {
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
		textView.setText(mArr[position].Section);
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
