/*
 * Calls the SOAP operation USP_CDRRecording_End with a user ID, a recording ID and a status ID and
 * ignores the reply. doInBackground takes the endpoint from params[0] and parses params[1] to
 * params[3] as the three IDs. USP_CDRRecording_End adds the IDs, then arg98 and arg99, to one
 * request and sends it. The task result is always null.
 */
package com.milalin.task.rvd;

import android.content.Context;
import android.os.AsyncTask;

import com.milalin.R;
import com.milalin.utilities.Utilities;
import com.milalin.utilities.WebServiceKSoap;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;

public class CDRRVDEndTask extends AsyncTask<String, Integer, Void>{
	private Context mContext;
	private String TAG_DEBUG = "";
	private Boolean result = false;
	public CDRRVDEndTask(Context context){
		mContext = context;
		TAG_DEBUG = mContext.getString(R.string.tag_debug);
	}

	/**
	 * Exactly four params are needed; a missing one raises ArrayIndexOutOfBoundsException and a
	 * non-numeric ID raises NumberFormatException, neither caught here.
	 */
	@Override
	protected Void doInBackground(String... params) {
		//AsyncTask: param[0] = WebServiceURL;param[1] = int UserID;param[2] = int RecordingID;param[3] = int CDRStatusID

		USP_CDRRecording_End(params[0], Integer.parseInt(params[1]), Integer.parseInt(params[2]), Integer.parseInt(params[3]));

		return null;
	}

	protected void onPostExecute(Integer result){};

	private void USP_CDRRecording_End(String WebURL, int UserID, int RecordingID, int CDRStatusID) {
		String MethodName = "USP_CDRRecording_End";

		String webServiceURL = WebURL;

		String userName = mContext.getString(R.string.vwsu);
		String password = mContext.getString(R.string.vwsp);

		SoapObject WSrequest = WebServiceKSoap.GetSoapObject(MethodName);

		PropertyInfo pUserID = new PropertyInfo();
		PropertyInfo pRecordingID = new PropertyInfo();
		PropertyInfo pCDRStatusID = new PropertyInfo();
		PropertyInfo pArg98 = new PropertyInfo();
		PropertyInfo pArg99 = new PropertyInfo();

		// The three IDs go in first, in the order UserID, RecordingID, CDRStatusID, and are typed
		// INTEGER_CLASS before the two string arguments follow.
		pUserID.setName("UserID");
		pUserID.setValue(UserID);
		pUserID.setType(PropertyInfo.INTEGER_CLASS);
		WSrequest.addProperty(pUserID);

		pRecordingID.setName("RecordingID");
		pRecordingID.setValue(RecordingID);
		pRecordingID.setType(PropertyInfo.INTEGER_CLASS);
		WSrequest.addProperty(pRecordingID);

		pCDRStatusID.setName("CDRStatusID");
		pCDRStatusID.setValue(CDRStatusID);
		pCDRStatusID.setType(PropertyInfo.INTEGER_CLASS);
		WSrequest.addProperty(pCDRStatusID);

		pArg98.setName("arg98");
		pArg98.setValue(Utilities.DecryptString(userName));
		pArg98.setType(PropertyInfo.STRING_CLASS);
		WSrequest.addProperty(pArg98);

		pArg99.setName("arg99");
		pArg99.setValue(Utilities.DecryptString(password));
		pArg99.setType(PropertyInfo.STRING_CLASS);
		WSrequest.addProperty(pArg99);


		SoapSerializationEnvelope envelope = WebServiceKSoap.GetEnvelope(WSrequest);
		
		// No result is read back, so a rejected or failed call is invisible to the caller.
		WebServiceKSoap.MakeCallPrimitive(webServiceURL, envelope, WebServiceKSoap.NAMESPACE, MethodName);		
	}

}
