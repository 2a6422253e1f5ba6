/*
 * Asks a SOAP web service to check a phone number through its PhoneCheck method and returns the
 * answer as a Boolean. doInBackground forwards the service URL and the number to PhoneCheck.
 * PhoneCheck sends the number with the credential pair through MakeCallPrimitive and parses the
 * primitive reply.
 */
package com.milalin.task.others;

import android.content.Context;
import android.os.AsyncTask;

import com.milalin.R;
import com.milalin.be.BroadcastScheduleBE;
import com.milalin.utilities.Utilities;
import com.milalin.utilities.WebServiceKSoap;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;

public class CheckPhoneNumberTask extends AsyncTask<String, Void, Boolean> {
	private String TAG_DEBUG		= "";
	private Context mContext;			

	public CheckPhoneNumberTask(Context context) {
		mContext = context;
		TAG_DEBUG	= mContext.getString(R.string.tag_debug);
	}

	@Override
	protected void onPreExecute() {
		
	}
	
	@Override
	protected Boolean doInBackground(String... params) {
		// params[0] is the service URL and params[1] the phone number; no exception is caught
		// here.
		return PhoneCheck(params[0], params[1]);
	}
	
	@Override
	protected void onProgressUpdate(Void... progress) {
		
	}

	protected void onPostExecute(BroadcastScheduleBE[] result) {

	}
	
	public Boolean PhoneCheck(String WebURL, String phoneNumber) {
		String MethodName = "PhoneCheck";
		String webServiceURL = WebURL;
		String userName = mContext.getString(R.string.vwsu);
		String password = mContext.getString(R.string.vwsp);

		SoapObject WSrequest = WebServiceKSoap.GetSoapObject(MethodName);
		PropertyInfo pi;

		pi = new PropertyInfo();
		// The number is sent as a string, so leading zeros or a leading plus sign reach the
		// service unchanged.
		pi.setName("phoneNumber");
		pi.setValue(phoneNumber);
		pi.setType(PropertyInfo.STRING_CLASS);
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
		SoapPrimitive WSresponse = WebServiceKSoap.MakeCallPrimitive(webServiceURL, envelope, WebServiceKSoap.NAMESPACE, MethodName);

		// A null reply yields false; otherwise Boolean.parseBoolean gives true only for "true" in
		// any letter case, so "True" gives true while "1" or "yes" give false.
		return WSresponse == null ? false : Boolean.parseBoolean(WSresponse.toString());
	}
}
