/*
 * Sends a user's action on a VOD to the SOAP service and returns the integer the service replies
 * with. doInBackground passes the URL, user ID, VOD ID and action text to the request builder,
 * which adds two decrypted resource strings. No step catches exceptions, so a non-numeric argument
 * or reply propagates out of doInBackground.
 */
package com.milalin.task.vod;

import android.content.Context;
import android.os.AsyncTask;

import com.milalin.R;
import com.milalin.utilities.Utilities;
import com.milalin.utilities.WebServiceKSoap;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;

public class VODLogingActionTask extends AsyncTask<String, Integer, Integer> {
	private String TAG_DEBUG = "";

	private Boolean result = false;
	
	private Context mContext = null;

	public VODLogingActionTask(Context context) {
		mContext = context;
		
		TAG_DEBUG = mContext.getString(R.string.tag_debug);
	}

	
	@Override
	protected Integer doInBackground(String... params) {
		// Arguments are URL, user ID, VOD ID and action text; the IDs are decimal strings and the
		// fourth value is sent unchanged as Action.
		return USP_VOD_Loging_Action(params[0], Integer.parseInt(params[1]), Integer.parseInt(params[2]), params[3]);
	}

	protected void onPostExecute(Boolean result) {
		
	}
	
	/**
	 * Builds the request in the same shape as the other tasks, with the action text added as a
	 * string property before the two resource strings.
	 */
	private Integer USP_VOD_Loging_Action(String WebURL, int UserID, int VODID, String Action){
		String MethodName	=	"USP_VOD_Loging_Action";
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
		pi2.setName("Action");
		pi2.setValue(Action);
		pi2.setType(String.class);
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
		SoapPrimitive WSresponse = WebServiceKSoap.MakeCallPrimitive(webServiceURL, envelope, WebServiceKSoap.NAMESPACE, MethodName);
		
		// The reply text must be a decimal integer, for example "1" gives 1; any other text makes
		// parseInt throw.
		return Integer.parseInt(WSresponse.toString());
	}
}
