/*
 * Fetches VOD lists from the web service in three ways: a channel range given by first and count,
 * the sections of one VOD, or the list from the GetTopByDeviceTypePack_ADPhone task. Each result
 * goes into the same arrList field, so getData returns whatever the last of them loaded. A fourth
 * method fetches a single VODBE by ID and returns it without touching arrList. Every call blocks
 * on its task and logs exceptions.
 */
package com.milalin.manager.vod;

import android.content.Context;
import android.util.Log;

import com.milalin.R;
import com.milalin.be.VODBE;
import com.milalin.task.vod.USP_VOD_GetUrlByVODIDTask;
import com.milalin.task.vod.VODVideoListSectionTask;
import com.milalin.task.vod.VODVideoListTask;
import com.milalin.task.vod.VOD_GetTopByDeviceTypePack_ADPhoneTask;

public class VODVideoManager {
	private static int FIRST = 1;
	private static int COUNT = 24;
	public static int TOTAL_RECORDS = 0;
	public static int TOTAL_PAGES = 0;
	public static int PAGE = 1;

	private String TAG_DEBUG = "";
	public VODBE[] arrList = new VODBE[0];
	public Context mContext;

	public VODVideoManager(Context c) {
		mContext = c;
		TAG_DEBUG = mContext.getString(R.string.tag_debug);
	}

	public VODBE[] getData() {
		return arrList;
	}

	/**
	 * first and count are passed through unchanged as strings; this method computes no paging
	 * itself.
	 */
	public void loadData(int channelId, int first, int count) {
		try {
			arrList = new VODVideoListTask(mContext).execute(
					mContext.getString(R.string.webservice_url), "" + channelId, "" + first, "" + count)
					.get();
		} catch (Exception e) {
			if (e != null && e.getMessage() != null) {
				Log.e(TAG_DEBUG, e.getMessage());
			}
		}
	}

	public void USP_VOD_GetListSection(int vodId) {
		try {
			arrList = new VODVideoListSectionTask(mContext).execute(
					mContext.getString(R.string.webservice_url), "" + vodId)
					.get();
		} catch (Exception e) {
			if (e != null && e.getMessage() != null) {
				Log.e(TAG_DEBUG, e.getMessage());
			}
		}
	}

	/**
	 * Returns arrList after writing it, so on failure the caller gets the list from any earlier
	 * load.
	 */
	public VODBE[] USP_VOD_GetTopByDeviceTypePack_ADPhone(int vodId) {
		try {
			arrList = new VOD_GetTopByDeviceTypePack_ADPhoneTask(mContext).execute(
					mContext.getString(R.string.webservice_url),
					"" + vodId).get();
		} catch (Exception e) {
			if (e != null && e.getMessage() != null) {
				Log.e(TAG_DEBUG, e.getMessage());
			}
		}
		return arrList;
	}
	
	public VODBE USP_VOD_GetUrlByVODID(int vodId) {
		VODBE be = new VODBE();
		try {
			be = new USP_VOD_GetUrlByVODIDTask(mContext)
					.execute(mContext.getString(R.string.webservice_url),
							"" + vodId)
					.get();
		} catch (Exception e) {
			if (e != null && e.getMessage() != null) {
				Log.e(TAG_DEBUG, e.getMessage());
			}
		}
		return be;
	}
	
}
