/*
 * Sends a record call to the SOAP service with a user ID, a VOD ID and a status ID, plus two
 * decrypted resource strings, all on a background thread. The service's reply is discarded and
 * onPostExecute does nothing, so the caller learns nothing back from this task.
 */
package com.milalin.task.vod;

import android.content.Context;
import android.os.AsyncTask;

import com.milalin.R;
import com.milalin.utilities.Utilities;
import com.milalin.utilities.WebServiceKSoap;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;

public class CDRVODEndTask extends AsyncTask<String, Integer, Void> {
	private String TAG_DEBUG = "";

	private Boolean result = false;
	
	private Context mContext = null;

	public CDRVODEndTask(Context context) {
		mContext = context;
		
		TAG_DEBUG = mContext.getString(R.string.tag_debug);
	}

	@Override
	protected void onPostExecute(Void result) {
		
	}

	@Override
	protected Void doInBackground(String... params) {
		// Arguments are URL, user ID, VOD ID and status ID, the last three as decimal strings;
		// execute(url, "7", "42", "2") sends UserID 7, VODID 42 and CDRStatusID 2. A non-numeric
		// value makes parseInt throw here.
		USP_CDRVOD_End(params[0], Integer.parseInt(params[1]), Integer.parseInt(params[2]), Integer.parseInt(params[3]));
		return null;
	}
	
	private void USP_CDRVOD_End(String WebURL, int UserID, int VODID, int CDRStatusID){
		String MethodName	=	"USP_CDRVOD_End";
		String webServiceURL = 	WebURL;

		String userName = mContext.getString(R.string.vwsu);
		String password = mContext.getString(R.string.vwsp);
		
		// Create request
		SoapObject WSrequest = WebServiceKSoap.GetSoapObject(MethodName);
		
		PropertyInfo pi = new PropertyInfo();
		pi.setName("UserID");
		pi.setValue(UserID);
		pi.setType(PropertyInfo.INTEGER_CLASS);
		WSrequest.addProperty(pi);
		
		PropertyInfo pi1 = new PropertyInfo();
		pi1.setName("VODID");
		pi1.setValue(VODID);
		pi1.setType(PropertyInfo.INTEGER_CLASS);
		WSrequest.addProperty(pi1);
		
		PropertyInfo pi2 = new PropertyInfo();
		// Passed through unchanged; this class gives the status values no meaning of its own.
		pi2.setName("CDRStatusID");
		pi2.setValue(CDRStatusID);
		pi2.setType(PropertyInfo.INTEGER_CLASS);
		WSrequest.addProperty(pi2);
		
		PropertyInfo pi3 = new PropertyInfo();
		pi3.setName("arg98");
		pi3.setValue(Utilities.DecryptString(userName));
		pi3.setType(String.class);
		WSrequest.addProperty(pi3);
		
		PropertyInfo pi4 = new PropertyInfo();
		pi4.setName("arg99");
		pi4.setValue(Utilities.DecryptString(password));
		pi4.setType(String.class);
		WSrequest.addProperty(pi4);
		
		// Create envelope
		SoapSerializationEnvelope envelope = WebServiceKSoap.GetEnvelope(WSrequest);

		// Make the call
		WebServiceKSoap.MakeCallPrimitive(webServiceURL, envelope, WebServiceKSoap.NAMESPACE, MethodName);
		
		
	}
}
