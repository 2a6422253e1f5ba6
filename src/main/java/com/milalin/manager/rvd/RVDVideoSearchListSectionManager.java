package com.milalin.manager.rvd;

import android.content.Context;
import android.util.Log;

import com.milalin.R;
import com.milalin.be.VideoBE;
import com.milalin.task.rvd.RVDVideoListSectionTask;

/**
 *
 *
 * Class thực hiện việc quản lý dữ liệu section của Video
 *
 */
public class RVDVideoSearchListSectionManager
{

	/*
	 * Mảng chứa list Video sau khi truy vấn WS
	 */
	public static VideoBE[] arrVideo = new VideoBE[0];

	public Context mContext;

	private String TAG_DEBUG = "";

	/**
	 * Phương thức khởi tạo
	 */
	public RVDVideoSearchListSectionManager(Context context)
	{

		mContext = context;
		TAG_DEBUG = mContext.getString(R.string.tag_debug);
	}

	/**
	 * Trả về mảng list video sau khi load dữ liệu
	 * 
	 */
	public VideoBE[] getData()
	{
		// arrVideo is static, so this returns the last list loaded by any instance.
		return arrVideo;
	}

	/**
	 * Load dữ liệu vào mảng list video
	 */
	public void loadData(int VideoID)
	{
		try
		{
			// Waits for the result. If the task throws, arrVideo keeps its previous contents.
			arrVideo = new RVDVideoListSectionTask(mContext).execute(mContext.getString(R.string.webservice_url), "" + VideoID).get();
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

}
