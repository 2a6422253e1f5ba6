/*
 * Sends one SOAP request to USP_ListPINAccept_Update_UpdateDate off the UI thread and ignores any
 * reply. The request carries an integer id and two decrypted string resources. The caller executes
 * the task with the service URL and the id as a decimal string, and no result is handed back to
 * the UI thread.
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

public class ListPinAcceptUpdateDateTask extends AsyncTask<String, Void, Void> {
	private String TAG_DEBUG = "";
	private Context mContext;

	public ListPinAcceptUpdateDateTask(Context context) {
		mContext = context;
		TAG_DEBUG = mContext.getString(R.string.tag_debug);
	}

	@Override
	protected Void doInBackground(String... params) {
		// params[0] is the service URL and params[1] the id, e.g. "42" becomes 42. A non-numeric
		// id throws NumberFormatException here, and this task does not catch it.
		updateDatePinAccept(params[0], Integer.parseInt(params[1]));
		return null;
	}

	@Override
	protected void onProgressUpdate(Void... progress) {
	}

	protected void onPostExecute(Void... result) {
	}

	public void updateDatePinAccept(String WebURL, int id) {
		String MethodName = "USP_ListPINAccept_Update_UpdateDate";
		String webServiceURL = WebURL;
		String vwsu = mContext.getString(R.string.vwsu);
		String vwsp = mContext.getString(R.string.vwsp);

		// Properties are added as arg0, then arg98 and arg99. The vwsu and vwsp resources are
		// stored encrypted and are decrypted only when the request is built.
		SoapObject WSrequest = WebServiceKSoap.GetSoapObject(MethodName);

		PropertyInfo pi = new PropertyInfo();
		pi.setName("arg0");
		pi.setValue(id);
		pi.setType(PropertyInfo.INTEGER_CLASS);
		WSrequest.addProperty(pi);

		pi = new PropertyInfo();
		pi.setName("arg98");
		pi.setValue(Utilities.DecryptString(vwsu));
		pi.setType(PropertyInfo.STRING_CLASS);
		WSrequest.addProperty(pi);

		pi = new PropertyInfo();
		pi.setName("arg99");
		pi.setValue(Utilities.DecryptString(vwsp));
		pi.setType(PropertyInfo.STRING_CLASS);
		WSrequest.addProperty(pi);

		SoapSerializationEnvelope envelope = WebServiceKSoap
				.GetEnvelope(WSrequest);

		// The SoapObject that MakeCall returns is not read, so this task produces no result.
		WebServiceKSoap.MakeCall(webServiceURL, envelope,
				WebServiceKSoap.NAMESPACE, MethodName);
	}
}
