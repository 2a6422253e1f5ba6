/*
 * Base activity for the media player screens. loadInit stores the network provider's last known
 * location in private fields. activeGoogleAnalytics asks the application for its app tracker and
 * discards the returned value. Subclasses share the timing and control-type constants.
 */
package com.milalin.mediaplayer;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.app.FragmentActivity;

import com.milalin.utilities.MyApp;

public class MyBaseMediaPlayerActivity extends FragmentActivity
{
	protected static final int INTERVALUPDATEPROCESS = 1000;

	protected void loadInit()
	{
		// getLastKnownLocation can return null when the network provider has no fix, so location
		// may stay null after loadInit; it is private, so subclasses cannot read it.
		locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
	}
	
	protected void activeGoogleAnalytics()
	{
		MyApp application = (MyApp) getApplication();
		application.getTracker(MyApp.TrackerName.APP_TRACKER);
	}

    /* Variables */
	// The control type.
    public static final int RENDERER_COUNT = 2;
    public static final int TYPE_VIDEO = 0;
    public static final int TYPE_AUDIO = 1;

 	protected static final int USER_INTERACTION_TIMEOUT = 3000;
 	protected static final int MEDIA_CONTROL_TIMEOUT = 5000;
 	
 	// For get current location.
 	private LocationManager locationManager;
 	private Location location;
 	//END For get current location.
}
