/*
 * Shows the sections of a video item in a grid. The VideoBE comes from the arguments under
 * "MEDIA_OBJECT_KEY", and its ID drives a fetch through RVDVideoManager on a worker thread; the
 * result becomes the grid's adapter on the UI thread. The name view is found but given no text
 * here. The host activity must implement OnSectionSelectedListener, which onAttach checks; a click
 * marks the row, keeps its item in mVideoBE and passes the position to the host.
 */
package com.milalin.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.milalin.R;
import com.milalin.adapter.RVDListViewListSectionAdapter;
import com.milalin.be.VideoBE;
import com.milalin.manager.rvd.RVDVideoManager;
import com.milalin.utilities.MyApp;

public class SectionFragmentRVD extends Fragment {
	
	private MyApp myApp;
	private GridView gridview;
	private VideoBE mVideoBE;
	private OnSectionSelectedListener mListener;
	private TextView textview;

	public interface OnSectionSelectedListener {
	    public void OnSectionSelectedListener(int position);
	}

	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_section, container, false);
        textview = (TextView)rootView.findViewById(R.id.name);

        return rootView;
    }
	@Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        loadListSectionlist();
    }
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
        try {
            // The cast fails at attach time with the activity named in the message, so a host
            // without the interface is caught before any click arrives.
            mListener = (OnSectionSelectedListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnSectionSelectedListener");
        }
	}
	
	private VideoBE[] arrLstListSection;
	
	private void loadListSectionlist(){


		mVideoBE = (VideoBE)getArguments().getSerializable("MEDIA_OBJECT_KEY");
		// Initiate GridView
		gridview = (GridView) getActivity().findViewById(R.id.gridView_vod);
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				RVDListViewListSectionAdapter adapter=(RVDListViewListSectionAdapter)parent.getAdapter();
				adapter.setSelectedPosition(position);
				SectionFragmentRVD.this.mVideoBE = adapter.getItem(position);

				SectionFragmentRVD.this.mListener.OnSectionSelectedListener(position);

			}
		});	
		
		Thread backgroundThread = new Thread(new Runnable() {
			public void run() {

				RVDVideoManager videoManager = new RVDVideoManager(getActivity());
                // Blocks the worker until the list is loaded. getData then returns it, filling
                // arrLstListSection before the UI runnable that reads it is posted.
                videoManager.USP_Video_GetListSection_Mobile(mVideoBE.ID);
				arrLstListSection = videoManager.getData();

				// Read once so that the check and the post use the same reference; when the
				// fragment is detached, no adapter is set.
				Activity activity = getActivity();
				if (activity == null) {
					// Fragment was detached while loading
					return;
				}
					activity.runOnUiThread(new Runnable() {
						public void run() {
							// Setup Listview
							RVDListViewListSectionAdapter adapter = new RVDListViewListSectionAdapter(getActivity(), arrLstListSection);
							gridview.setAdapter(adapter);																																												
						}
					});

			}
		});
		backgroundThread.start();
	}

	private String getProfileUrl(VideoBE videoBE)
	{
		// Starts from PathIOS and switches to PathIOSLowest only when myApp is set and
		// profileRVDType equals PROFILE_LOWEST.
		String url = videoBE.PathIOS;
		if(myApp != null) {
			if (myApp.profileRVDType == MyApp.PROFILE_LOWEST) {
				url = videoBE.PathIOSLowest;
			} else
			{
				url = videoBE.PathIOS;
			}

		}
		return url;
	}
}
