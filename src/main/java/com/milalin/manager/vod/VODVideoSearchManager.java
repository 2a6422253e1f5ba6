/*
 * Searches VODs by name on the web service one page at a time, with a fixed page size of 24 and
 * page state in static fields shared by all instances. The move methods change PAGE and call
 * loadData, which computes the first record from PAGE. moveNext and moveLast act only when
 * CalTotalPages has turned TOTAL_RECORDS into a TOTAL_PAGES above the current page.
 */
package com.milalin.manager.vod;

import android.content.Context;
import android.util.Log;

import com.milalin.R;
import com.milalin.be.VODBE;
import com.milalin.task.vod.VODVideoSearchTask;

public class VODVideoSearchManager {
	public static VODBE[] arrVideo = new VODBE[0];

	private static int FIRST = 1;
	private static int COUNT = 24;
	
	public static int TOTAL_RECORDS = 0;
	public static int TOTAL_PAGES = 0;
	public static int PAGE = 1;

	private String TAG_DEBUG = "";
	public Context mContext;

	public VODVideoSearchManager(Context c) {
		mContext = c;

		TAG_DEBUG = mContext.getString(R.string.tag_debug);
	}

	public VODBE[] getData() {
		return arrVideo;
	}

	public void resetPaging() {
		FIRST = 1;
		PAGE = 1;
	}

	/**
	 * With COUNT 24, 0 to 23 records give 1 page, 24 give 1, and 25 give 2.
	 */
	public static void CalTotalPages() {
		if (TOTAL_RECORDS < COUNT) {
			TOTAL_PAGES = 1;
		} else if ((TOTAL_RECORDS % COUNT) != 0) {
			TOTAL_PAGES = TOTAL_RECORDS / COUNT + 1;
		} else {
			TOTAL_PAGES = TOTAL_RECORDS / COUNT;
		}
	}

	private int getFirst() {
		FIRST = (PAGE - 1) *  COUNT + 1;
		return FIRST;
	}

	public Boolean moveFirst(String VODName) {
		Boolean bResult;

		if (FIRST != 1) {
			PAGE = 1;
			loadData(VODName);
			bResult = true;
		} else
			bResult = false;

		return bResult;
	}
	
	public Boolean movePrev(String VODName) {
		Boolean bResult;

		if (PAGE > 1) {
			PAGE = PAGE - 1;
			loadData(VODName);
			bResult = true;
		} else	bResult = false;
		
		return bResult;
	}
	
	public Boolean moveNext(String VODName) {
		Boolean bResult;

		if (PAGE < TOTAL_PAGES) {
			PAGE = PAGE + 1;
			loadData(VODName);
			bResult = true;
		} else	bResult = false;
		
		return bResult;
	}
	
	public Boolean moveLast(String VODName) {
		Boolean bResult;

		if (PAGE < TOTAL_PAGES) {
			PAGE = TOTAL_PAGES;
			loadData(VODName);
			bResult = true;
		} else	bResult = false;

		return bResult;
	}
	
	/**
	 * Each call sends the same VODName with the first record of the current page; page 2 asks from
	 * record 25, 24 at a time.
	 */
	public void loadData(String VODName) {
		try {
			arrVideo = new VODVideoSearchTask(mContext).execute(mContext.getString(R.string.webservice_url), 
					VODName, "" + getFirst(), "" + COUNT).get();
		} catch (Exception e) {
			if (e != null && e.getMessage() != null) {
				Log.e(TAG_DEBUG, e.getMessage());
			}
		}
	}
}
