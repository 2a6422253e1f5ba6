/*
 * Requests one streaming URL from the SOAP operation USP_ServerStreamingUrl_Mobile_GetVODUrl and
 * returns it inside a ServerStreamingUrl_MobileBE. doInBackground only forwards params[0], the
 * endpoint URL, to GetVODUrl. GetVODUrl reads two string resources, passes each through
 * Utilities.DecryptString as arg98 and arg99, and sends them in one envelope. onPreExecute and
 * onPostExecute do nothing, so the bean reaches callers only as the task's result or by calling
 * GetVODUrl directly.
 */
package com.milalin.task.others;

import android.content.Context;
import android.os.AsyncTask;

import com.milalin.R;
import com.milalin.be.ServerStreamingUrl_MobileBE;
import com.milalin.utilities.Utilities;
import com.milalin.utilities.WebServiceKSoap;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;

public class ServerStreamingUrl_MobileGetVODUrlTask extends AsyncTask<String, Void, ServerStreamingUrl_MobileBE> {

	private Context mContext;
	private String TAG_DEBUG = "";

	/**
	 * The context must be non-null, since it is dereferenced here and again in GetVODUrl for
	 * resource lookups.
	 */
	public ServerStreamingUrl_MobileGetVODUrlTask(Context context){
		mContext = context;
		TAG_DEBUG = mContext.getString(R.string.tag_debug);
	}

	@Override
	protected ServerStreamingUrl_MobileBE doInBackground(String... params) {
		// param[0] = WebURL
		return GetVODUrl(params[0]);
	}

	@Override
	protected void onPreExecute() {

	}

	@Override
	protected void onPostExecute(ServerStreamingUrl_MobileBE result) {

	}

	public ServerStreamingUrl_MobileBE GetVODUrl(String WebURL)
	{
		ServerStreamingUrl_MobileBE be = new ServerStreamingUrl_MobileBE();

		String MethodName = "USP_ServerStreamingUrl_Mobile_GetVODUrl";

		String webServiceURL = WebURL;

		String userName = mContext.getString(R.string.vwsu);
		String password = mContext.getString(R.string.vwsp);


		SoapObject WSrequest = WebServiceKSoap.GetSoapObject(MethodName);

		// The request carries only these two string arguments, added as arg98 then arg99, before
		// the envelope is built from it.
		PropertyInfo pArg98 = new PropertyInfo();
		PropertyInfo pArg99 = new PropertyInfo();

		pArg98.setName("arg98");
		pArg98.setValue(Utilities.DecryptString(userName));
		pArg98.setType(PropertyInfo.STRING_CLASS);
		WSrequest.addProperty(pArg98);

		pArg99.setName("arg99");
		pArg99.setValue(Utilities.DecryptString(password));
		pArg99.setType(PropertyInfo.STRING_CLASS);
		WSrequest.addProperty(pArg99);


		SoapSerializationEnvelope envelope = WebServiceKSoap.GetEnvelope(WSrequest);
		
		SoapPrimitive response = WebServiceKSoap.MakeCallPrimitive(webServiceURL, envelope, WebServiceKSoap.NAMESPACE, MethodName);

		// A null reply yields an empty url rather than null; the bean itself is created up front,
		// so GetVODUrl never returns null.
		if (response == null) be.url = "";
		else 
			be.url = response.toString();

		return be;	
	}
}
