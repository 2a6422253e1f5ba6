/*
 * Asks the USP_VOD_SearchClient_GetTotal_Mobile SOAP method, in the background, for a single
 * number: the count of videos matching a name. doInBackground passes its first argument to
 * GetTotal as the name and its second as the service URL. GetTotal sends VODName with the
 * decrypted vwsu and vwsp resource strings as arg98 and arg99, and parses the primitive reply as
 * an int.
 */
package com.milalin.task.vod;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.milalin.R;
import com.milalin.be.VODBE;
import com.milalin.utilities.Utilities;
import com.milalin.utilities.WebServiceKSoap;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;

public class VODVideoSearchGetTotalTask extends AsyncTask<String, Void, Integer> {

	private String TAG_DEBUG = "";
	private Context mContext;

	public VODVideoSearchGetTotalTask(Context context) {

		mContext = context;
		TAG_DEBUG = mContext.getString(R.string.tag_debug);
	}

	@Override
	protected void onPreExecute() {
	}

	@Override
	protected Integer doInBackground(String... p) {

		// Starts at 0, so any thrown error, including a reply that is not an integer, yields 0
		// instead of null.
		Integer total = 0;
		try {

			// Arguments come name first and URL second, the reverse of the other VOD tasks.
			total = GetTotal(p[0], p[1]);

		} catch (Exception ex) {

			if (ex != null && ex.getMessage() != null) {

				Log.e(TAG_DEBUG, ex.getMessage());
			}
		}

		return total;
	}

	@Override
	protected void onProgressUpdate(Void... values) {

	}

	protected void onPostExecute(VODBE[] lst) {

	}

	/**
	 * Proc: USP_VOD_SearchClient_GetTotal_Mobile: lấy tổng số video tìm được
	 * theo tên
	 * 
	 * @param VODName
	 * @param WebURL
	 * @return 0 nếu không có phản hồi
	 */
	public int GetTotal(String VODName, String WebURL) {

		String MethodName = "USP_VOD_SearchClient_GetTotal_Mobile";
		String webServiceURL = WebURL;
		String userName = mContext.getString(R.string.vwsu);
		String password = mContext.getString(R.string.vwsp);

		SoapObject WSrequest = WebServiceKSoap.GetSoapObject(MethodName);

		PropertyInfo pi = new PropertyInfo();
		pi.setName("VODName");
		pi.setValue(VODName);
		pi.setType(String.class);
		WSrequest.addProperty(pi);

		pi = new PropertyInfo();
		pi.setName("arg98");
		pi.setValue(Utilities.DecryptString(userName));
		pi.setType(String.class);
		WSrequest.addProperty(pi);

		pi = new PropertyInfo();
		pi.setName("arg99");
		pi.setValue(Utilities.DecryptString(password));
		pi.setType(String.class);
		WSrequest.addProperty(pi);

		SoapSerializationEnvelope envelope = WebServiceKSoap.GetEnvelope(WSrequest);

		SoapPrimitive WSresponse = WebServiceKSoap.MakeCallPrimitive(webServiceURL, envelope, WebServiceKSoap.NAMESPACE, MethodName);

		// A null reply gives 0. Otherwise the text must be a plain integer: "37" gives 37, while
		// "37.0" throws NumberFormatException up to doInBackground, which returns 0.
		return (WSresponse == null ? 0 : Integer.parseInt(WSresponse.toString()));
	}
}
