/*
 * Fetches all channel groups from USP_ChannelGroup_GetListAll_ADPhone on a background thread.
 * doInBackground passes the service URL to getList. getList builds a request that holds only the
 * arg98 and arg99 values, calls WebServiceKSoap.MakeCall and hands the reply to RetrieveFromSoap.
 * RetrieveFromSoap turns each child of the reply into a ListChannelGroup_V2BE with an ID and a
 * name. The UI-thread callbacks are empty, so a caller reads the array through get() or by calling
 * getList directly.
 */
package com.milalin.task.live;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.milalin.R;
import com.milalin.be.ListChannelGroup_V2BE;
import com.milalin.utilities.Utilities;
import com.milalin.utilities.WebServiceKSoap;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;

public class ChannelGroup_GetListAll_ADPhone extends AsyncTask<String, Void, ListChannelGroup_V2BE[]> {
	
	private Context mContext;
	private String TAG_DEBUG = "";

	public ChannelGroup_GetListAll_ADPhone(Context context){
		mContext = context;
		TAG_DEBUG = mContext.getString(R.string.tag_debug);
	}

	@Override
	protected void onPreExecute() {

	}

	@Override
	protected ListChannelGroup_V2BE[] doInBackground(String... params) {
		// Stays null when getList throws. RetrieveFromSoap itself returns an empty array when
		// there is no reply, so null and empty mean different outcomes.
		ListChannelGroup_V2BE[] lst = null;
		
		try {
			lst = getList(params[0]);
		} catch (Exception e) {
			if (e != null && e.getMessage() != null)
				Log.e(TAG_DEBUG, e.getMessage()); 
		}

		return lst;
	}

	@Override
	protected void onProgressUpdate(Void... progress) {

	}

	@Override
	protected void onPostExecute(ListChannelGroup_V2BE[] result) {

	}

	/**
	 * Public and synchronous: calling it directly runs the network call on the caller's thread.
	 */
	public ListChannelGroup_V2BE[] getList(String WebURL){
		String MethodName 						= "USP_ChannelGroup_GetListAll_ADPhone";
		String webServiceURL 					= WebURL;
		String userName 						= mContext.getString(R.string.vwsu);
		String password							= mContext.getString(R.string.vwsp);

		SoapObject WSrequest					= WebServiceKSoap.GetSoapObject(MethodName);

		PropertyInfo usernamePro 				= new PropertyInfo();
		usernamePro.setName("arg98");
		usernamePro.setValue(Utilities.DecryptString(userName));
		usernamePro.setType(PropertyInfo.STRING_CLASS);
		WSrequest.addProperty(usernamePro);

		PropertyInfo passwordPro 				= new PropertyInfo();
		passwordPro.setName("arg99");
		passwordPro.setValue(Utilities.DecryptString(password));
		passwordPro.setType(PropertyInfo.STRING_CLASS);
		WSrequest.addProperty(passwordPro);

		SoapSerializationEnvelope envelope		= WebServiceKSoap.GetEnvelope(WSrequest);

		SoapObject WSresponse					= WebServiceKSoap.MakeCall(webServiceURL, envelope, WebServiceKSoap.NAMESPACE, MethodName);

		return RetrieveFromSoap(WSresponse);
	}

	public ListChannelGroup_V2BE[] RetrieveFromSoap(SoapObject soap){
		ListChannelGroup_V2BE[] lst				= new ListChannelGroup_V2BE[0];

		if(soap == null){
			Log.e(TAG_DEBUG, "Không có dữ liệu");
			// Cancelling sets the task's cancelled state, and Android then calls onCancelled
			// instead of onPostExecute. The empty array is still returned.
			this.cancel(true);
		} else{
			// The array gets one slot per child of the reply; for example, a reply with 3 group
			// elements gives length 3.
			lst									= new ListChannelGroup_V2BE[soap.getPropertyCount()];
			// A single try wraps the whole loop. The first failure, such as a child that is not a
			// SoapObject, a missing GroupID or a non-numeric ID, ends the loop. That slot and
			// every later one stay null, while the array keeps its full length.
			try{
				for (int i=0; i < lst.length; i++) {
					SoapObject pii				= (SoapObject) soap.getProperty(i);
					ListChannelGroup_V2BE item	= new ListChannelGroup_V2BE();
					item.groupId				= Integer.parseInt(pii.getProperty("GroupID").toString());
					// Fields are looked up by name, so their order inside each child does not
					// matter.
					item.groupName				= pii.getProperty("GroupName").toString();
					lst[i] 						= item;
				}
			} catch (Exception e) {
				if (e != null && e.getMessage() != null)
					Log.e(TAG_DEBUG, e.getMessage()); 
			}
		}

		return lst;
	}
}
