/*
 * Fetches the full channel list from USP_Channel_GetListAll_ADPhone on a background thread.
 * doInBackground passes the service URL to GetAllChannels. GetAllChannels sends a request holding
 * only the arg98 and arg99 values and feeds the reply to RetrieveFromSoap. RetrieveFromSoap builds
 * one ListChannelBE per child by reading eleven fields by position, with the same layout as the
 * group-filtered channel task. Exceptions from the call are logged, and null is returned in their
 * place. onPostExecute is empty, so the array is read through get() or by calling GetAllChannels
 * directly.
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

public class ListChannelGetAllTask extends AsyncTask<String, Void, ListChannelBE[]> {

	private Context mContext;
	private String TAG_DEBUG = "";
	
	public ListChannelGetAllTask(Context context){
		mContext = context;
		TAG_DEBUG = mContext.getString(R.string.tag_debug);
	}
	
	@Override
	protected ListChannelBE[] doInBackground(String... params) {
		// Null signals that GetAllChannels threw. An empty array instead means the service gave no
		// reply object.
		ListChannelBE[] lst = null;
		
		try {
			lst = GetAllChannels(params[0]);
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
	protected void onPostExecute(ListChannelBE[] result) {
		
	}
	
	
	/**
	 * Public and synchronous, so calling it directly blocks the caller's thread for the whole web
	 * call.
	 */
	public ListChannelBE[] GetAllChannels(String WebURL){
		String MethodName 		= "USP_Channel_GetListAll_ADPhone";
		String webServiceURL 	= WebURL;
		String userName 		= mContext.getString(R.string.vwsu);
		String password			= mContext.getString(R.string.vwsp);
		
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
	
	public ListChannelBE[] RetrieveFromSoap(SoapObject soap){

		ListChannelBE[] listChannels				= new ListChannelBE[0];
			
		if(soap == null){
			Log.e(TAG_DEBUG, "Không có dữ liệu");
			// Cancellation makes Android call onCancelled rather than onPostExecute once
			// doInBackground returns.
			this.cancel(true);
		} else{
			// One slot per child; a reply with 10 channels gives an array of length 10, filled in
			// reply order.
			listChannels							= new ListChannelBE[soap.getPropertyCount()];
			for (int i=0, l = listChannels.length;i<l;i++)
			{
				try {
					SoapObject pii			= (SoapObject) soap.getProperty(i);
					ListChannelBE item		= new ListChannelBE();
					// Each child must carry at least 11 properties in this fixed order, with an
					// integer first. Otherwise the index lookup or parseInt throws.
					item.id 				= Integer.parseInt(pii.getProperty(0).toString());
					item.channelName 		= pii.getProperty(1).toString();
					item.imgLink 			= pii.getProperty(2).toString();
					item.imgMobile 			= pii.getProperty(3).toString();
					item.iconName 			= pii.getProperty(4).toString();
					item.channelNumberMobile= pii.getProperty(5).toString();
					item.urliOS				= pii.getProperty(6).toString();
					item.urliOSHigh			= pii.getProperty(7).toString();
					item.urliOSMedium		= pii.getProperty(8).toString();
					item.urliOSLow			= pii.getProperty(9).toString();
					item.urliOSLowest		= pii.getProperty(10).toString();
					listChannels[i] 		= item;
				} catch (Exception e) {
					if (e != null && e.getMessage() != null)
						Log.e(TAG_DEBUG, e.getMessage()); 
					// Parsing stops at the first bad child, so every slot from that index onward
					// stays null. For example, if child 6 of 10 fails, slots 0 to 5 hold items and
					// slots 6 to 9 are null.
					break;
				}
			}
		}
		return listChannels;
	}
}
