/*
 * Reports the end of a session to a SOAP web service from a background thread. doInBackground
 * expects three strings: service URL, user id and status id. It parses the last two as integers
 * and passes them to USP_CDRSession_End. That method sends both ids with the credential pair
 * through MakeCallPrimitive and ignores the reply.
 */
package com.milalin.task.others;

import android.content.Context;
import android.os.AsyncTask;

import com.milalin.R;
import com.milalin.utilities.Utilities;
import com.milalin.utilities.WebServiceKSoap;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;

public class CDRSessionEndTask extends AsyncTask<String, Integer, Void> {
	private String TAG_DEBUG		    = "";
	private Context mContext;

	public CDRSessionEndTask(Context context) {
		mContext = context;
		TAG_DEBUG	= mContext.getString(R.string.tag_debug);
	}

	@Override
	protected Void doInBackground(String... params) {
		// Integer.parseInt throws NumberFormatException for input such as "12a" or null, and
		// nothing here catches it.
		USP_CDRSession_End(params[0], Integer.parseInt(params[1]), Integer.parseInt(params[2]));
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {

	}

	private void USP_CDRSession_End(String WebURL, int UserID, int CDRStatusID) {
		
		String MethodName = "USP_CDRSession_End";
		String webServiceURL = WebURL;
		String userName = mContext.getString(R.string.vwsu);
		String password = mContext.getString(R.string.vwsp);

		SoapObject WSrequest = WebServiceKSoap.GetSoapObject(MethodName);
		PropertyInfo pi;

		// Both ids are boxed ints declared with the integer type, ahead of the credential pair.
		pi = new PropertyInfo();
		pi.setName("UserID");
		pi.setValue(UserID);
		pi.setType(PropertyInfo.INTEGER_CLASS);
		WSrequest.addProperty(pi);
		
		pi = new PropertyInfo();
		pi.setName("CDRStatusID");
		pi.setValue(CDRStatusID);
		pi.setType(PropertyInfo.INTEGER_CLASS);
		WSrequest.addProperty(pi);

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
		// The reply is discarded, so the caller cannot tell whether the session end was stored.
		WebServiceKSoap.MakeCallPrimitive(webServiceURL, envelope, WebServiceKSoap.NAMESPACE, MethodName);

	}
}
