package com.milalin.mediaplayer;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;

import android.content.Context;
import android.os.Build;

import com.milalin.utilities.Utilities;

/**
 * Helpers for the ExoPlayer screens.
 */
public class DemoUtil
{
	/**
	 * The user agent of the player's requests, e.g. "com.milalin/1.0 (Linux;Android 15)".
	 */
	public static String getUserAgent(Context context)
	{
		return context.getPackageName() + "/" + Utilities.getCurrentVersionApp(context) + " (Linux;Android "
				+ Build.VERSION.RELEASE + ")";
	}

	/**
	 * Keeps the cookies that the stream servers set, for their own later requests. One set
	 * before is left in place.
	 */
	public static void setDefaultCookieManager()
	{
		if (CookieHandler.getDefault() == null) {
			CookieHandler.setDefault(new CookieManager(null, CookiePolicy.ACCEPT_ORIGINAL_SERVER));
		}
	}
}
