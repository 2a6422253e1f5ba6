/*
 * Runs ExecuteLogin with a username and password while an indeterminate progress dialog is shown,
 * and returns the service's primitive reply as a string. onPreExecute creates and shows the dialog
 * on the UI thread, doInBackground makes the call, and onPostExecute dismisses the dialog. The
 * dialog field is therefore shared between the two UI-thread callbacks. Any exception during the
 * call is logged, and the result falls back to "0".
 */
package com.milalin.task.others;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.milalin.R;
import com.milalin.utilities.Utilities;
import com.milalin.utilities.WebServiceKSoap;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;

public class LoginTask extends AsyncTask<String, Integer, String> {
	private String TAG_DEBUG = "";
	private Context mContext = null;
	/**
	 * Assigned in onPreExecute and used in onPostExecute; it is null until the task is executed.
	 */
	private ProgressDialog dialog;

	public LoginTask(Context context) {
		mContext = context;
		TAG_DEBUG = mContext.getString(R.string.tag_debug);
	}

	@Override
	protected void onPreExecute() {
		dialog = new ProgressDialog(mContext);
		dialog.setMessage(mContext.getString(R.string.toast_loading));
		dialog.setIndeterminate(true);
		dialog.show();
	}

	@Override
	protected String doInBackground(String... params) {
		// "0" is returned when doLogin throws, e.g. on a missing parameter or a null reply.
		String result = "0";
		try {
			// Parameters are URL, user name and password, in that order.
			result = doLogin(params[0], params[1], params[2]);
		} catch (Exception e) {
			if (e != null && e.getMessage() != null) {
				Log.e(TAG_DEBUG, e.getMessage());
			}
		}
		return result;
	}

	protected void onProgressUpdate(Void... progress) {
	}

	@Override
	protected void onPostExecute(String result) {
		// Runs on the UI thread; the result string is not inspected here.
		dialog.dismiss();
	}

	private String doLogin(String WebURL, String userName, String password) {
		String MethodName = "ExecuteLogin";
		String webServiceURL = WebURL;
		String vwsu = mContext.getString(R.string.vwsu);
		String vwsp = mContext.getString(R.string.vwsp);
		SoapObject WSrequest = WebServiceKSoap.GetSoapObject(MethodName);

		PropertyInfo pi = new PropertyInfo();
		pi.setName("arg0");
		pi.setValue(userName);
		pi.setType(PropertyInfo.STRING_CLASS);
		WSrequest.addProperty(pi);

		pi = new PropertyInfo();
		pi.setName("arg1");
		pi.setValue(password);
		pi.setType(PropertyInfo.STRING_CLASS);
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
		// If MakeCallPrimitive returns null, the toString call below throws NullPointerException.
		// doInBackground catches it and returns "0".
		SoapPrimitive WSresponse = WebServiceKSoap.MakeCallPrimitive(
				webServiceURL, envelope, WebServiceKSoap.NAMESPACE, MethodName);
		return WSresponse.toString();

	}
}
