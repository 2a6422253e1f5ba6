package com.milalin.manager.rvd;

import android.content.Context;
import android.util.Log;

import com.milalin.R;
import com.milalin.be.VideoListChannelBE;
import com.milalin.task.rvd.RVDListChannelTask;

/**
 *
 *
 * Class thực hiện việc quản lý dữ liệu Channel
 *
 */
public class RVDListChannelManager
{

	/*
	 * Mảng chứa list Channel sau khi truy vấn WS
	 */
	public VideoListChannelBE[] arrList = new VideoListChannelBE[0];

	public Context mContext;

	private String TAG_DEBUG = "";

	/**
	 * Phương thức khởi tạo
	 */
	public RVDListChannelManager(Context context)
	{
		mContext = context;
		TAG_DEBUG = mContext.getString(R.string.tag_debug);
	}

	/**
	 * Trả về mảng list channel sau khi load dữ liệu
	 * 
	 */
	public VideoListChannelBE[] getData()
	{
		// Returns the empty array until a load succeeds.
		return arrList;
	}

	/**
	 * Load dữ liệu vào mảng list channel
	 */
	public void loadData()
	{
		try
		{
			// Waits for the task's result. If it throws, arrList keeps its previous contents and
			// getData returns those.
			arrList = new RVDListChannelTask(mContext).execute(mContext.getString(R.string.webservice_url)).get();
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
