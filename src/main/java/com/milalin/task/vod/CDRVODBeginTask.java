/*
 * Sends one record call to the SOAP service on a background thread, passing a user ID, a VOD ID
 * and two decrypted resource strings. The reply is discarded and onPostExecute does nothing, so
 * the caller gets no result back from this task.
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

public class CDRVODBeginTask extends AsyncTask<String, Integer, Void> {
	private String TAG_DEBUG = "";

	private Context mContext = null;

	public CDRVODBeginTask(Context context) {
		mContext = context;
		
		TAG_DEBUG = mContext.getString(R.string.tag_debug);
	}

	@Override
	protected void onPostExecute(Void result) {
		
	}

	@Override
	protected Void doInBackground(String... params) {
		// Arguments are URL, user ID and VOD ID, the IDs as decimal strings; execute(url, "7",
		// "42") sends UserID 7 and VODID 42. A non-numeric ID makes parseInt throw, and this
		// method does not catch it.
		USP_CDRVOD_Begin(params[0], Integer.parseInt(params[1]), Integer.parseInt(params[2]));
		return null;
	}
	
	private void USP_CDRVOD_Begin(String WebURL, int UserID, int VODID){
		String MethodName	=	"USP_CDRVOD_Begin";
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
		pi2.setName("arg98");
		pi2.setValue(Utilities.DecryptString(userName));
		pi2.setType(String.class);
		WSrequest.addProperty(pi2);
		
		PropertyInfo pi3 = new PropertyInfo();
		pi3.setName("arg99");
		pi3.setValue(Utilities.DecryptString(password));
		pi3.setType(String.class);
		WSrequest.addProperty(pi3);
		
		// Create envelope
		SoapSerializationEnvelope envelope = WebServiceKSoap.GetEnvelope(WSrequest);

		// Make the call
		WebServiceKSoap.MakeCallPrimitive(webServiceURL, envelope, WebServiceKSoap.NAMESPACE, MethodName);
	}
}
