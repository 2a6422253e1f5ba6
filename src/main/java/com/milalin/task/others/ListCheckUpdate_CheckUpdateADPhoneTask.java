/*
 * Fetches app update information from a SOAP web service in the background and maps the reply onto
 * one ListCheckUpdate_MobileBE. doInBackground passes the service URL to GetList. GetList sends
 * only the credential pair and hands the MakeCall reply to RetrieveFromSoap. RetrieveFromSoap
 * returns a new item even when the reply is null or parsing fails, so the result is a non-null
 * object whenever the call itself returns.
 */
package com.milalin.task.others;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.milalin.R;
import com.milalin.be.ListCheckUpdate_MobileBE;
import com.milalin.utilities.Utilities;
import com.milalin.utilities.WebServiceKSoap;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;

public class ListCheckUpdate_CheckUpdateADPhoneTask extends AsyncTask<String, Void, ListCheckUpdate_MobileBE> {
	private String TAG_DEBUG		= "";
	private Context mContext;

	public ListCheckUpdate_CheckUpdateADPhoneTask(Context context) {
		mContext = context;
		TAG_DEBUG	= mContext.getString(R.string.tag_debug);
	}

	@Override
	protected ListCheckUpdate_MobileBE doInBackground(String... params) {
		return GetList(params[0]);
	}

	@Override
	protected void onPreExecute() {

	}

	@Override
	protected void onPostExecute(ListCheckUpdate_MobileBE result) {

	}

	public ListCheckUpdate_MobileBE GetList(String WebURL) 
	{
		String MethodName = "USP_ListCheckUpdate_CheckADPhone";
		String webServiceURL = WebURL;
		String userName = mContext.getString(R.string.vwsu);
		String password = mContext.getString(R.string.vwsp);

		SoapObject WSrequest = WebServiceKSoap.GetSoapObject(MethodName);
		PropertyInfo pi;    

		pi = new PropertyInfo();
		pi.setName("arg98");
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

	public ListCheckUpdate_MobileBE RetrieveFromSoap(SoapObject soap) {        
		// The item is created first so that both the null-reply path and the parse-failure path
		// return it.
		ListCheckUpdate_MobileBE item = new ListCheckUpdate_MobileBE();
		if(soap == null){
			Log.e(TAG_DEBUG, getClass().getName() + " Không có dữ liệu");
			// Cancelling makes onCancelled run instead of onPostExecute; the untouched item is
			// still returned.
			this.cancel(true);
		}
		else{
			try {
				// i advances after each read, so fields map to positions 0 to 6 in order, and a
				// field added on the server shifts every later one.
				int i=0;
				item.id			= Integer.parseInt(soap.getProperty(i++).toString());
				item.name	    	= soap.getProperty(i++).toString();
				item.versionName= soap.getProperty(i++).toString();
				item.versionCode= Integer.parseInt(soap.getProperty(i++).toString());
				item.type		= soap.getProperty(i++).toString();
				// Only "true" in any case parses as true, so "1" leaves isUpdate false.
				item.isUpdate	= Boolean.parseBoolean(soap.getProperty(i++).toString());
				item.urlApp		= soap.getProperty(i++).toString();
			} catch (Exception e) {
				if(e != null && e.getMessage() != null) {
					Log.e(TAG_DEBUG, e.getMessage());
				}
			}
		}

		return item;
	}
}
