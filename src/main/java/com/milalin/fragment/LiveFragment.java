/*
 * Lists live channel groups as rows; each row has a button that opens LiveGridFragment for that
 * group and a strip of channel thumbnails that start playback when tapped. onCreateView inflates
 * the layout and posts loadData 500 ms later through a Handler, which onDestroyView clears.
 * loadData fetches the groups on the main thread and builds one row per group into both the
 * container and arrLstViewRow. loadRowChild then fetches each group's channels on a worker thread
 * and posts each thumbnail into the row at the same index. The order of arrListChannelGroup and
 * arrLstViewRow must therefore match.
 */
package com.milalin.fragment;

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
import com.milalin.MediaPlayerLiveActivity3;
import com.milalin.R;
import com.milalin.be.ListChannelBE;
import com.milalin.be.ListChannelGroup_V2BE;
import com.milalin.manager.live.ListChannelGroup_V2Manager;
import com.milalin.manager.live.ListChannelManager;

import java.util.ArrayList;

public class LiveFragment extends Fragment {
	public static final String FRAGMENT_TAG = "LIVE_FRAGMENT";
	public static String STREAMER_URL = "";
	public static String PATH = "";
	private LinearLayout linearLayout;
	private ListChannelGroup_V2Manager groupManager;
	private ProgressBar progressBar;
	/**
	 * Set from a string resource in onCreateView, so the first log call in that method still uses
	 * this initial value.
	 */
	private String TAG_DEBUG = "";
	/**
	 * Replaced in loadData and read by the worker in loadRowChild; group i belongs to row i of
	 * arrLstViewRow.
	 */
	private ListChannelGroup_V2BE[] arrListChannelGroup = new ListChannelGroup_V2BE[0];
	private ArrayList<View> arrLstViewRow = new ArrayList<View>();
	/**
	 * Kept as a field so that onDestroyView can remove the load it posted.
	 */
	private Handler handler;

	public LiveFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.d(TAG_DEBUG, "onCreateView");
		View rootView = inflater.inflate(R.layout.fragment_live, container,
				false);
		linearLayout = (LinearLayout) rootView
				.findViewById(R.id.Live_Container);
		progressBar = (ProgressBar) rootView
				.findViewById(R.id.Progressbar_Loading);
		TAG_DEBUG = getString(R.string.tag_debug);
		// Created on the main thread, the Handler runs loadData there 500 ms after the view is
		// returned.
		waitloading();
		return rootView;
	}

	protected void waitloading() {
		handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				loadData();
			}
		}, 500);
	}

	@Override
	public void onResume() {
		super.onResume();
		Log.d(TAG_DEBUG, "onResume");
	}

	/** The load posted for this view goes with it; a new view posts again. */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		handler.removeCallbacksAndMessages(null);
	}

	private void loadData() {
		// Emptied first, so that a view made again on return from the back stack gets rows from 0.
		arrLstViewRow.clear();
		LayoutInflater layoutInflater = (LayoutInflater) getActivity()
				.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		groupManager = new ListChannelGroup_V2Manager(getActivity());
		// The group fetch runs synchronously on the main thread, before any row is built.
		groupManager.loadData();
		arrListChannelGroup = groupManager.getData();
		for (ListChannelGroup_V2BE listChannelGroup_V2BE : arrListChannelGroup) {
			View view = layoutInflater.inflate(R.layout.row_live, null);
			TextView textview = ((TextView) view
					.findViewById(R.id.Button_ChannelGroup));
			textview.setText(listChannelGroup_V2BE.groupName);
			textview.setTag(listChannelGroup_V2BE.groupId);
			Button bt = (Button) view.findViewById(R.id.Button_Group);
			// onClick turns this tag back into an int through toString and parseInt, so a group id
			// of 7 becomes "7" and then 7 under GROUP_ID_KEY.
			bt.setTag(listChannelGroup_V2BE.groupId);
			bt.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					LiveGridFragment fragment = new LiveGridFragment();
					Bundle arguments = new Bundle();
					arguments.putInt(LiveGridFragment.GROUP_ID_KEY, Integer
							.parseInt(v.getTag().toString()));
					fragment.setArguments(arguments);
					if (fragment != null) {
						((MainActivity) getActivity()).showFragment(fragment,
								LiveGridFragment.FRAGMENT_TAG);
					}
				}
			});

			linearLayout.addView(view);
			// The list index must equal the group's index in arrListChannelGroup, because
			// loadRowChild looks rows up by position.
			arrLstViewRow.add(view);
		}
		// Started only after every row exists, since the worker calls get(i) on arrLstViewRow.
		loadRowChild(layoutInflater);
	}

	private void loadRowChild(final LayoutInflater layoutInflater) {
		try {
			// Taken here, as getActivity() turns null on the worker once the fragment is detached.
			final Activity activity = getActivity();
			new Thread(new Runnable() {
				public void run() {
					// Counts groups so that each group's thumbnails go into its own row.
					int i = 0;
					for (ListChannelGroup_V2BE listChannelGroup_V2BE : arrListChannelGroup) {
						final GridLayout channelGrid = ((GridLayout) arrLstViewRow
								.get(i).findViewById(
										R.id.Slider_Container_Channel));
						ListChannelManager channelManager = new ListChannelManager(
								activity);
						// One fetch per group, run one after another on this worker thread.
						channelManager
								.Channel_GetByGroupId_Top_ADPhoneTask(listChannelGroup_V2BE.groupId);
						ListChannelBE[] arrListChannel = channelManager.getData();
						for (final ListChannelBE listChannelBE : arrListChannel) {
							final View view2 = layoutInflater.inflate(
									R.layout.row_live_child, null);
							final String channelImg = listChannelBE.imgMobile;
							final ImageView imageView = (ImageView) view2
									.findViewById(R.id.ImageView_Channel_Live);
							// The channel object rides on the view, so the click handler knows
							// which channel to play.
							imageView.setTag(listChannelBE);
							imageView.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									ListChannelBE be = (ListChannelBE) v
											.getTag();
									playStreaming(be);
								}
							});
							// Checked for each thumbnail; once the fragment is detached, the
							// remaining thumbnails of this pass are not posted.
							if (getActivity() != null) {
								getActivity().runOnUiThread(new Runnable() {
									@Override
									public void run() {
										ImageLoader.getInstance().displayImage(
												channelImg, imageView);
										channelGrid.addView(view2);
									}
								});
							}
						}
						// Advanced only after all channels of a group, so the next group maps to
						// the next row.
						++i;
					}
					// The progress bar is hidden only after every group has been processed, and
					// only while the fragment is still attached.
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
			}).start();
		} catch (Exception e) {
			// Catches only what is thrown while creating or starting the thread; exceptions inside
			// the worker's run are not caught here.
			if (e != null && e.getMessage() != null) {
				Log.e(TAG_DEBUG, e.getMessage());
			}
		}
	}

	/**
	 * Sends a fixed media type "1", the channel id as a string and the whole channel object to the
	 * live player.
	 */
	private void playStreaming(ListChannelBE be) {
		Intent intent = new Intent(getActivity(),
				MediaPlayerLiveActivity3.class);
		Bundle arguments = new Bundle();
		arguments.putString("MEDIA_TYPE_KEY", "1");
		arguments.putString("MEDIA_ID_KEY", "" + be.id);
		arguments.putSerializable("MEDIA_OBJECT_KEY", be);
		intent.putExtras(arguments);
		startActivity(intent);
	}
}
