/*
 * Looks up a device model on a SOAP web service and returns the integer the service replies with.
 * doInBackground passes the service URL and the model to
 * USP_ListManufacturerMobile_GetList_ByName. That method sends the model with the credential pair
 * through MakeCallPrimitive and parses the primitive reply.
 */
package com.milalin.task.others;

import android.content.Context;
import android.os.AsyncTask;

import com.milalin.R;
import com.milalin.utilities.Utilities;
import com.milalin.utilities.WebServiceKSoap;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;

public class ListManufacturerMobileGetByNameTask extends AsyncTask<String, Void, Integer> {
	private String TAG_DEBUG		= "";
	private Context mContext;			

	public ListManufacturerMobileGetByNameTask(Context context) {
		mContext = context;
		TAG_DEBUG	= mContext.getString(R.string.tag_debug);
	}

	@Override
	protected void onPreExecute() {
		
	}
	
	@Override
	protected Integer doInBackground(String... params) {
		// params[0] is the service URL and params[1] the model name; no exception is caught here.
		return USP_ListManufacturerMobile_GetList_ByName(params[0], params[1]);
	}
	
	@Override
	protected void onProgressUpdate(Void... progress) {
		
	}

	@Override
	protected void onPostExecute(Integer result) {
		
	}
	
	public Integer USP_ListManufacturerMobile_GetList_ByName(String WebURL, String model) {
		String MethodName = "USP_ListManufacturerMobile_GetList_ByName";
		String webServiceURL = WebURL;
		String userName = mContext.getString(R.string.vwsu);
		String password = mContext.getString(R.string.vwsp);

		SoapObject WSrequest = WebServiceKSoap.GetSoapObject(MethodName);
		PropertyInfo pi;

		pi = new PropertyInfo();
		// The model string goes unchanged under the property name "Model", before the credential
		// pair.
		pi.setName("Model");
		pi.setValue(model);
		pi.setType(PropertyInfo.STRING_CLASS);
		WSrequest.addProperty(pi);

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
		SoapPrimitive WSresponse = WebServiceKSoap.MakeCallPrimitive(webServiceURL, envelope, WebServiceKSoap.NAMESPACE, MethodName);
		
		// A null reply gives 0, so 0 covers both no reply and a server answer of 0; a non-numeric
		// reply such as "abc" throws NumberFormatException, which is not caught.
		return WSresponse == null ? 0 : Integer.parseInt(WSresponse.toString());
	}
}
