/*
 * Lists RVD channels as rows; each row has a button that opens RVDListFragment for that channel
 * and a strip of video thumbnails that start playback. onCreateView posts loadData 500 ms later.
 * loadData fetches the channel list on one worker, builds the rows on the UI thread and then calls
 * loadRowChild. loadRowChild fetches each channel's videos on a second worker and posts each
 * thumbnail into the row at the same index, hiding the progress bar at the end. Both workers check
 * isThisFragmentRunning, which the lifecycle methods set, and stop posting once it is false.
 */
package com.milalin.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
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
import com.milalin.MediaPlayerRVDActivity;
import com.milalin.R;
import com.milalin.be.VideoBE;
import com.milalin.be.VideoListChannelBE;
import com.milalin.manager.rvd.RVDListChannelManager;
import com.milalin.manager.rvd.RVDVideoManager;

import java.util.ArrayList;

public class RVDFragment extends Fragment {
	public static final String FRAGMENT_TAG = "RVD_FRAGMENT";
	public static String STREAMER_URL = "";
	public static String PATH = "";
	private LinearLayout linearLayout;
	private RVDListChannelManager channelManager;
	private ProgressBar progressBar;
	private String TAG_DEBUG = "";
	/**
	 * Replaced by the first worker and then read by index on the UI thread and by the second
	 * worker; channel i belongs to row i.
	 */
	private VideoListChannelBE[] arrListVideoListChannel = new VideoListChannelBE[0];
	private ArrayList<View> arrLstViewRow = new ArrayList<View>();
	/**
	 * False from onStop (or onDestroy) until the next onStart, so a stopped instance posts no more
	 * views, and the view made again on return from the back stack loads its rows.
	 */
	private Boolean isThisFragmentRunning = true;
	public RVDFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_vod, container,
				false);
		linearLayout = (LinearLayout) rootView
				.findViewById(R.id.VOD_Container);
		progressBar = (ProgressBar) rootView
				.findViewById(R.id.Progressbar_Loading);
		TAG_DEBUG = getString(R.string.tag_debug);
		waitloading();
		return rootView;
	}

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
			// Row indexes must start at 0 for this view, because loadRowChild pairs
			// arrLstViewRow.get(i) with channel i.
			arrLstViewRow.clear();
			final LayoutInflater layoutInflater = (LayoutInflater) getActivity()
					.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
			// On the main thread, as the worker below may not touch views.
			if (!progressBar.isShown()) {
				progressBar.setVisibility(View.VISIBLE);
			}
			new Thread(new Runnable() {
				@Override
				public void run() {
					// The channel list is fetched off the main thread; the rows are built only
					// after it returns.
					channelManager = new RVDListChannelManager(
							getActivity());
					channelManager.loadData();
					arrListVideoListChannel = channelManager.getData();
					// Stops before any row is posted if the fragment stopped during the fetch.
					if (!isThisFragmentRunning) {
						return;
					}
					getActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							for (int i = 0; i < arrListVideoListChannel.length; i++) {
								View view = layoutInflater.inflate(
										R.layout.row_vod, null);
								final TextView textview = ((TextView) view
										.findViewById(R.id.Button_ChannelGroup));
								textview.setText(arrListVideoListChannel[i].channelName);
								textview.setTag(arrListVideoListChannel[i]);
								Button bt = (Button) view
										.findViewById(R.id.Button_Group);
								// The tag holds the whole channel, so the click reads both the id
								// and totalParent from it.
								bt.setTag(arrListVideoListChannel[i]);
								bt.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										VideoListChannelBE channel = (VideoListChannelBE) v.getTag();
										Bundle arguments = new Bundle();
										// For a channel with id 12 and totalParent 3, the list
										// fragment gets CHANNEL_ID_KEY=12 and TOTAL_PARENT_KEY=3.
										arguments.putInt(RVDListFragment.CHANNEL_ID_KEY, channel.id);
										arguments.putInt(RVDListFragment.TOTAL_PARENT_KEY, channel.totalParent);
										RVDListFragment fragment = new RVDListFragment();
										fragment.setArguments(arguments);
										if (fragment != null) {
											((MainActivity) getActivity()).showFragment(
													fragment, RVDListFragment.FRAGMENT_TAG);
										}
									}
								});
								arrLstViewRow.add(view);
								linearLayout.addView(view);
							}
							// Runs after the loop, so every row is already in arrLstViewRow when
							// the second worker reads it.
							loadRowChild(layoutInflater);
						}
					});
				}
			}).start();
		} catch (Exception e) {
			if (e != null && e.getMessage() != null) {
				Log.e(TAG_DEBUG, e.getMessage());
			}
		}
	}

	@SuppressLint("NewApi")
	private void loadRowChild(final LayoutInflater layoutInflater) {
		try {
			new Thread(new Runnable() {
				public void run() {
					// Walks the channels by index and uses the same index for the row lookup.
					for(int i=0;i<arrListVideoListChannel.length;i++){
						if (!isThisFragmentRunning) {
							return;
						}
						final GridLayout videoGrid = ((GridLayout) arrLstViewRow
								.get(i).findViewById(
										R.id.Slider_Container_Vod));
						RVDVideoManager videoManager = new RVDVideoManager(
								getActivity());
						// One video request per channel, made one after another on this worker.
						VideoBE[] arrVideo = videoManager.USP_Video_GetListByTypeTop15_Mobile(arrListVideoListChannel[i].id);
						for(int j=0;j<arrVideo.length;j++){
							final View view2 = layoutInflater.inflate(
									R.layout.row_vod_child, null);
							final String imageUrl = arrVideo[j].ImagePath;
							final ImageView imageView = (ImageView) view2
									.findViewById(R.id.ImageView_Channel_Vod);
							// The video object rides on the view, so the click handler knows which
							// video to play.
							imageView.setTag(arrVideo[j]);
							TextView textview = ((TextView) view2.findViewById(R.id.text_name));
							textview.setText(arrVideo[j].VideoName);
							imageView.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									VideoBE be = (VideoBE) v
											.getTag();
									playStreaming(be);
								}
							});
							// Checked again for each video, so a stop in the middle of a channel
							// drops the rest of its thumbnails.
							if (!isThisFragmentRunning) {
								return;
							}
							if (getActivity() != null) {
								getActivity().runOnUiThread(new Runnable() {
									@Override
									public void run() {
										ImageLoader.getInstance().displayImage(
												imageUrl, imageView);
										videoGrid.addView(view2);
									}
								});
							}
						}
					}
					// The progress bar is hidden only when the loop finished without a stop and
					// the fragment is still attached.
					if (isThisFragmentRunning) {
						if (getActivity() != null) {
							getActivity().runOnUiThread(new Runnable() {
								@Override
								public void run() {
									if (progressBar.isShown()) {
										progressBar.setVisibility(View.INVISIBLE);
									}
								}
							});
						}
					}
				}
			}).start();
		} catch (Exception e) {
			// Covers only creating and starting the thread, not exceptions inside run.
			if (e != null && e.getMessage() != null) {
				Log.e(TAG_DEBUG, e.getMessage());
			}
		}
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// Set back to true, so a restarted fragment lets its next load proceed.
		isThisFragmentRunning = true;
		Log.d(TAG_DEBUG, getClass().toString() + " onStart");
	}
	
	@Override
	public void onPause() {
		super.onPause();
		Log.d(TAG_DEBUG, getClass().toString() + " onPause");
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void onStop() {
		super.onStop();
		Log.d(TAG_DEBUG, getClass().toString() + " onStop");
		// Workers see this at their next check; UI posts already queued still run.
		isThisFragmentRunning = false;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.d(TAG_DEBUG, getClass().toString() + " onDestroy");
		// Cleared here as well, for any path that reaches onDestroy.
		isThisFragmentRunning = false;
	}
	
	private void playStreaming(VideoBE be) {
		Intent intent = new Intent(getActivity(), MediaPlayerRVDActivity.class);
		Bundle arguments = new Bundle();
		// Type "3" with the serialized video; unlike live playback, no MEDIA_ID_KEY is sent.
		arguments.putString("MEDIA_TYPE_KEY", "3");
		arguments.putSerializable("MEDIA_OBJECT_KEY", be);
		intent.putExtras(arguments);
		startActivity(intent);
	}
}
