/*
 * Calls the SOAP operation USP_CDRRecording_Begin with a user ID and a recording ID and does not
 * look at the answer. doInBackground takes the endpoint from params[0] and parses params[1] and
 * params[2] as the two IDs. It hands them to USP_CDRRecording_Begin, which sends them in one
 * request together with the resource-derived arg98 and arg99 values. The task result is always
 * null.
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

public class CDRRVDBeginTask extends AsyncTask<String, Integer, Void>{
	private Context mContext;
	private String TAG_DEBUG = "";
	private Boolean result = false;
	public CDRRVDBeginTask(Context context){
		mContext = context;
		TAG_DEBUG = mContext.getString(R.string.tag_debug);
	}

	/**
	 * params must hold three strings with the last two in decimal integer form; a non-numeric
	 * value makes Integer.parseInt throw, and nothing here catches it.
	 */
	@Override
	protected Void doInBackground(String... params) {
		//AsyncTask: param[0] = WebServiceURL;param[1] = int UserID;param[2] = int RecordingID

		USP_CDRRecording_Begin(params[0], Integer.parseInt(params[1]), Integer.parseInt(params[2]));

		return null;
	}

	protected void onPostExecute(Integer result){};

	private void USP_CDRRecording_Begin(String WebURL, int UserID, int RecordingID) {
		String MethodName = "USP_CDRRecording_Begin";

		String webServiceURL = WebURL;

		String userName = mContext.getString(R.string.vwsu);
		String password = mContext.getString(R.string.vwsp);

		// The two IDs are added first and typed INTEGER_CLASS, then the two string arguments
		// follow, so the request order is UserID, RecordingID, arg98, arg99.
		SoapObject WSrequest = WebServiceKSoap.GetSoapObject(MethodName);

		PropertyInfo pUserID = new PropertyInfo();
		PropertyInfo pRecordingID = new PropertyInfo();
		PropertyInfo pArg98 = new PropertyInfo();
		PropertyInfo pArg99 = new PropertyInfo();

		pUserID.setName("UserID");
		pUserID.setValue(UserID);
		pUserID.setType(PropertyInfo.INTEGER_CLASS);
		WSrequest.addProperty(pUserID);

		pRecordingID.setName("RecordingID");
		pRecordingID.setValue(RecordingID);
		pRecordingID.setType(PropertyInfo.INTEGER_CLASS);
		WSrequest.addProperty(pRecordingID);

		pArg98.setName("arg98");
		pArg98.setValue(Utilities.DecryptString(userName));
		pArg98.setType(PropertyInfo.STRING_CLASS);
		WSrequest.addProperty(pArg98);

		pArg99.setName("arg99");
		pArg99.setValue(Utilities.DecryptString(password));
		pArg99.setType(PropertyInfo.STRING_CLASS);
		WSrequest.addProperty(pArg99);


		SoapSerializationEnvelope envelope = WebServiceKSoap.GetEnvelope(WSrequest);
		
		// The reply is discarded, so the caller learns nothing about whether the server accepted
		// the call.
		WebServiceKSoap.MakeCallPrimitive(webServiceURL, envelope, WebServiceKSoap.NAMESPACE, MethodName);		
	}

}
