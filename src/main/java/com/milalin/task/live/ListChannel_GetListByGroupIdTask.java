/*
 * Fetches the channels of one group from a SOAP web service on a background thread and turns the
 * reply into an array of ListChannelBE. doInBackground passes its first two string parameters, the
 * service URL and the group id, to getList. getList builds the request, sends it through
 * WebServiceKSoap.MakeCall and hands the reply to RetrieveFromSoap. The lifecycle callbacks here
 * are empty, so nothing is done with the result inside this class.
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

public class ListChannel_GetListByGroupIdTask extends AsyncTask<String, Void, ListChannelBE[]> {
	private String TAG_DEBUG		= "";
	private Context mContext;			
	
	public ListChannel_GetListByGroupIdTask(Context context) {
		mContext = context;
		// The log tag is read from resources once in the constructor, so the Context must be
		// usable before any logging happens.
		TAG_DEBUG	= mContext.getString(R.string.tag_debug);
	}

	@Override
	protected void onPreExecute() {
		
	}

	@Override
	protected ListChannelBE[] doInBackground(String... params) {    	
		ListChannelBE[] lst = null;
		try {
			// params[0] is the service URL and params[1] the group id; passing fewer than two
			// throws ArrayIndexOutOfBoundsException, which is caught below and leaves the result
			// null.
			lst = getList(params[0], params[1]);
			
		} catch (Exception e) {
			if(e != null && e.getMessage() != null) {
				Log.e(TAG_DEBUG, e.getMessage());
			}
		}
		
		// Null when getList threw; otherwise the parsed array, which is empty when the reply was
		// null.
		return lst;
	}

	@Override
	protected void onProgressUpdate(Void... progress) {

	}

	@Override
	protected void onPostExecute(ListChannelBE[] result) {

	}
	
        public ListChannelBE[] getList(String WebURL, String GroupId)
	{
		// The same name is used for the request object and as the method name given to MakeCall.
		String MethodName = "USP_Channel_GetByGroupId_ADPhone";
		String webServiceURL = WebURL;
		String userName = mContext.getString(R.string.vwsu);
		String password = mContext.getString(R.string.vwsp);

		SoapObject WSrequest = WebServiceKSoap.GetSoapObject(MethodName);
		PropertyInfo pi;

		pi = new PropertyInfo();
		pi.setName("GroupId");
		pi.setValue(GroupId);
		// The group id keeps the caller's string value but is declared with the integer type in
		// the request.
		pi.setType(PropertyInfo.INTEGER_CLASS);
		WSrequest.addProperty(pi);

		pi = new PropertyInfo();
		pi.setName("arg98");
		// arg98 and arg99 carry the vwsu and vwsp resource strings after Utilities.DecryptString;
		// every task in this package sends this pair after its own parameters.
		pi.setValue(Utilities.DecryptString(userName));
		pi.setType(PropertyInfo.STRING_CLASS);
		WSrequest.addProperty(pi);

		pi = new PropertyInfo();
		pi.setName("arg99");
		pi.setValue(Utilities.DecryptString(password));
		pi.setType(PropertyInfo.STRING_CLASS);
		WSrequest.addProperty(pi);

		SoapSerializationEnvelope envelope = WebServiceKSoap.GetEnvelope(WSrequest);
		SoapObject WSresponse = WebServiceKSoap.MakeCall(webServiceURL, envelope,
				WebServiceKSoap.NAMESPACE, MethodName);

		return RetrieveFromSoap(WSresponse);
	}
	
        public ListChannelBE[] RetrieveFromSoap(SoapObject soap) {
		ListChannelBE[] lst = new ListChannelBE[0];
		if(soap != null) {
			// One slot per child of the reply, so a reply holding 3 channel elements gives an
			// array of length 3.
			lst = new ListChannelBE[soap.getPropertyCount()];
			for (int i = 0, length = lst.length; i < length; i++) {
				try {
					SoapObject pii = (SoapObject) soap.getProperty(i);
					
					ListChannelBE item = new ListChannelBE();
					// Fields are read by position 0 to 10, so the server's element order must
					// match; a missing position or a non-numeric id throws.
					item.id			= Integer.parseInt(pii.getProperty(0).toString());
					item.channelName = pii.getProperty(1).toString();
					item.imgLink	          = pii.getProperty(2).toString();
					item.imgMobile          = pii.getProperty(3).toString();
					item.iconName		        = pii.getProperty(4).toString();
					item.channelNumberMobile	= pii.getProperty(5).toString();
					item.urliOS			= pii.getProperty(6).toString();
					item.urliOSHigh			= pii.getProperty(7).toString();
					item.urliOSMedium		= pii.getProperty(8).toString();
					item.urliOSLow		= pii.getProperty(9).toString();
					item.urliOSLowest		= pii.getProperty(10).toString();
					lst[i] = item;
				} catch (Exception e) {
					if(e != null && e.getMessage() != null) {
						Log.e(TAG_DEBUG, e.getMessage());
					}
					// The first failing row ends the loop, so that slot and all later ones stay
					// null; if row 2 of 5 fails, slots 2 to 4 are null.
					break;
				}
			}
		}
		else{
			Log.e(TAG_DEBUG,"Không có dữ liệu");
			// A null reply marks the task cancelled, so onCancelled runs instead of onPostExecute,
			// yet the empty array is still returned.
			this.cancel(true);
		}
		return lst;
	}
}
