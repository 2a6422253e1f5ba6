package com.milalin.manager.rvd;

import android.content.Context;
import android.util.Log;

import com.milalin.R;
import com.milalin.be.VideoBE;
import com.milalin.task.others.PagingGetCountTask;
import com.milalin.task.rvd.RVDVideoListTask;

/**
 *
 *
 * Class thực hiện việc quản lý dữ liệu cho VideoListView
 *
 */
public class RVDVideoPagingManager
{

	/*
	 * Thuộc tính phân trang
	 */
	private static int FIRST = 1;
	/**
	 * This is static and shared by all instances. It stays 0 until getCountPerPage runs (1 when
	 * that fails), and getFirst and CalTotalPages depend on it, so call getCountPerPage first.
	 */
	private static int COUNT = 0;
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
	public RVDVideoPagingManager(Context context)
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

		// Gives a one-based start row and stores it in FIRST, which moveFirst reads. For example,
		// PAGE 3 with COUNT 24 gives 49.
		FIRST = (((PAGE - 1) * COUNT) + 1);
		return FIRST;
	}

	/**
	 * Phương thức chuyển đến trang đầu tiên
	 */
	public Boolean moveFirst(int id)
	{
		Boolean rs = false;
		// FIRST holds the start of the last load, so nothing reloads when already on page one.
		// resetPaging also sets it to 1.
		if (FIRST != 1)
		{
			PAGE = 1;
			loadData(id);
			rs = true;
		}
		return rs;
	}

	/**
	 * Phương thức chuyển đến trang trước đó
	 */
	public Boolean movePrev(int id)
	{
		Boolean rs = false;
		if (PAGE > 1)
		{
			// PAGE changes before loadData because getFirst reads it. True means a load was
			// attempted, not that it succeeded.
			PAGE--;
			loadData(id);
			rs = true;
		}
		return rs;
	}

	/**
	 * Phương thức chuyển đến trang kế sau
	 */
	public Boolean moveNext(int id)
	{
		Boolean rs = false;
		if (PAGE < TOTAL_PAGES)
		{
			PAGE++;
			loadData(id);
			rs = true;
		}
		return rs;
	}

	/**
	 * Phương thức chuyển đến trang cuối cùng
	 */
	public Boolean moveLast(int id)
	{
		Boolean rs = false;
		if (PAGE < TOTAL_PAGES)
		{
			PAGE = TOTAL_PAGES;
			loadData(id);
			rs = true;
		}
		return rs;
	}

	/**
	 * Phương thức load dữ liệu phân trang
	 */
	public void loadData(int id)
	{
		try
		{
			arrList = new RVDVideoListTask(mContext).execute(mContext.getString(R.string.webservice_url), "" + (id), "" + getFirst(), "" + COUNT)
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

	/**
	 * Phương thức lấy số lượng record trên mỗi trang
	 */
	public void getCountPerPage()
	{
		try
		{
			COUNT = new PagingGetCountTask(mContext).execute(mContext.getString(R.string.webservice_url)).get();
		} catch (Exception e)
		{
			// A failed call gives 1 a page, as the task answers when the service gives nothing.
			COUNT = 1;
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
