/*
 * Looks up an ad by numeric type through USP_MobileAdID_GetAdByType and returns only its URL path.
 * Unlike its sibling tasks, it receives the service URL encrypted and decrypts it before the call.
 * The first reply property is read as a nested record whose first two fields are the name and the
 * path. Every failure path yields an empty string rather than null.
 */
package com.milalin.task.others;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.milalin.R;
import com.milalin.be.MobileAdBE;
import com.milalin.utilities.Utilities;
import com.milalin.utilities.WebServiceKSoap;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;

public class MobileAdTask extends AsyncTask<String, Void, String> {
	private String TAG_DEBUG = "";
	private Context mContext;

	public MobileAdTask(Context context) {
		mContext = context;
		TAG_DEBUG = mContext.getString(R.string.tag_debug);
	}

	@Override
	protected String doInBackground(String... params) {
		// Starting from "" means a non-numeric type or a thrown call returns an empty string.
		String url = "";
		try {
			// params[0] is the ad type as a decimal string and params[1] the encrypted service
			// URL.
			url = getURL(Integer.parseInt(params[0]), params[1]);
		} catch (Exception e) {
			if (e != null && e.getMessage() != null) {
				Log.e(TAG_DEBUG, e.getMessage());
			}
		}
		return url;
	}

	private String getURL(int Type, String WebURL) {
		String MethodName = "USP_MobileAdID_GetAdByType";
		String webServiceURL = Utilities.DecryptString(WebURL);
		String userName = mContext.getString(R.string.vwsu);
		String password = mContext.getString(R.string.vwsp);

		SoapObject WSrequest = WebServiceKSoap.GetSoapObject(MethodName);

		PropertyInfo pi = new PropertyInfo();
		// The type is sent under the name "Type" with primitive int type, not as arg0 like the
		// other requests.
		pi.setName("Type");
		pi.setValue(Type);
		pi.setType(Integer.TYPE);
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

		SoapSerializationEnvelope envelope = WebServiceKSoap
				.GetEnvelope(WSrequest);

		SoapObject WSresponse = WebServiceKSoap.MakeCall(webServiceURL,
				envelope, WebServiceKSoap.NAMESPACE, MethodName);

		return RetrieveFromSoap(WSresponse);
	}

	/**
	 * Both fields start as "", so every path returns a non-null string. A null reply logs and
	 * cancels the task, and a reply with zero properties returns "". Otherwise property 0 is cast
	 * to SoapObject and its indexes 0 and 1 become name and path. If the cast fails, or only index
	 * 0 exists, the path stays "".
	 */
	public String RetrieveFromSoap(SoapObject soap) {
		MobileAdBE item = new MobileAdBE();
		item.MobileAdName = "";
		item.UrlPath = "";
		if (soap == null) {
			Log.e(TAG_DEBUG, "khong co data");
			cancel(true);
		} else {
			try {
				if (soap.getPropertyCount() > 0) {
					SoapObject pii = (SoapObject) soap.getProperty(0);
					item.MobileAdName = pii.getProperty(0).toString();
					item.UrlPath = pii.getProperty(1).toString();
				}
			} catch (Exception e) {
				if (e != null && e.getMessage() != null) {
					Log.e(TAG_DEBUG, e.getMessage());
				}
			}
		}
		return item.UrlPath;
	}
}
