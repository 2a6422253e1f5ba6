/*
 * Fetches a per-page count from USP_Paging_GetCountPerPage, sending only the two decrypted string
 * resources, and returns it as an Integer. A null reply gives 1; otherwise the reply text is
 * parsed as a decimal integer.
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

public class PagingGetCountTask extends AsyncTask<String, Void, Integer> {
	private String TAG_DEBUG = "";
	private Context mContext;

	public PagingGetCountTask(Context context) {
		mContext = context;
		TAG_DEBUG = mContext.getString(R.string.tag_debug);
	}

	@Override
	protected Integer doInBackground(String... params) {
		// Only params[0], the service URL, is read.
		return USP_Paging_GetCountPerPage(params[0]);
	}

	@Override
	protected void onPreExecute() {
	}

	@Override
	protected void onPostExecute(Integer result) {
	}

	public Integer USP_Paging_GetCountPerPage(String WebURL) {
		String MethodName = "USP_Paging_GetCountPerPage";
		String webServiceURL = WebURL;
		String userName = mContext.getString(R.string.vwsu);
		String password = mContext.getString(R.string.vwsp);

		SoapObject WSrequest = WebServiceKSoap.GetSoapObject(MethodName);

		PropertyInfo pi = new PropertyInfo();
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

		SoapPrimitive response = WebServiceKSoap.MakeCallPrimitive(webServiceURL, envelope, WebServiceKSoap.NAMESPACE, MethodName);
		// 1 is the fallback for a null reply. A non-numeric reply such as "abc" throws
		// NumberFormatException, which is not caught here, so doInBackground fails.
		if (response == null) {
			return 1;
		} else {
			return Integer.parseInt(response.toString());
		}

	}
}
