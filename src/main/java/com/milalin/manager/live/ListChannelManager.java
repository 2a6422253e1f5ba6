/*
 * Keeps one channel array that three loaders overwrite: by group, all channels, or top channels of
 * a group, each waiting synchronously on its task. getData returns the array from whichever loader
 * last succeeded; a loader that throws logs the error and leaves the old array.
 */
package com.milalin.manager.live;

import android.content.Context;
import android.util.Log;

import com.milalin.R;
import com.milalin.be.ListChannelBE;
import com.milalin.task.live.Channel_GetByGroupId_Top_ADPhoneTask;
import com.milalin.task.live.ListChannelGetAllTask;
import com.milalin.task.live.ListChannel_GetListByGroupIdTask;

public class ListChannelManager {
	private String TAG_DEBUG = "";
	public Context mContext;
	/**
	 * Starts as an empty array, so getData before any load returns zero channels.
	 */
	public ListChannelBE[] arrList = new ListChannelBE[0];
	private static ListChannelManager sInstance = null;

	public ListChannelManager(Context context) {
		mContext = context;
		TAG_DEBUG = mContext.getString(R.string.tag_debug);
	}

	/**
	 * Lazily creates one shared instance with the first context passed; later contexts are
	 * ignored, though the public constructor still allows separate instances.
	 */
	public static ListChannelManager getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new ListChannelManager(context);
		}
		return sInstance;
	}

	public ListChannelBE[] getData() {
		return arrList;
	}

	public void loadData(int GroupId) {
		try {
			// The group ID is sent as text, so 3 becomes "3".
			arrList = new ListChannel_GetListByGroupIdTask(mContext).execute(
					mContext.getString(R.string.webservice_url), GroupId + "")
					.get();
		} catch (Exception e) {
			if (e != null && e.getMessage() != null) {
				Log.e(TAG_DEBUG, e.getMessage());
			}
		}
	}

	// ＜MOBILE＞　LẤY DANH SÁCH TẤT CẢ CÁC KÊNH TẠI TRANG TRỰC TIẾP
	public void getListChannel() {
		try {
			arrList = new ListChannelGetAllTask(mContext).execute(
					mContext.getString(R.string.webservice_url)).get();
		} catch (Exception e) {
			if (e != null && e.getMessage() != null) {
				Log.e(TAG_DEBUG, e.getMessage());
			}
		}
	}
	
	
	//ANDROID_PHONE_TOP_KENHTOP<START>
	public void Channel_GetByGroupId_Top_ADPhoneTask(int GroupId) {
		try {
			arrList = new Channel_GetByGroupId_Top_ADPhoneTask(mContext).execute(
					mContext.getString(R.string.webservice_url), GroupId + "").get();
		} catch (Exception e) {
			if (e != null && e.getMessage() != null) {
				Log.e(TAG_DEBUG, e.getMessage());
			}
		}
	}
	//ANDROID_PHONE_TOP_KENHTOP<END>
	
}
