/*
 * Loads one channel's broadcast schedule for a date. doInBackground parses the channel ID from its
 * second argument and calls GetList, which sends USP_BroadcastSchedule_GetChannelDate with
 * ChannelID, BroadcastDate and the arg98/arg99 values. RetrieveFromSoap then maps each child of
 * the response to a BroadcastScheduleBE by reading its properties by position. Errors are logged
 * under the resource tag rather than thrown.
 */
package com.milalin.task.broadcastschedule;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.milalin.R;
import com.milalin.be.BroadcastScheduleBE;
import com.milalin.utilities.Utilities;
import com.milalin.utilities.WebServiceKSoap;

import java.text.SimpleDateFormat;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;

public class BroadcastScheduleTask extends AsyncTask<String, Void, BroadcastScheduleBE[]>
{
	private String TAG_DEBUG = "";
	private Context mContext;

	public BroadcastScheduleTask(Context context)
	{
		mContext = context;
		TAG_DEBUG = mContext.getString(R.string.tag_debug);
	}

	@Override
	protected void onPreExecute()
	{

	}

	@Override
	protected BroadcastScheduleBE[] doInBackground(String... args) 
	{
		BroadcastScheduleBE[] lst = null;
		try 
		{
			// args are the URL, the channel ID as decimal text, and the date; a non-numeric ID
			// such as "abc" throws NumberFormatException, caught below, so the task returns null
			// without calling the service.
			lst = GetList(args[0], Integer.parseInt(args[1]), args[2]);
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
	protected void onProgressUpdate(Void... progress)
	{
		;
	}

	@Override
	protected void onPostExecute(BroadcastScheduleBE[] result)
	{
		;
	}

	/* FIRE DATA AND RETRIEVE */
	public BroadcastScheduleBE[] GetList(String WebURL, int ChannelID, String BroadcastDate)
	{
		String MethodName = "USP_BroadcastSchedule_GetChannelDate";
		String webServiceURL = WebURL;
		String userName = mContext.getString(R.string.vwsu); 
		String password = mContext.getString(R.string.vwsp);

		/* SET PARAM */
		SoapObject WSrequest = WebServiceKSoap.GetSoapObject(MethodName);
		
		PropertyInfo propChannelID = new PropertyInfo();
		propChannelID.setName("ChannelID");
		propChannelID.setValue(ChannelID);
		// ChannelID is the only property declared as int; the other three are sent as strings.
		propChannelID.setType(int.class);
		WSrequest.addProperty(propChannelID);
		
		PropertyInfo propBroadcastDate = new PropertyInfo();
		propBroadcastDate.setName("BroadcastDate");
		propBroadcastDate.setValue(BroadcastDate);
		propBroadcastDate.setType(String.class);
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

	public BroadcastScheduleBE[] RetrieveFromSoap(SoapObject soap)
	{
		BroadcastScheduleBE[] lst = new BroadcastScheduleBE[0];
		if (soap == null)
		{
			Log.e(TAG_DEBUG, "Không có dữ liệu");
			// After cancel(true), AsyncTask calls onCancelled instead of onPostExecute, and the
			// zero-length array created above is returned.
			cancel(true);
		}
		else
		{
			lst = new BroadcastScheduleBE[soap.getPropertyCount()];

			// The pattern has no zone field, so times are read in the device's default time zone;
			// DateFormat.parse(String) ignores any text after the seconds, such as fractions or an
			// offset.
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
			try 
			{
				SoapObject pii ;
				for (int i = 0; i < lst.length; i++)
				{
					// Extract response
					pii = (SoapObject) soap.getProperty(i);
					// Create object
					BroadcastScheduleBE item = new BroadcastScheduleBE();
					// Fields are read by position, not name: 0 ID, 1 ChannelID, 2 begin, 3 end, 4
					// BeginDateTimeID, 5 Content, so the service must return them in this order. A
					// parse failure ends the loop and leaves that index and all later ones null.
					item.ID = Integer.parseInt(pii.getProperty(0).toString());
					item.ChannelID = Integer.parseInt(pii.getProperty(1).toString());
					item.BeginDateTime = formatter.parse(pii.getProperty(2).toString());
					item.EndDateTime = formatter.parse(pii.getProperty(3).toString());
					item.BeginDateTimeID = Integer.parseInt(pii.getProperty(4).toString());
					item.Content = pii.getProperty(5).toString();
					lst[i] = item; //add the items
				}
			}
			catch (Exception e) 
			{
				if (e != null && e.getMessage() != null)
				{
					Log.e(TAG_DEBUG, e.getMessage());
				}
			}
		}

		return lst;
	}
	/* END FIRE DATA AND RETRIEVE */
}
