/*
 * Holds state for the whole process: static references to the main and splash activities, the
 * signed-in user and device fields, playback quality choices, and analytics trackers created on
 * demand. onCreate sets up the shared image loader once for the process. closeApp finishes the
 * activities it holds and ends the process.
 */
package com.milalin.utilities;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.milalin.R;
import com.milalin.be.ListPinBE;

import java.util.Date;
import java.util.HashMap;

public class MyApp extends Application {

	/**
	 * Main activity.
	 */
	public static Activity mainActivity;
	/**
	 * Splash activity
	 */
	public static Activity splashActivity;

	/**
	 * TAG web request for account info
	 */
	public static String TAG_ACCOUNT = "ACCOUNT";

	public static final String FOLDER_APP = "SCOLPHONE";
	public static String FILENAME_APP = "";
	public static final String DEVICE_TYPE_PHONE = "ADPHONE";

	/**
	 * Config
	 */
	public static class Config {
		public static final boolean DEVELOPER_MODE = false;
	}

	/**
	 * Quality levels rise from PROFILE_LOWEST 1 to PROFILE_HIGH 4, and the three profile fields
	 * below start at the lowest.
	 */
	public static final int PROFILE_LOWEST = 1;
	public static final int PROFILE_LOW = 2;
	public static final int PROFILE_MEDIUM = 3;
	public static final int PROFILE_HIGH = 4;

	public int profileLIVEType = PROFILE_LOWEST;
	public int profileVODType = PROFILE_LOWEST;
	public int profileRVDType = PROFILE_LOWEST;

	public String userName = "";
	public int userID = 0;
	public int khachHangID = 0;
	public String fullname = "";
	public Date userExpireDate = null;
	public String androidID = "";
	public String macAddress = "";
	public String macAddressWifi = "";
	public String iMEI = "";
	public ListPinBE listPinBE = new ListPinBE();
	/**
	 * Starts as MEDIAPLAYER_DEFAULT 0; MEDIAPLAYER_VITA 1 is the only other player value declared
	 * here.
	 */
	public int mediaPlayerType = MEDIAPLAYER_DEFAULT;

	/**
	 * 3 * 60 * 1000 gives 180000 ms, which is three minutes.
	 */
	public static final int IMAGE_CACHE_TIME = 3 * 60 * 1000; // Time in ms

	public static final int MEDIAPLAYER_DEFAULT = 0;
	public static final int MEDIAPLAYER_VITA = 1;
	public static final int MEDIA_LIVE_TYPE = 1;
	public static final int MEDIA_VOD_TYPE = 2;
	public static final int MEDIA_VIDEO_TYPE = 3;

	public static int GENERAL_TRACKER = 0;

	public static boolean isUnCaughtException = false;
	
	private static final String PROPERTY_ID = "UA-00000000-0";
	// TYPE ANALYTICS TRACKED
	public static enum TrackerName {
		APP_TRACKER, // TRACKER USED ONLY FOR THIS APP.
		GLOBAL_TRACKER, // TRACKER USED FOR ALL APPS FROM COMPANY.
		ECOMMERCE_TRACKER, // TRACKER USED ONLY FOR ECOMMERCE
							// ANALYTICS.
	}
	
	HashMap<TrackerName, Tracker> mTrackers = new HashMap<TrackerName, Tracker>();

	/**
	 * Each activity is finished only when it is set. System.exit then ends the whole process, so
	 * no code after this call runs.
	 */
	public static void closeApp() {
		if (mainActivity != null)
			mainActivity.finish();
		if (splashActivity != null)
			splashActivity.finish();
		System.exit(0);
	}

	/**
	 * Resets the login and device fields and gives listPinBE a new instance. fullname,
	 * khachHangID, the profile fields and mediaPlayerType keep their values.
	 */
	public void clearData() {
		userName = "";
		userID = 0;
		userExpireDate = null;
		androidID = "";
		macAddress = "";
		macAddressWifi = "";
		iMEI = "";
		listPinBE = new ListPinBE();
	}
	
	/**
	 * Creates at most one tracker per TrackerName and caches it in mTrackers. The method is
	 * synchronized so that two threads asking at once for the same name do not both create one.
	 * GLOBAL_TRACKER is built from PROPERTY_ID, and the other two from XML resources.
	 */
	synchronized public Tracker getTracker(TrackerName trackerId) {
		if(!mTrackers.containsKey(trackerId)) {
			GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
			Tracker t;
			if(trackerId == TrackerName.APP_TRACKER) {
				t = analytics.newTracker(R.xml.app_tracker);
			} else if (trackerId == TrackerName.GLOBAL_TRACKER) {
				t = analytics.newTracker(PROPERTY_ID);
			} else {
				t = analytics.newTracker(R.xml.ecommerce_tracker);
			}
			mTrackers.put(trackerId, t);
		}
		return mTrackers.get(trackerId);
	}

	@Override
	public void onCreate() {
		super.onCreate();

		// Application.onCreate runs before any activity, so ImageLoader is set up before any
		// screen uses it.
		initImageLoader(getApplicationContext());

	}

	public static void initImageLoader(Context context) {

		// Images are cached on disk and decoded as RGB_565 at two bytes per pixel. ic_logo is
		// shown when the URI is empty or loading fails.
		DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
				.cacheOnDisk(true).showImageForEmptyUri(R.drawable.ic_logo)
				.showImageOnFail(R.drawable.ic_logo)
				.bitmapConfig(Bitmap.Config.RGB_565).cacheOnDisk(true).build();

		// LIFO order loads the most recently requested image first, using one worker thread. Only
		// one size of each image is kept in memory.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context)
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.denyCacheImageMultipleSizesInMemory().threadPoolSize(1)
				.defaultDisplayImageOptions(defaultOptions).build();
		ImageLoader.getInstance().init(config);

	}

}
