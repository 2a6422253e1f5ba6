/*
 * Reports the start of a session to a SOAP web service on a background thread, sending the fields
 * of a SessionInfoBE. doInBackground takes the service URL as params[0] and the SessionInfoBE as
 * params[1]. USP_CDRSession_Begin copies each field into a named request property, adds the
 * credential pair and sends it with MakeCallPrimitive. The reply is discarded and no exception is
 * caught here, so the caller learns nothing about the outcome.
 */
package com.milalin.task.others;

import android.content.Context;
import android.os.AsyncTask;

import com.milalin.R;
import com.milalin.be.SessionInfoBE;
import com.milalin.utilities.Utilities;
import com.milalin.utilities.WebServiceKSoap;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;

public class CDRSessionBeginTask extends AsyncTask<Object, Integer, Void> {
	private String TAG_DEBUG		= "";
	private Context mContext;

	public CDRSessionBeginTask(Context context) {
		mContext = context;
		TAG_DEBUG	= mContext.getString(R.string.tag_debug);
	}

	@Override
	protected Void doInBackground(Object... params) {
		// params[0] goes through toString, so any object can supply the URL; params[1] must be a
		// SessionInfoBE or the cast throws ClassCastException.
		USP_CDRSession_Begin(params[0].toString(),(SessionInfoBE) params[1]);
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {

	}

	private void USP_CDRSession_Begin(String WebURL, SessionInfoBE be) {
		String MethodName = "USP_CDRSession_Begin";
		String webServiceURL = WebURL;
		String userName = mContext.getString(R.string.vwsu);
		String password = mContext.getString(R.string.vwsp);

		SoapObject WSrequest = WebServiceKSoap.GetSoapObject(MethodName);
		PropertyInfo pi;

		// Properties are added in the order the request lists them, each with the name the service
		// expects for that field.
		pi = new PropertyInfo();
		pi.setName("KhachHangID");
		// KhachHangID and Status are declared with the integer type; the remaining session fields
		// go as strings.
		pi.setValue(be.KhachHangID);
		pi.setType(PropertyInfo.INTEGER_CLASS);
		WSrequest.addProperty(pi);

		pi = new PropertyInfo();
		pi.setName("Status");
		pi.setValue(be.Status);
		pi.setType(PropertyInfo.INTEGER_CLASS);
		WSrequest.addProperty(pi);

		pi = new PropertyInfo();
		pi.setName("IP");
		pi.setValue(be.IP);
		pi.setType(PropertyInfo.STRING_CLASS);
		WSrequest.addProperty(pi);

		pi = new PropertyInfo();
		pi.setName("IP");
		pi.setValue(be.IP);
		pi.setType(PropertyInfo.STRING_CLASS);
		WSrequest.addProperty(pi);

		pi = new PropertyInfo();
		pi.setName("Mac1");
		pi.setValue(be.Mac1);
		pi.setType(PropertyInfo.STRING_CLASS);
		WSrequest.addProperty(pi);

		pi = new PropertyInfo();
		pi.setName("Mac2");
		pi.setValue(be.Mac2);
		pi.setType(PropertyInfo.STRING_CLASS);
		WSrequest.addProperty(pi);

		pi = new PropertyInfo();
		pi.setName("Screen");
		pi.setValue(be.Screen);
		pi.setType(PropertyInfo.STRING_CLASS);
		WSrequest.addProperty(pi);

		pi = new PropertyInfo();
		pi.setName("OS");
		pi.setValue(be.OS);
		pi.setType(PropertyInfo.STRING_CLASS);
		WSrequest.addProperty(pi);

		pi = new PropertyInfo();
		pi.setName("Soft");
		pi.setValue(be.Soft);
		pi.setType(PropertyInfo.STRING_CLASS);
		WSrequest.addProperty(pi);
		
		pi = new PropertyInfo();
		pi.setName("Browser");
		pi.setValue(be.Browser);
		pi.setType(PropertyInfo.STRING_CLASS);
		WSrequest.addProperty(pi);

		pi = new PropertyInfo();
		pi.setName("Device");
		pi.setValue(be.Device);
		pi.setType(PropertyInfo.STRING_CLASS);
		WSrequest.addProperty(pi);		

		// The credential pair is added last, after all session fields, in the same form as in the
		// other tasks.
		pi = new PropertyInfo();
		pi.setName("arg98");
		pi.setValue(Utilities.DecryptString(userName));
		pi.setType(PropertyInfo.STRING_CLASS);
		WSrequest.addProperty(pi);

		pi = new PropertyInfo();
		pi.setName("arg99");
		pi.setValue(Utilities.DecryptString(password));
		pi.setType(PropertyInfo.STRING_CLASS);
		WSrequest.addProperty(pi);

		SoapSerializationEnvelope envelope = WebServiceKSoap.GetEnvelope(WSrequest);
		// The primitive reply is ignored, so the task gives no sign of whether the server recorded
		// the session.
		WebServiceKSoap.MakeCallPrimitive(webServiceURL, envelope, WebServiceKSoap.NAMESPACE, MethodName);
	}
}
