/*
 * Wraps four web service calls on PIN data, each given the service URL from resources as its first
 * argument. USP_GetGenPIN and USP_PhoneCheck block on get() for the task's result, while the
 * update-date and delete calls start their task and return at once. Errors are only logged, under
 * the tag read in the constructor.
 */
package com.milalin.manager.pin;

import android.content.Context;
import android.util.Log;

import com.milalin.R;
import com.milalin.be.ListPinBE;
import com.milalin.task.others.CheckPhoneNumberTask;
import com.milalin.task.others.ListPinAcceptDeleteTask;
import com.milalin.task.others.ListPinAcceptUpdateDateTask;
import com.milalin.task.others.ListPinGetGenPinTask;

/**
 *
 * Class thực hiện việc quản lý dữ liệu PIN
 *
 */
public class ListPinManager
{

	public ListPinBE listPinBE = new ListPinBE();
	private String TAG_DEBUG = "";

	public Context mContext;

	// *********************************************************************************
	// Constructor
	// *********************************************************************************
	public ListPinManager(Context context)
	{

		mContext = context;
		// The context must be non-null here and stay usable, since every later call reads the
		// service URL from it.
		TAG_DEBUG = mContext.getString(R.string.tag_debug);
	}

	public ListPinBE USP_GetGenPIN(String username, String macAddress, String androidID, String macAddressWifi, String iMEI, String userID)
	{

		try
		{
			// Waits for the task to finish. On any exception an empty ListPinBE is returned, not an
			// earlier call's result.
			listPinBE = new ListPinGetGenPinTask(mContext).execute(mContext.getString(R.string.webservice_url), username, macAddress, androidID,
					macAddressWifi, iMEI, userID).get();
		} catch (Exception e)
		{
			listPinBE = new ListPinBE();
			if (e != null)
			{
				if (e.getMessage() != null)
				{
					Log.e(TAG_DEBUG, e.getMessage());
				}
			}

		}

		return listPinBE;

	}

	public void USP_ListPINAccept_Update_UpdateDate(int ID)
	{
		try
		{
			// ID is sent as its decimal string; get() is not called, so only exceptions raised
			// while starting the task reach this catch.
			new ListPinAcceptUpdateDateTask(mContext).execute(mContext.getString(R.string.webservice_url), "" + ID);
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

	public void USP_ListPINDeleteByID(int ID)
	{
		try
		{
			new ListPinAcceptDeleteTask(mContext).execute(mContext.getString(R.string.webservice_url), "" + ID);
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

	public Boolean USP_PhoneCheck(String PhoneNum)
	{
		// Starts as false, so a check whose task throws or is interrupted reports false to the
		// caller.
		Boolean result = false;
		try
		{
			result = new CheckPhoneNumberTask(mContext).execute(mContext.getString(R.string.webservice_url), PhoneNum).get();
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
		return result;
	}

}
