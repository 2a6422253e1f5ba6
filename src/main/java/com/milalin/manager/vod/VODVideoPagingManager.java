/*
 * Pages through a VOD type's list on the web service, with page state held in static fields shared
 * by every instance. getCountPerPage sets the page size COUNT, and CalTotalPages turns
 * TOTAL_RECORDS, which is not set here, into TOTAL_PAGES. The move methods check bounds, adjust
 * PAGE and call loadData, which derives the first record from PAGE. A move returns true when it
 * started a load and false when it is already at the boundary.
 */
package com.milalin.manager.vod;

import android.content.Context;

import com.milalin.R;
import com.milalin.be.VODBE;
import com.milalin.task.others.PagingGetCountTask;
import com.milalin.task.vod.VODVideoListTask;

public class VODVideoPagingManager {
	private static int FIRST = 1;
	/**
	 * Zero until getCountPerPage runs (1 when that fails); paging and CalTotalPages need it nonzero.
	 */
	private static int COUNT = 0;
	public static int TOTAL_RECORDS = 0;
	public static int TOTAL_PAGES = 0;
	public static int PAGE = 1;

	private String TAG_DEBUG = "";
	public VODBE[] arrList = new VODBE[0];
	public Context mContext;

	private static VODVideoPagingManager sInstance;

	public VODVideoPagingManager(Context c) {
		mContext = c;

		TAG_DEBUG = mContext.getString(R.string.tag_debug);
	}

	public static VODVideoPagingManager getInstance(Context c) {
		if (sInstance == null) {
			sInstance = new VODVideoPagingManager(c);
		}
		return sInstance;
	}

	public VODBE[] getData() {
		return arrList;
	}

	public void resetPaging() {
		FIRST = 1;
		PAGE = 1;
	}

	/**
	 * With COUNT 24, 10 records give 1 page, 48 give 2, and 50 give 50 / 24 + 1 = 3.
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

	/**
	 * Also stores the result in FIRST, which moveFirst reads later; PAGE 3 with COUNT 24 gives 49.
	 */
	private int getFirst() {
		FIRST = (PAGE - 1) * COUNT + 1;
		return FIRST;
	}

	/**
	 * FIRST reflects the last loaded page, so this returns false when page 1 is already loaded or
	 * right after resetPaging.
	 */
	public Boolean moveFirst(int Id) {
		Boolean bResult;

		if (FIRST != 1) {
			PAGE = 1;
			loadData(Id);
			bResult = true;
		} else
			bResult = false;

		return bResult;
	}

	public Boolean movePrev(int Id) {
		Boolean bResult;

		if (PAGE > 1) {
			PAGE = PAGE - 1;
			loadData(Id);
			bResult = true;
		} else
			bResult = false;

		return bResult;
	}

	public Boolean moveNext(int Id) {
		Boolean bResult;

		if (PAGE < TOTAL_PAGES) {
			PAGE = PAGE + 1;
			loadData(Id);
			bResult = true;
		} else
			bResult = false;

		return bResult;
	}

	public Boolean moveLast(int Id) {
		Boolean bResult;

		if (PAGE < TOTAL_PAGES) {
			PAGE = TOTAL_PAGES;
			loadData(Id);
			bResult = true;
		} else
			bResult = false;

		return bResult;
	}

	public void loadData(int vodTypeID) {
		try {
			arrList = new VODVideoListTask(mContext).execute(
					mContext.getString(R.string.webservice_url), "" + vodTypeID, "" + getFirst(), "" + COUNT).get();
		} catch (Exception e) {
		}
	}

	public void getCountPerPage() {
		try {
			COUNT = new PagingGetCountTask(mContext).execute(
					mContext.getString(R.string.webservice_url)).get();
		} catch (Exception e) {
			// A failed or null result gives 1 a page, as the task answers when the service gives
			// nothing.
			COUNT = 1;
		}
	}
}
