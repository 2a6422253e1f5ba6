package com.milalin.manager.rvd;

import android.content.Context;
import android.util.Log;

import com.milalin.R;
import com.milalin.be.VideoBE;
import com.milalin.task.rvd.RVDVideoSearchTask;

/**
 *
 *
 * Class thực hiện việc quản lý dữ liệu cho VideoListView
 *
 */
public class RVDVideoSearchManager
{
	/*
	 * Mảng chứa dữ liệu sau khi load
	 */
	public static VideoBE[] arrVideo = new VideoBE[0];
	/*
	 * Thuộc tính phân trang
	 */
	private static int FIRST = 1;
	/**
	 * Paging state is static, so all instances share one position. Each page holds 24 rows.
	 */
	private static int COUNT = 24;
	public static int TOTAL_RECORDS = 0;
	public static int TOTAL_PAGES = 0;
	public static int PAGE = 1;

	private String TAG_DEBUG = "";

	public Context mContext;

	/**
	 * Phương thức khởi tạo
	 */
	public RVDVideoSearchManager(Context context)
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
		return arrVideo;
	}

	/**
	 * Phương thức đặt lại phân trang về trang đầu
	 */
	public void resetPaging()
	{
		FIRST = 1;
		PAGE = 1;
	}

	/**
	 * Phương thức tính tổng số trang để phân trang
	 * 
	 */
	public static void CalTotalPages()
	{
		// Set TOTAL_RECORDS before calling this. With COUNT 24, 0 or 10 records give 1 page, 48
		// give 2 and 50 give 3.
		if (TOTAL_RECORDS < COUNT)
		{
			TOTAL_PAGES = 1;
		} else if ((TOTAL_RECORDS % COUNT) != 0)
		{
			TOTAL_PAGES = (TOTAL_RECORDS / COUNT) + 1;
		} else
		{
			TOTAL_PAGES = (TOTAL_RECORDS / COUNT);
		}
	}

	/**
	 * Phương thức lấy dòng bắt đầu dựa vào giá trị của trang
	 * 
	 * @return vị trí bắt đầu
	 */
	private int getFirst()
	{

		// Gives a one-based start row and stores it in FIRST for moveFirst. For example, PAGE 2
		// gives 25.
		FIRST = (((PAGE - 1) * COUNT) + 1);
		return FIRST;
	}

	/**
	 * Phương thức chuyển đến trang đầu tiên
	 */
	public Boolean moveFirst(String search)
	{
		Boolean rs = false;
		// Skips loading when the last load already started at row 1.
		if (FIRST != 1)
		{
			PAGE = 1;
			loadData(search);
			rs = true;
		}
		return rs;
	}

	/**
	 * Phương thức chuyển đến trang trước đó
	 */
	public Boolean movePrev(String search)
	{
		Boolean rs = false;
		if (PAGE > 1)
		{
			// Update PAGE before loadData because getFirst reads it. True only means a load was
			// tried.
			PAGE--;
			loadData(search);
			rs = true;
		}
		return rs;
	}

	/**
	 * Phương thức chuyển đến trang kế sau
	 */
	public Boolean moveNext(String search)
	{
		Boolean rs = false;
		if (PAGE < TOTAL_PAGES)
		{
			PAGE++;
			loadData(search);
			rs = true;
		}
		return rs;
	}

	/**
	 * Phương thức chuyển đến trang cuối cùng
	 */
	public Boolean moveLast(String search)
	{
		Boolean rs = false;
		if (PAGE < TOTAL_PAGES)
		{
			PAGE = TOTAL_PAGES;
			loadData(search);
			rs = true;
		}
		return rs;
	}

	/**
	 * Phương thức load dữ liệu phân trang
	 */
	public void loadData(String search)
	{
		try
		{
			// Waits for the page. On failure the static arrVideo keeps the previous page, and
			// every instance sees that array.
			arrVideo = new RVDVideoSearchTask(mContext).execute(mContext.getString(R.string.webservice_url), search, "" + getFirst(), "" + COUNT)
					.get();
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
