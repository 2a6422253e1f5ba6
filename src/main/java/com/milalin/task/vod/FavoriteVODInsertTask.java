/*
 * Adds a VOD to a user's favorites through the SOAP service and shows a toast with the outcome.
 * doInBackground parses the arguments and calls insertFavorite on a background thread; the boolean
 * it stores in the result field is handed to onPostExecute, which runs on the UI thread and picks
 * the success or failure message. The context must still be able to show a toast when the task
 * finishes.
 */
package com.milalin.task.vod;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.milalin.R;
import com.milalin.utilities.Utilities;
import com.milalin.utilities.WebServiceKSoap;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;

public class FavoriteVODInsertTask extends AsyncTask<String, Integer, Boolean> {
	private String TAG_DEBUG = "";

	/**
	 * Starts false, so any exception in doInBackground ends up as a failure toast.
	 */
	private Boolean result = false;
	
	private Context mContext = null;
	
	public FavoriteVODInsertTask (Context context){
		mContext = context;
		
		TAG_DEBUG = mContext.getString(R.string.tag_debug);
	}	
	
	@Override
	protected Boolean doInBackground(String... params) {
		try {
			// Argument order differs from the other tasks: VOD ID as a decimal string first, then
			// user name, then URL.
			result = insertFavorite(Integer.parseInt(params[0]), params[1], params[2]);
		}catch(Exception ex){
			if(ex!= null && ex.getMessage()!=null)
				Log.e(TAG_DEBUG, ex.getMessage());
		};
		return result;
	}
	@Override
	protected void onPostExecute(Boolean result) {
		// Receives the value doInBackground returned, never null since the field starts false.
		if(result){
			Toast.makeText(mContext, mContext.getString(R.string.toast_add_favorite_succ), Toast.LENGTH_SHORT).show();
        } else {
        	Toast.makeText(mContext, mContext.getString(R.string.toast_add_favorite_fail), Toast.LENGTH_SHORT).show();
        }
	}
	
	private Boolean insertFavorite (int VODID, String UserName, String WebURL){
		String MethodName	=	"USP_VODFavorite_Insert";
		String webServiceURL = 	WebURL;

		String userName = mContext.getString(R.string.vwsu);
		String password = mContext.getString(R.string.vwsp);
		

		// Create request
		SoapObject WSrequest = WebServiceKSoap.GetSoapObject(MethodName);
		
		PropertyInfo pi = new PropertyInfo();
		pi.setName("VODID");
		pi.setValue(VODID);
		pi.setType(Integer.TYPE);
		WSrequest.addProperty(pi);
		
		PropertyInfo pi1 = new PropertyInfo();
		pi1.setName("UserName");
		pi1.setValue(UserName);
		pi1.setType(String.class);
		WSrequest.addProperty(pi1);
		
		PropertyInfo pi2 = new PropertyInfo();
		pi2.setName("arg98");
		pi2.setValue(Utilities.DecryptString(userName));
		pi2.setType(PropertyInfo.STRING_CLASS);
		WSrequest.addProperty(pi2);

		PropertyInfo pi3 = new PropertyInfo();
		pi3.setName("arg99");
		pi3.setValue(Utilities.DecryptString(password));
		pi3.setType(PropertyInfo.STRING_CLASS);
		WSrequest.addProperty(pi3);

		// Create envelope
		SoapSerializationEnvelope envelope = WebServiceKSoap.GetEnvelope(WSrequest);

		// Make the call
		SoapPrimitive WSresponse = WebServiceKSoap.MakeCallPrimitive(webServiceURL, envelope, WebServiceKSoap.NAMESPACE, MethodName);
		// Boolean.parseBoolean yields true only for the text true in any letter case; any other
		// reply gives false. A null reply throws here, which doInBackground catches, leaving
		// result false.
		return Boolean.parseBoolean(WSresponse.toString());
	}
}
