/*
 * Sends a SOAP call named USP_CDRChannel_Begin on a background thread and ignores the reply.
 * Callers execute it with three strings: the service URL, the user ID and the channel ID.
 * doInBackground parses the two IDs and hands all three values to USP_CDRChannel_Begin. That
 * method builds the request, adds the two resource-based values from R.string.vwsu and
 * R.string.vwsp after Utilities.DecryptString, wraps it in an envelope and calls
 * WebServiceKSoap.MakeCallPrimitive.
 */
package com.milalin.task.live;

import android.content.Context;
import android.os.AsyncTask;

import com.milalin.R;
import com.milalin.utilities.Utilities;
import com.milalin.utilities.WebServiceKSoap;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;

public class CDRChannelBeginTask extends AsyncTask<String, Integer, Void> {
	private Context mContext;
	private String TAG_DEBUG = "";
	private Boolean result = false;

	public CDRChannelBeginTask(Context context){
		mContext = context;
		// The debug tag is read once here, so the context must already be able to resolve string
		// resources when the task is constructed.
		TAG_DEBUG = mContext.getString(R.string.tag_debug);
	}

	@Override
	protected Void doInBackground(String... params) {
		
		// params[1] and params[2] go through Integer.parseInt. A value such as "12a" throws
		// NumberFormatException, nothing in this task catches it, and the web call is never made.
		USP_CDRChannel_Begin(params[0], Integer.parseInt(params[1]), Integer.parseInt(params[2]));
		 
		return null;
	}

	protected void onPostExecute(Integer result) {

	}
	
	private void USP_CDRChannel_Begin(String WebURL, int UserID, int ChannelID){
		String MethodName = "USP_CDRChannel_Begin";
		String webServiceURL = WebURL;
		String userName 	 = mContext.getString(R.string.vwsu);
		String password		 = mContext.getString(R.string.vwsp);

		// Properties are added in this order: UserID, ChannelID, then the arg98 and arg99 pair.
		// The other tasks alongside also end their requests with that pair.
		SoapObject WSrequest					= WebServiceKSoap.GetSoapObject(MethodName);

		PropertyInfo userID						= new PropertyInfo();
		userID.setName("UserID");
		userID.setValue(UserID);
		userID.setType(PropertyInfo.INTEGER_CLASS);
		WSrequest.addProperty(userID);

		PropertyInfo channelID					= new PropertyInfo();
		channelID.setName("ChannelID");
		channelID.setValue(ChannelID);
		channelID.setType(PropertyInfo.INTEGER_CLASS);
		WSrequest.addProperty(channelID);
		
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

		// The primitive reply is discarded, so the caller gets no sign of success or failure.
		WebServiceKSoap.MakeCallPrimitive(webServiceURL, envelope, WebServiceKSoap.NAMESPACE, MethodName);
	}
}
