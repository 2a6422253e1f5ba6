/*
 * Backs a paged list of videos. The constructor loads the first batch, and addMoreItems appends
 * later batches and redraws, so earlier items keep their positions. Each row shows the image at
 * ImagePath, VideoNameFix, the price with a " VND" suffix and TotalChild with a fixed label. Views
 * are found again on every bind, since no holder is cached.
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
import com.milalin.be.VideoBE;

import java.util.ArrayList;
import java.util.Arrays;

public class RVDListViewAdapter extends BaseAdapter
{
	private Context context;
	/**
	 * Only ever grows, because the methods shown add to it and never remove from it, so a position
	 * handed out earlier still points at the same video.
	 */
	private ArrayList<VideoBE> mArr = new ArrayList<VideoBE>();
	/**
	 * Scratch list shared by the constructor and addMoreItems. Clearing it after each copy leaves
	 * mArr intact, because addAll has already copied the references into mArr.
	 */
	private ArrayList<VideoBE> arrayListTemp;
	public RVDListViewAdapter(Context context, VideoBE[] data)
	{
		this.context = context;
		arrayListTemp = new ArrayList<VideoBE>(Arrays.asList(data));
		mArr.addAll(arrayListTemp);
		arrayListTemp.clear();
	}
	
	/**
	 * Appends after the current items, so with 20 shown and 10 added, getCount becomes 30 and the
	 * new videos take positions 20 to 29. An empty array adds nothing but still triggers a redraw.
	 */
	public void addMoreItems(VideoBE[] moreItems)
	{
		arrayListTemp = new ArrayList<VideoBE>(Arrays.asList(moreItems));
		mArr.addAll(arrayListTemp);
		arrayListTemp.clear();
		notifyDataSetChanged();
	}
	
	public int getCount() {
		return mArr.size();
	}

	public VideoBE getItem(int position)
	{
		return mArr.get(position);
	}

	public long getItemId(int position)
	{
		return mArr.get(position).ID;
	}

	public View getView(int position, View convertView, ViewGroup parent) 
	{
		View view = null;
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (convertView == null) 
	    {
	      view = inflater.inflate(R.layout.list_item_vod, null);
	    } 
		else 
	    {
	      view = convertView;
	    }
		ImageView imageView = (ImageView) view.findViewById(R.id.ImageView_Video_VOD);
		ImageLoader.getInstance().displayImage(mArr.get(position).ImagePath, imageView);
		
		TextView name = (TextView) view.findViewById(R.id.TextView_VideoName);
		name.setText(mArr.get(position).VideoNameFix);
		
		TextView price = (TextView) view.findViewById(R.id.txtview_price);
		// The price is concatenated unformatted, so 15000 is shown as "15000 VND".
		price.setText(mArr.get(position).Price+" VND");
		
		TextView section = (TextView) view.findViewById(R.id.txtview_totalchild);
		section.setText(mArr.get(position).TotalChild+" Tập");
		
		return view;
	}

}
