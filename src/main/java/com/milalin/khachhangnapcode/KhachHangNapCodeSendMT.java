/*
 * Sends the USP_SCTVOnline_SendMT web-service call on a background thread and returns the
 * service's primitive reply as a string. doInBackground forwards four strings to
 * USP_SCTVOnline_SendMT. That method builds the request through WebServiceKSoap, adds three caller
 * strings as arg0 to arg2 followed by two resource-derived values, and sends it with
 * MakeCallPrimitive instead of MakeCall.
 */
package com.milalin.khachhangnapcode;

import android.content.Context;
import android.os.AsyncTask;

import com.milalin.R;
import com.milalin.be.BroadcastScheduleBE;
import com.milalin.utilities.Utilities;
import com.milalin.utilities.WebServiceKSoap;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;

public class KhachHangNapCodeSendMT extends AsyncTask<String, Void, String> {

	private String TAG_DEBUG = "";
	private Context mContext;

	public KhachHangNapCodeSendMT(Context context) {
		mContext = context;
		TAG_DEBUG = mContext.getString(R.string.tag_debug);
	}

	@Override
	protected void onPreExecute() {
	}

	@Override
	protected String doInBackground(String... params) {
		// Expects at least four params: the URL, then the values sent as arg0, arg1 and arg2, all
		// typed as strings.
		return USP_SCTVOnline_SendMT(params[0], params[1], params[2], params[3]);
	}

	@Override
	protected void onProgressUpdate(Void... progress) {
	}

	protected void onPostExecute(BroadcastScheduleBE[] result) {
	}

	public String USP_SCTVOnline_SendMT(String WebURL, String arg0, String arg1, String arg2) {
		String MethodName = "USP_SCTVOnline_SendMT";
		// Retrieve infomation from resources
		String webServiceURL = WebURL;
		String userName = mContext.getString(R.string.vwsu);
		String password = mContext.getString(R.string.vwsp);
		// Create SoapObject
		SoapObject WSrequest = WebServiceKSoap.GetSoapObject(MethodName);
		// Add custom parameter
		PropertyInfo pArg0 = new PropertyInfo();
		pArg0.setName("arg0");
		pArg0.setValue(arg0);
		pArg0.setType(PropertyInfo.STRING_CLASS);
		WSrequest.addProperty(pArg0);

		PropertyInfo pArg1 = new PropertyInfo();
		pArg1.setName("arg1");
		pArg1.setValue(arg1);
		pArg1.setType(PropertyInfo.STRING_CLASS);
		WSrequest.addProperty(pArg1);

		PropertyInfo pArg2 = new PropertyInfo();
		pArg2.setName("arg2");
		pArg2.setValue(arg2);
		pArg2.setType(PropertyInfo.STRING_CLASS);
		WSrequest.addProperty(pArg2);

		// Add security introspect parameter
		PropertyInfo pArg98 = new PropertyInfo();
		pArg98.setName("arg98");
		// This is the same trailing pair the other tasks here append: vwsu and vwsp, each passed
		// through Utilities.DecryptString, named arg98 and arg99 and added after the caller
		// arguments.
		pArg98.setValue(Utilities.DecryptString(userName));
		pArg98.setType(PropertyInfo.STRING_CLASS);
		WSrequest.addProperty(pArg98);
		PropertyInfo pArg99 = new PropertyInfo();
		pArg99.setName("arg99");
		pArg99.setValue(Utilities.DecryptString(password));
		pArg99.setType(PropertyInfo.STRING_CLASS);
		WSrequest.addProperty(pArg99);
		// Create envelop
		SoapSerializationEnvelope envelope = WebServiceKSoap.GetEnvelope(WSrequest);
		// Call web service
		SoapPrimitive WSresponse = WebServiceKSoap.MakeCallPrimitive(webServiceURL, envelope, WebServiceKSoap.NAMESPACE, MethodName);
		// The result is never null: an empty string stands for both a missing reply and an empty
		// one, and otherwise SoapPrimitive.toString gives the returned text.
		return (WSresponse == null ? "" : WSresponse.toString());
	}
}
