/*
 * Holds the channel group list fetched from the web service: loadData runs the task and waits for
 * its array, and getData returns whatever was last stored.
 */
package com.milalin.manager.live;

import android.content.Context;
import android.util.Log;

import com.milalin.R;
import com.milalin.be.ListChannelGroup_V2BE;
import com.milalin.task.live.ChannelGroup_GetListAll_ADPhone;

public class ListChannelGroup_V2Manager {
	private String TAG_DEBUG = "";
	public Context mContext;
	/**
	 * Starts empty, so getData before any load yields zero groups; a failed load leaves the
	 * previous array in place.
	 */
	public ListChannelGroup_V2BE[] arrList = new ListChannelGroup_V2BE[0];

	public ListChannelGroup_V2Manager(Context context) {
		mContext = context;
		TAG_DEBUG = mContext.getString(R.string.tag_debug);
	}

	public ListChannelGroup_V2BE[] getData() {
		return arrList;
	}

	public void loadData() {
		try {
			arrList = new ChannelGroup_GetListAll_ADPhone(mContext).execute(
					mContext.getString(R.string.webservice_url)).get();
		} catch (Exception e) {
			if (e != null && e.getMessage() != null) {
				Log.e(TAG_DEBUG, e.getMessage());
			}
		}
	}
}
