/*
 * Shows the channels of one group in a grid and starts the live player when a cell is tapped. The
 * group id comes from the GROUP_ID_KEY argument set by LiveFragment's group button. onCreateView
 * only inflates the layout. Loading waits for onActivityCreated, because loadData finds the grid
 * through the activity's findViewById, which needs this fragment's view already attached.
 */
package com.milalin.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.milalin.MediaPlayerLiveActivity3;
import com.milalin.R;
import com.milalin.adapter.LiveGridViewAdapter;
import com.milalin.be.ListChannelBE;
import com.milalin.manager.live.ListChannelManager;

public class LiveGridFragment extends Fragment {
	public static final String FRAGMENT_TAG = "LIVE_LIST_FRAGMENT";
	public static String GROUP_ID_KEY = "GROUP_ID_KEY";
	public static String STREAMER_URL = "";
	public static String PATH = "";
	private GridView gridView;
	private ListChannelManager channelManager;
	private ListChannelBE[] arrLstChannel;
	private String TAG_DEBUG = "";
	/**
	 * Stays 0 when there are no arguments; getInt also yields 0 if the key is absent.
	 */
	private int GroupId = 0;

	public LiveGridFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		return inflater.inflate(R.layout.grid_live, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		loadData();
	}

	private void loadData() {
		if (getArguments() != null) {
			GroupId = getArguments().getInt(GROUP_ID_KEY);
		}
		channelManager = ListChannelManager.getInstance(getActivity());
		// Uses the shared manager from getInstance and fetches synchronously on the main thread.
		channelManager.loadData(GroupId);
		arrLstChannel = channelManager.getData();
		gridView = ((GridView) getActivity().findViewById(R.id.GridView_Live));
		gridView.setAdapter(new LiveGridViewAdapter(getActivity(),
				arrLstChannel));
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v,
					int position, long id) {
				// The position indexes arrLstChannel directly, which works because the adapter was
				// built from that same array.
				playStreaming(arrLstChannel[position]);
			}
		});
		gridView.requestFocus();
	}

	private void playStreaming(ListChannelBE be) {
		Intent intent = new Intent(getActivity(),
				MediaPlayerLiveActivity3.class);
		Bundle arguments = new Bundle();
		arguments.putString("MEDIA_TYPE_KEY", "1");
		arguments.putString("MEDIA_ID_KEY", "" + be.id);
		arguments.putSerializable("MEDIA_OBJECT_KEY", be);
		intent.putExtras(arguments);
		// Same extras as LiveFragment's playback: type "1", the id as a string and the serialized
		// channel.
		startActivity(intent);
	}
}
