/*
 * Builds a screen of VOD categories, each a row with a header button and a grid of top videos.
 * Shortly after the view is created, a worker thread fetches the category list and the UI thread
 * inflates one row per category. A second worker then fetches each category's top videos and posts
 * each thumbnail tile to the UI thread for that row's grid, hiding the progress bar at the end.
 * isThisFragmentRunning, set by the lifecycle callbacks, decides whether the workers may keep
 * posting to the UI. Tapping a header opens VODListFragment for that category; tapping a thumbnail
 * fetches its stream paths and starts the player.
 */
package com.milalin.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.milalin.MainActivity;
import com.milalin.MediaPlayerVODActivity3;
import com.milalin.R;
import com.milalin.be.VODBE;
import com.milalin.be.VODTypeBE;
import com.milalin.manager.vod.VODTypeManager;
import com.milalin.manager.vod.VODVideoManager;
import com.milalin.utilities.MyApp;

import java.util.ArrayList;

public class VODFragment extends MyBaseFragment {
	public static final String FRAGMENT_TAG = "VOD_FRAGMENT";
	public static String STREAMER_URL = "";
	public static String PATH = "";
	private LinearLayout linearLayout;
	private String TAG_DEBUG = "";
	private VODTypeManager typeManager;
	/**
	 * Starts empty so loadRowChild's loop does nothing before the first fetch; the worker in
	 * loadData replaces the whole array.
	 */
	private VODTypeBE[] arrListVODType;
	private ProgressBar progressBar;
	/**
	 * Holds row views in the same order as arrListVODType, since loadRowChild treats row i as the
	 * row for category i.
	 */
	private ArrayList<View> arrLstViewRow;
	private MyApp myApp;
	/**
	 * Cleared in onStop and onDestroy, set again in onStart. Worker threads check it before posting
	 * to the UI thread, so they stop adding views once the fragment is stopped.
	 */
	private Boolean isThisFragmentRunning = true;
	public VODFragment() {
		arrListVODType = new VODTypeBE[0];
		arrLstViewRow = new ArrayList<View>();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_vod, container,
				false);
		linearLayout = (LinearLayout) rootView.findViewById(R.id.VOD_Container);
		myApp = (MyApp)getActivity().getApplication();
		progressBar = (ProgressBar) rootView.findViewById(R.id.Progressbar_Loading);
		TAG_DEBUG = getString(R.string.tag_debug);
		waitloading();
		return rootView;
	}

	/**
	 * The Handler is created on the UI thread inside onCreateView, so loadData runs on that thread
	 * 500 ms later, after the root view has been returned.
	 */
	protected void waitloading() {
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				loadData();
			}
		}, 500);
	}

	private void loadData() {
		try {	
			// Cleared so that row indices restart at zero and line up with the newly fetched
			// category array.
			arrLstViewRow.clear();
			final LayoutInflater layoutInflater = (LayoutInflater) getActivity().getSystemService(
					Context.LAYOUT_INFLATER_SERVICE);
			
			// On the main thread, as the worker below may not touch views.
			if (!progressBar.isShown()) {
				progressBar.setVisibility(View.VISIBLE);
			}
			new Thread(new Runnable() {
				@Override
				public void run() {				
					typeManager = new VODTypeManager(getActivity());
					typeManager.loadData();
					arrListVODType = typeManager.getData();
					// Checked once, after the fetch; if the fragment has stopped by then, no rows
					// are built and loadRowChild is never started.
					if(isThisFragmentRunning){						
						getActivity().runOnUiThread(new Runnable() {
							@Override
							public void run() {							
								for (VODTypeBE vODTypeBE : arrListVODType) {
									View view = layoutInflater.inflate(
											R.layout.row_vod, null);
									TextView textview = (TextView) view.findViewById(R.id.Button_ChannelGroup);
									textview.setText(vODTypeBE.VODType);
									Button bt = (Button) view.findViewById(R.id.Button_Group);
									// The category is stored as the button's tag so the click
									// handler reads it from the clicked view.
									bt.setTag(vODTypeBE);
									bt.setOnClickListener(new View.OnClickListener() {
										
										@Override
										public void onClick(View v) {
											VODTypeBE vodType = (VODTypeBE) v.getTag();
											Bundle arguments = new Bundle();
											// VODListFragment reads these two values in
											// onActivityCreated to pick the category and set its
											// record total.
											arguments.putInt(VODListFragment.VODTYPE_ID_KEY, vodType.ID);
											arguments.putInt(VODListFragment.TOTAL_PARENT_KEY, vodType.TotalParent);
											VODListFragment fragment = new VODListFragment();
											fragment.setArguments(arguments);
											if (fragment != null) {
												((MainActivity)getActivity()).showFragment(fragment, VODListFragment.FRAGMENT_TAG);
											}
										}
									});
									arrLstViewRow.add(view);
									linearLayout.addView(view);
								}
								
								// Started only after every row is in arrLstViewRow, so the second
								// worker's index lookups find existing rows.
								loadRowChild(layoutInflater);
							}
						});
					}
				}
			}).start();
		} catch (Exception e) {
			if (e != null && e.getMessage() != null)
				Log.e(TAG_DEBUG, e.getMessage());
		}
	}
	
	@SuppressLint("NewApi")
	private void loadRowChild(final LayoutInflater layoutInflater){
		try {
			new Thread(new Runnable() {
				@Override
				public void run() {
					VODVideoManager videoManager;
					VODBE[] arrVideo;
					int arrListVODTypeLength = arrListVODType.length;
					for(int i = 0;i < arrListVODTypeLength;i++)
					{
						// Checked before each category's fetch, so a stop ends the work between
						// network calls.
						if(!isThisFragmentRunning){
							return;
						}
						View view = arrLstViewRow.get(i);
						final GridLayout layout = (GridLayout) view.findViewById(R.id.Slider_Container_Vod);
						videoManager = new VODVideoManager(getActivity());
						// Makes one blocking fetch per category on this worker thread, keyed by
						// the category ID.
						arrVideo = videoManager.USP_VOD_GetTopByDeviceTypePack_ADPhone(arrListVODType[i].ID);
						for(VODBE vodbe : arrVideo)
						{
							final View view2 = layoutInflater.inflate(R.layout.row_vod_child, null);
							final String imageUrl = vodbe.Img;
							final ImageView imageView = (ImageView) view2.findViewById(R.id.ImageView_Channel_Vod);
							imageView.setTag(vodbe);
							TextView textview = (TextView) view2.findViewById(R.id.text_name);
							textview.setText(vodbe.Name);
							imageView.setOnClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									VODBE be = (VODBE) v.getTag();
									playStreaming(be);
								}
							});
							
							// A return here leaves the rest of the tiles unbuilt and the progress
							// bar still visible.
							if(!isThisFragmentRunning){
								return;
							}
							// Each tile is posted separately, so thumbnails appear one by one
							// while later ones are still being built.
							getActivity().runOnUiThread(new Runnable() {
								@Override
								public void run() {														
											ImageLoader.getInstance().displayImage(imageUrl, imageView);
											layout.addView(view2);								
								}
							});
						}
					}	
					if(isThisFragmentRunning){						
						getActivity().runOnUiThread(new Runnable() {
							@Override
							public void run() {							
								if(progressBar.isShown()){
									progressBar.setVisibility(View.INVISIBLE);
								}
								
							}
						});
					}
				}
			}).start();
			
		} catch (Exception e) {
			if (e != null && e.getMessage() != null)
				Log.e(TAG_DEBUG, e.getMessage());
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// Resuming only reopens the gate; a worker that has already returned does not restart.
		isThisFragmentRunning = true;
		Log.d(TAG_DEBUG, this.getClass().toString() + " onStart");
	}

	@Override
	public void onPause() {
		super.onPause();
		Log.d(TAG_DEBUG, this.getClass().toString() + " onPause");
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onStop() {
		super.onStop();
		Log.d(TAG_DEBUG, this.getClass().toString() + " onStop");
		isThisFragmentRunning = false;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.d(TAG_DEBUG, this.getClass().toString() + " onDestroy");		
		isThisFragmentRunning = false;
	}
	
	private void playStreaming(VODBE be) {
		Bundle extras = new Bundle();
		// Fetches the record by ID and copies its five stream-path fields onto the tapped object
		// before sending it to MediaPlayerVODActivity3 with media type "2".
		VODBE beTemp = loadUrlMediaContent(be.ID);
		be.PathIOS = beTemp.PathIOS;
		be.PathIOSHigh = beTemp.PathIOSHigh;
		be.PathIOSMedium = beTemp.PathIOSMedium;
		be.PathIOSLow = beTemp.PathIOSLow;
		be.PathIOSLowest = beTemp.PathIOSLowest;
		Intent intent = new Intent(getActivity(), MediaPlayerVODActivity3.class);
		extras.putString("MEDIA_TYPE_KEY", String.valueOf(2));
		extras.putSerializable("MEDIA_OBJECT_KEY", be);
		intent.putExtras(extras);
		startActivity(intent);
	}
}
