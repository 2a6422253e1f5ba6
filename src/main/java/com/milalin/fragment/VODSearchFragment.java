/*
 * Shows VOD search results as a single row of thumbnails. onActivityCreated reads the search text
 * from the fragment arguments and passes it to loadData. loadData runs the search through
 * VODVideoSearchManager on the calling thread and builds one grid tile per result. Each tile loads
 * its image through ImageLoader and opens MediaPlayerVODActivity when tapped. loadData is public
 * and replaces the container's contents, so it can be called again with new text.
 */
package com.milalin.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.milalin.MediaPlayerVODActivity;
import com.milalin.R;
import com.milalin.be.VODBE;
import com.milalin.manager.vod.VODVideoSearchManager;

public class VODSearchFragment extends Fragment {

	public static final String VOD_SEARCH_TAB_FRAGMENT = "VOD_SEARCH_TAB_FRAGMENT";
	private LinearLayout linearLayout;
	private GridLayout resultGrid;
	private LayoutInflater layoutInflater;
	public static String STREAMER_URL = "";
	public static String PATH = "";
	private String TAG_DEBUG = "";
	public static String VIDEO_SEARCH_KEY = "VIDEO_SEARCH_KEY";
	
	public VODSearchFragment()
	{
		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View rootView = inflater.inflate(R.layout.fragment_search, container,
				false);
		linearLayout = (LinearLayout) rootView.findViewById(R.id.VOD_Container);
		TAG_DEBUG = getString(R.string.tag_debug);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		try {
			layoutInflater = (LayoutInflater) getActivity()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			String videoName = "";
			// If the key is absent, videoName stays empty and is still passed to the search.
			if(getArguments().containsKey(VIDEO_SEARCH_KEY))
			{
				videoName = getArguments().getString(VIDEO_SEARCH_KEY);
			}
			loadData(videoName);		
		} catch (Exception e) {
			if (e != null && e.getMessage() != null)
				Log.e(TAG_DEBUG, e.getMessage());
		}
	}

	public void loadData(String videoName) {
		// Removes earlier results so a repeated search replaces the row instead of adding a second
		// one.
		linearLayout.removeAllViews();
		// Reuses the category row layout; its header and button both show the search label instead
		// of a category name.
		View view = layoutInflater.inflate(R.layout.row_vod, null);
		resultGrid = (GridLayout) view.findViewById(R.id.Slider_Container_Vod);
		TextView textview = (TextView) view.findViewById(R.id.Button_ChannelGroup);
		textview.setText(getString(R.string.tab_search_button_item));
		Button bt = (Button) view.findViewById(R.id.Button_Group);
		bt.setText(getString(R.string.tab_search_button_item));
		VODVideoSearchManager searchManager  = new VODVideoSearchManager(getActivity());
		searchManager.loadData(videoName);
		VODBE[] arrVideo = searchManager.getData();
		// An empty result array still adds the header row, with an empty grid.
		for(int j = 0;j < arrVideo.length;j++)
		{
			View view2 = layoutInflater.inflate(R.layout.row_vod_child, null);
			String imageUrl = arrVideo[j].Img;
			ImageView imageView = (ImageView) view2.findViewById(R.id.ImageView_Channel_Vod);
			ImageLoader.getInstance().displayImage(imageUrl, imageView);
			// The tag carries the result so the click handler can read it from the tapped view.
			imageView.setTag(arrVideo[j]);
			imageView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					VODBE be = (VODBE)v.getTag();
					playStreaming(be);
				}
			});
			TextView textViewVideoName = (TextView) view2.findViewById(R.id.text_name);
			// Tiles here show VideoNameFix, while VODFragment labels its tiles with Name.
			textViewVideoName.setText(arrVideo[j].VideoNameFix);
			resultGrid.addView(view2);
		}
		linearLayout.addView(view);	
	}
	
	/**
	 * Passes the result object as it stands, with no stream-path lookup and no media-type extra.
	 */
	private void playStreaming(VODBE be) {
	
		Intent intent = new Intent(getActivity(), MediaPlayerVODActivity.class);
		Bundle extras = new Bundle();
		extras.putSerializable("MEDIA_OBJECT_KEY", be);
		intent.putExtras(extras);
		startActivity(intent);
	}
}
