/*
 * Base fragment offering two helpers: loadInit stores the last known network location, and
 * loadUrlMediaContent asks VODVideoManager for a VOD's URL data.
 */
package com.milalin.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.location.Location;
import android.location.LocationManager;

/**
 * Base fragment with location and VOD URL helpers.
 */
public class MyBaseFragment extends Fragment {

	private Location location;
	private LocationManager locationManager;
	
	protected void loadInit() {
		locationManager = (LocationManager) getActivity().getSystemService(Activity.LOCATION_SERVICE);
		location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
	}
	
	/**
	 * If the lookup throws, the VODBE created first is returned instead.
	 */
	public com.milalin.be.VODBE loadUrlMediaContent(int vodID) {
		com.milalin.be.VODBE beTemp = new  com.milalin.be.VODBE();
		try {
			com.milalin.manager.vod.VODVideoManager vodManager = new  com.milalin.manager.vod.VODVideoManager(getActivity());
			beTemp = vodManager.USP_VOD_GetUrlByVODID(vodID);
		} catch (Exception e) {
		}
		
		
		return beTemp;
	}
}
