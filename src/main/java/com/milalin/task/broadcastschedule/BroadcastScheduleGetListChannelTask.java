/*
 * Fetches the channels listed in the broadcast schedule for a date. doInBackground takes the
 * service URL and date, and getList sends USP_ListChannel_GetInSchedule with the date and the
 * arg98/arg99 values. RetrieveFromSoap turns each child of the response into a ListChannelBE with
 * its ID and name. Errors are logged under the resource tag instead of being thrown.
 */
package com.milalin.task.broadcastschedule;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.milalin.R;
import com.milalin.be.ListChannelBE;
import com.milalin.utilities.Utilities;
import com.milalin.utilities.WebServiceKSoap;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;

public class BroadcastScheduleGetListChannelTask extends AsyncTask<String, Void, ListChannelBE[]>
{
	private String TAG_DEBUG = "";
	private Context mContext;

	public BroadcastScheduleGetListChannelTask(Context context)
	{
		mContext = context;
		TAG_DEBUG = mContext.getString(R.string.tag_debug);
	}

	@Override
	protected void onPreExecute() 
	{

	}

	@Override
	protected ListChannelBE[] doInBackground(String... args) 
	{
		ListChannelBE[] lst = null;
		try 
		{
			// Any exception here, including fewer than two args, leaves lst null, whereas a null
			// service response yields an empty array from RetrieveFromSoap, so callers can receive
			// either.
			lst = getList(args[0], args[1]);
		}
		catch (Exception e)
		{
			if (e != null && e.getMessage() != null)
			{
				Log.e(TAG_DEBUG, e.getMessage());
			}
		}

		return lst;
	}

	@Override
	protected void onPostExecute(ListChannelBE[] result)
	{
		;
	}

	/* FIRE DATA AND RETRIEVE */
	public ListChannelBE[] getList(String WebURL, String BroadcastDate)
	{
		String MethodName = "USP_ListChannel_GetInSchedule";
		String webServiceURL = WebURL;
		String userName = mContext.getString(R.string.vwsu); 
		String password = mContext.getString(R.string.vwsp);

		/* SET PARAM */
		SoapObject WSrequest = WebServiceKSoap.GetSoapObject(MethodName);
		
		PropertyInfo propBroadcastDate = new PropertyInfo();
		propBroadcastDate.setName("BroadcastDate");
		propBroadcastDate.setValue(BroadcastDate);
		propBroadcastDate.setType(PropertyInfo.STRING_CLASS);
		WSrequest.addProperty(propBroadcastDate); 
		
		PropertyInfo propArg98 = new PropertyInfo();
		propArg98.setName("arg98");
		propArg98.setValue(Utilities.DecryptString(userName));
		propArg98.setType(PropertyInfo.STRING_CLASS);
		WSrequest.addProperty(propArg98);
		
		PropertyInfo propArg99 = new PropertyInfo();
		propArg99.setName("arg99");
		propArg99.setValue(Utilities.DecryptString(password));
		propArg99.setType(PropertyInfo.STRING_CLASS);
		WSrequest.addProperty(propArg99); 
		/* END SET PARAM */

		// Make the actual call
		SoapSerializationEnvelope envelope = WebServiceKSoap.GetEnvelope(WSrequest);
		SoapObject WSresponse = WebServiceKSoap.MakeCall(webServiceURL, envelope, WebServiceKSoap.NAMESPACE, MethodName);
		
		// Retrieve the results
		return RetrieveFromSoap(WSresponse);
	}

	public ListChannelBE[] RetrieveFromSoap(SoapObject soap)
	{
		ListChannelBE[] lst = new ListChannelBE[0];
		if (soap == null)
		{
			Log.e(TAG_DEBUG, "Không có dữ liệu");
			// Cancelling makes AsyncTask deliver onCancelled rather than onPostExecute; returning
			// early keeps the sizing and loop below from touching a null response.
			cancel(true);
			return lst;
		}

		// The array is sized from the response's child count before parsing, so a failure part way
		// leaves later slots null: with five children and a non-numeric ID in the third, indices 2
		// to 4 stay null.
		lst = new ListChannelBE[soap.getPropertyCount()];

		try 
		{
			SoapObject pii ;
			for (int i = 0, length = lst.length; i < length; i++)
			{
				// Extract response
				pii = (SoapObject) soap.getProperty(i);

				// Create object
				ListChannelBE item = new ListChannelBE();
				// Children are read by element name, so ID must parse as an int and
				// ListChannelName must be present; otherwise the loop stops at that child.
				item.id = Integer.parseInt(pii.getProperty("ID").toString());
				item.channelName = pii.getProperty("ListChannelName").toString();

				lst[i] = item;
			}
		}
		catch (Exception e) 
		{
			if (e != null && e.getMessage() != null)
			{
				Log.e(TAG_DEBUG, e.getMessage());
			}
		}
		
		return lst;
	}
	/* END FIRE DATA AND RETRIEVE */
}
