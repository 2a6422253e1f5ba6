/*
 * Backs a paged list of VOD entries. The constructor loads the first batch, and addMoreItems
 * appends more and redraws, so earlier positions never shift. Each row shows the image at Img, the
 * Name and TotalChild with a fixed label, plus a price text that is the same for every row. Row
 * views are recycled, with their four child views cached in a ViewHolder tag.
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
import com.milalin.be.VODBE;

import java.util.ArrayList;
import java.util.Arrays;

public class VODListViewAdapter extends BaseAdapter
{
	private Context context;
	/**
	 * Grows only through the constructor and addMoreItems, so positions already shown stay valid.
	 */
	private ArrayList<VODBE> mArr = new ArrayList<VODBE>();
	/**
	 * Temporary copy used while appending. It is cleared afterwards, which does not affect mArr,
	 * since the references were already added there.
	 */
	private ArrayList<VODBE> arrayListTemp;
	public VODListViewAdapter(Context context, VODBE[] data)
	{
		this.context = context;
		arrayListTemp = new ArrayList<VODBE>(Arrays.asList(data));
		mArr.addAll(arrayListTemp);
		arrayListTemp.clear();
	}
	/**
	 * With 15 items present and 5 passed in, getCount returns 20 and the new items sit at
	 * positions 15 to 19. The redraw happens even when the array is empty.
	 */
	public void addMoreItems(VODBE[] moreItems)
	{
		arrayListTemp = new ArrayList<VODBE>(Arrays.asList(moreItems));
		mArr.addAll(arrayListTemp);
		arrayListTemp.clear();
		notifyDataSetChanged();
	}
	public int getCount() {
		return mArr.size();
	}

	public VODBE getItem(int position)
	{
		return mArr.get(position);
	}

	public long getItemId(int position)
	{
		return mArr.get(position).ID;
	}

	public View getView(int position, View convertView, ViewGroup parent)
	{
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		ViewHolder viewHolder = null;	
		if(convertView == null)
		{
			convertView = inflater.inflate(R.layout.list_item_vod, null);
			viewHolder = new ViewHolder();
			viewHolder.imageView = (ImageView) convertView.findViewById(R.id.ImageView_Video_VOD);
			viewHolder.textView = (TextView) convertView.findViewById(R.id.TextView_VideoName);
			viewHolder.price = (TextView) convertView.findViewById(R.id.txtview_price);
			viewHolder.section = (TextView) convertView.findViewById(R.id.txtview_totalchild);
			convertView.setTag(viewHolder);
		}
		else
		{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		ImageLoader.getInstance().displayImage(mArr.get(position).Img, viewHolder.imageView);
		viewHolder.textView.setText(mArr.get(position).Name);
		// The text is a constant, not read from the item, so every row shows the same price.
		viewHolder.price.setText("0 VND");
		viewHolder.section.setText(mArr.get(position).TotalChild+" Tập");
		return convertView;
	}
	
	/**
	 * Holds the four child views found at inflate time and is attached to the row as its tag, so
	 * recycled rows skip findViewById.
	 */
	private class ViewHolder
	{
		ImageView imageView;
		TextView textView;
		TextView price, section;
	}
}
