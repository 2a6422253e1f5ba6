/*
 * Sends a SOAP call named USP_CDRChannel_End on a background thread and ignores the reply. Callers
 * execute it with four strings: the service URL, the user ID, the channel ID and a CDR status ID.
 * doInBackground parses the last three as ints and passes them to USP_CDRChannel_End. That method
 * puts them into a request together with the arg98 and arg99 values and sends it through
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

public class CDRChannelEndTask extends AsyncTask<String, Integer, Void> {
	private Context mContext;
	private String TAG_DEBUG = "";

	public CDRChannelEndTask(Context context){
		mContext = context;
		// Resolving the tag here needs a context that can already read resources when the task is
		// built.
		TAG_DEBUG = mContext.getString(R.string.tag_debug);
	}

	@Override
	protected Void doInBackground(String... params) {
		// All three numeric params are parsed before any network work. A missing fourth param
		// throws ArrayIndexOutOfBoundsException, and a non-numeric one throws
		// NumberFormatException; neither is caught here.
		USP_CDRChannel_End(params[0], Integer.parseInt(params[1]), Integer.parseInt(params[2]), Integer.parseInt(params[3]));
		return null;
	}

	protected void onPostExecute(Integer result) {

	}
	
	private void USP_CDRChannel_End(String WebURL, int UserID, int ChannelID, int CDRStatusID){
		String MethodName = "USP_CDRChannel_End";
		String webServiceURL = WebURL;
		String userName 	 = mContext.getString(R.string.vwsu);
		String password		 = mContext.getString(R.string.vwsp);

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
		
		// CDRStatusID is the only field that differs from the begin call's request. It is placed
		// after ChannelID and before the arg98 and arg99 pair.
		PropertyInfo cdrStatusID				= new PropertyInfo();
		cdrStatusID.setName("CDRStatusID");
		cdrStatusID.setValue(CDRStatusID);
		cdrStatusID.setType(PropertyInfo.INTEGER_CLASS);
		WSrequest.addProperty(cdrStatusID);
		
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

		// The reply value is dropped, so nothing tells the caller whether the server accepted the
		// status.
		WebServiceKSoap.MakeCallPrimitive(webServiceURL, envelope, WebServiceKSoap.NAMESPACE, MethodName);
	}
}
