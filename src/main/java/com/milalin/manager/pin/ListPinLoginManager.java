/*
 * Calls ListPinLoginCreateTask against the web service URL and waits for its ListPinBE, caching it
 * in listPinBE.
 */
package com.milalin.manager.pin;

import android.content.Context;
import android.util.Log;

import com.milalin.R;
import com.milalin.be.ListPinBE;
import com.milalin.task.others.ListPinLoginCreateTask;

public class ListPinLoginManager
{

	public ListPinBE listPinBE = new ListPinBE();
	private String TAG_DEBUG = "";

	public Context mContext;

	// *********************************************************************************
	// Constructor
	// *********************************************************************************
	public ListPinLoginManager(Context context)
	{

		mContext = context;
		TAG_DEBUG = mContext.getString(R.string.tag_debug);
	}

	public ListPinBE USP_ListPINLogin_Create()
	{

		try
		{
			listPinBE = new ListPinLoginCreateTask(mContext).execute(mContext.getString(R.string.webservice_url)).get();
		} catch (Exception e)
		{
			// On failure the message is logged and listPinBE keeps its earlier value: the last
			// good result, or the empty one built at construction.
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
}
