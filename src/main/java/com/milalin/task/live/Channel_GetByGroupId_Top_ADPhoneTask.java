/*
 * Fetches the channels that belong to one group from USP_Channel_GetByGroupId_Top_ADPhone on a
 * background thread. doInBackground takes the service URL and a group ID string and passes them to
 * getList. getList adds GroupId ahead of the arg98 and arg99 pair and calls
 * WebServiceKSoap.MakeCall. RetrieveFromSoap then reads each child of the reply by position into a
 * ListChannelBE. Any exception in getList is logged, and doInBackground returns null. The UI
 * callbacks do nothing, so a caller reads the result through get() or getList.
 */
package com.milalin.task.live;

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

public class Channel_GetByGroupId_Top_ADPhoneTask extends AsyncTask<String, Void, ListChannelBE[]> {
	private Context mContext;
	private String TAG_DEBUG 			= "";

	public Channel_GetByGroupId_Top_ADPhoneTask(Context context){
		mContext 						= context;
		TAG_DEBUG 						= mContext.getString(R.string.tag_debug);
	}

	@Override
	protected void onPreExecute() {

	}

	@Override
	protected ListChannelBE[] doInBackground(String... params) {
		ListChannelBE[] lst 			= null;
		
		try {
			// params[1] is passed through as a string and set as the GroupId value without being
			// parsed here.
			lst 						= getList(params[0], params[1]);
		} catch (Exception e) {
			if (e != null && e.getMessage() != null)
				Log.e(TAG_DEBUG, e.getMessage()); 
		}

		// Null means getList threw; an empty array means the reply was null.
		return lst;
	}

	@Override
	protected void onProgressUpdate(Void... progress) {

	}

	@Override
	protected void onPostExecute(ListChannelBE[] result) {

	}

	/**
	 * Public and blocking, so a direct call must not run on the main thread.
	 */
	public ListChannelBE[] getList(String WebURL, String GroupId){
		String MethodName 				= "USP_Channel_GetByGroupId_Top_ADPhone";
		String webServiceURL 			= WebURL;
		String userName 				= mContext.getString(R.string.vwsu);
		String password					= mContext.getString(R.string.vwsp);

		SoapObject WSrequest			= WebServiceKSoap.GetSoapObject(MethodName);

		PropertyInfo groupIdPro			= new PropertyInfo();
		groupIdPro.setName("GroupId");
		groupIdPro.setValue(GroupId);
		groupIdPro.setType(PropertyInfo.INTEGER_CLASS);
		WSrequest.addProperty(groupIdPro);

		PropertyInfo usernamePro		= new PropertyInfo();
		usernamePro.setName("arg98");
		usernamePro.setValue(Utilities.DecryptString(userName));
		usernamePro.setType(PropertyInfo.STRING_CLASS);
		WSrequest.addProperty(usernamePro);

		PropertyInfo passwordPro		= new PropertyInfo();
		passwordPro.setName("arg99");
		passwordPro.setValue(Utilities.DecryptString(password));
		passwordPro.setType(PropertyInfo.STRING_CLASS);
		WSrequest.addProperty(passwordPro);

		SoapSerializationEnvelope envelope		= WebServiceKSoap.GetEnvelope(WSrequest);
		SoapObject WSresponse					= WebServiceKSoap.MakeCall(webServiceURL, envelope, WebServiceKSoap.NAMESPACE, MethodName);
		return RetrieveFromSoap(WSresponse);
	}

	public ListChannelBE[] RetrieveFromSoap(SoapObject soap){
		ListChannelBE[] lst					= new ListChannelBE[0];

		if(soap == null){
			Log.e(TAG_DEBUG, "Không có dữ liệu");
			// Marks the task cancelled, so Android skips onPostExecute and calls onCancelled. The
			// empty array is still returned to the caller.
			this.cancel(true);
		} else{
			// The length comes from the number of children in the reply, so a reply with 4
			// channels yields 4 slots.
			lst								= new ListChannelBE[soap.getPropertyCount()];
			for (int i=0, l = lst.length;i<l;i++)
			{
				try {
					SoapObject pii			= (SoapObject) soap.getProperty(i);
					ListChannelBE item		= new ListChannelBE();
					// Fields are read by position 0 to 10, not by name, so the server must list
					// them in exactly this order. A child with fewer than 11 properties throws at
					// the first missing index, and a non-numeric first field fails in parseInt.
					item.id					= Integer.parseInt(pii.getProperty(0).toString());
					item.channelName		= pii.getProperty(1).toString();
					item.imgLink			= pii.getProperty(2).toString();
					item.imgMobile			= pii.getProperty(3).toString();
					item.iconName			= pii.getProperty(4).toString();
					item.channelNumberMobile= pii.getProperty(5).toString();
					item.urliOS				= pii.getProperty(6).toString();
					item.urliOSHigh			= pii.getProperty(7).toString();
					item.urliOSMedium		= pii.getProperty(8).toString();
					item.urliOSLow			= pii.getProperty(9).toString();
					item.urliOSLowest		= pii.getProperty(10).toString();
					lst[i] 					= item;
				} catch (Exception e) {
					if (e != null && e.getMessage() != null)
						Log.e(TAG_DEBUG, e.getMessage()); 
					// Parsing stops at the first bad child but the array length does not change.
					// With 5 children and the third bad, slots 0 and 1 hold items and slots 2 to 4
					// stay null.
					break;
				}
			}
		}

		return lst;
	}
}
