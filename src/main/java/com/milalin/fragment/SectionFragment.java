/*
 * Shows the sections of a media item as a grid. The item arrives in the arguments under
 * "MEDIA_OBJECT_KEY": its name becomes the title and its ID drives the section fetch. Once the
 * activity is created, loadListSectionlist wires the activity's grid, runs the fetch on a worker
 * thread and installs the adapter on the UI thread. The host activity must implement
 * OnSectionSelectedListener, which onAttach checks, and it receives each clicked position.
 */
package com.milalin.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.milalin.R;
import com.milalin.adapter.VODListViewListSectionAdapter;
import com.milalin.be.VODBE;
import com.milalin.manager.vod.VODVideoManager;
import com.milalin.utilities.MyApp;

public class SectionFragment extends Fragment {
	
	private MyApp myApp;
	private GridView gridview;
	private VODBE  mVODBE;
	private OnSectionSelectedListener mListener;
	private TextView textview;

	/**
	 * Implemented by the host activity, which is called with the grid position of the clicked
	 * section.
	 */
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
        // Called here rather than in onCreateView because the grid is looked up through the
        // activity, and the title view found in onCreateView must already be set.
        loadListSectionlist();
    }
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
        try {
            mListener = (OnSectionSelectedListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnSectionSelectedListener");
        }
	}
	
	/**
	 * Written by the worker thread before it posts the runnable that reads it into the adapter.
	 */
	private VODBE[] arrLstListSection;
	
	private void loadListSectionlist(){		
		mVODBE = (VODBE)getArguments().getSerializable("MEDIA_OBJECT_KEY");
		textview.setText(Html.fromHtml(mVODBE.Name));

		// Initiate GridView
		gridview = (GridView) getActivity().findViewById(R.id.gridView_vod);
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				VODListViewListSectionAdapter adapter=(VODListViewListSectionAdapter)parent.getAdapter();
				adapter.setSelectedPosition(position);
				// Items appear only after the fetch has finished, so replacing mVODBE here cannot
				// change the ID that the fetch already read.
				SectionFragment.this.mVODBE = adapter.getItem(position);
				SectionFragment.this.mListener.OnSectionSelectedListener(position);
			}
		});	
		
		Thread backgroundThread = new Thread(new Runnable() {
			public void run() {
				VODVideoManager vodManager = new VODVideoManager(getActivity());			
				vodManager.USP_VOD_GetListSection(mVODBE.ID);				
				arrLstListSection = vodManager.getData();
				
				try {
					// If this throws, the exception is dropped and the grid stays without an
					// adapter. One such case is when the fragment is no longer attached and
					// getActivity() returns null.
					getActivity().runOnUiThread(new Runnable() {
						public void run() {
							// Setup Listview
							VODListViewListSectionAdapter adapter = new VODListViewListSectionAdapter(getActivity(), arrLstListSection);
							gridview.setAdapter(adapter);																																												
						}
					});
				} catch (Exception e) {							
				}	
			}
		});
		backgroundThread.start();
	}

	private String getProfileUrl(VODBE vodBE)
	{
		String url = vodBE.PathIOS;
		if(myApp != null) {
			if (myApp.profileVODType == MyApp.PROFILE_LOWEST) {
				url = vodBE.PathIOSLowest;
			} else
			{
				url = vodBE.PathIOS;
			}

		}
		return url;
	}

}
