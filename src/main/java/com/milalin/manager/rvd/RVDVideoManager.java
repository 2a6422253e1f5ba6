package com.milalin.manager.rvd;

import android.content.Context;
import android.util.Log;

import com.milalin.R;
import com.milalin.be.VideoBE;
import com.milalin.task.rvd.RVDVideoListSectionTask;
import com.milalin.task.rvd.RVDVideoListTask;
import com.milalin.task.rvd.RVDVideoListTop15Task;

/**
 *
 *
 * Class thực hiện việc quản lý dữ liệu cho VideoListView
 *
 */
public class RVDVideoManager
{

	/*
	 * Thuộc tính phân trang
	 */
	private static int FIRST = 1;
	private static int COUNT = 24;
	/**
	 * These fields are static, so every instance shares them.
	 */
	public static int TOTAL_RECORDS = 0;
	public static int TOTAL_PAGES = 0;
	public static int PAGE = 1;

	/*
	 * Mảng chứa dữ liệu sau khi load
	 */
	public VideoBE[] arrList = new VideoBE[0];

	private String TAG_DEBUG = "";

	public Context mContext;

	/**
	 * Phương thức khởi tạo
	 */
	public RVDVideoManager(Context context)
	{

		mContext = context;
		TAG_DEBUG = mContext.getString(R.string.tag_debug);
	}

	/**
	 * Phương thức trả về mảng chứa dữ liệu sau khi load xong
	 * 
	 */
	public VideoBE[] getData()
	{
		return arrList;
	}

	/**
	 * Phương thức load dữ liệu không phân trang
	 */
	public void loadData(int id, int first, int count)
	{

		try
		{
			// The caller supplies the row window directly; it does not come from the paging
			// fields.
			arrList = new RVDVideoListTask(mContext).execute(mContext.getString(R.string.webservice_url), "" + (id), "" + first, "" + count).get();

		} catch (Exception e)
		{
			if (e != null)
			{
				if (e.getMessage() != null)
				{
					Log.e(TAG_DEBUG, e.getMessage());
				}
			}

		}
	}

	public void USP_Video_GetListSection_Mobile(int id)
	{
		try
		{
			// This also overwrites arrList, so getData then returns this section list instead of
			// the last loadData result.
			arrList = new RVDVideoListSectionTask(mContext).execute(mContext.getString(R.string.webservice_url), "" + (id)).get();

		} catch (Exception e)
		{
			if (e != null)
			{
				if (e.getMessage() != null)
				{
					Log.e(TAG_DEBUG, e.getMessage());
				}
			}

		}

	}

	public VideoBE[] USP_Video_GetListByTypeTop15_Mobile(int id)
	{
		try
		{
			// The result is stored in arrList as well as returned. On failure the previous arrList
			// comes back.
			arrList = new RVDVideoListTop15Task(mContext).execute(mContext.getString(R.string.webservice_url), "" + (id)).get();

		} catch (Exception e)
		{
			if (e != null)
			{
				if (e.getMessage() != null)
				{
					Log.e(TAG_DEBUG, e.getMessage());
				}
			}

		}
		return arrList;
	}
}
