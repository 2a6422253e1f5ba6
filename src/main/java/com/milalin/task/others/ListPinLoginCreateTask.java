/*
 * Calls USP_ListPINLogin_Create with only the two decrypted string resources and maps the reply
 * into a ListPinBE holding id, pin and iv. doInBackground takes the service URL as its sole
 * parameter and returns the mapped object. onPostExecute leaves that object unused.
 */
package com.milalin.task.others;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.milalin.R;
import com.milalin.be.ListPinBE;
import com.milalin.utilities.Utilities;
import com.milalin.utilities.WebServiceKSoap;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;

public class ListPinLoginCreateTask extends AsyncTask<String, Void, ListPinBE> {
	private String TAG_DEBUG = "";
	private Context mContext;

	public ListPinLoginCreateTask(Context context) {
		mContext = context;
		TAG_DEBUG = mContext.getString(R.string.tag_debug);
	}

	@Override
	protected ListPinBE doInBackground(String... params) {
		// Only params[0], the service URL, is read.
		return USP_ListPINLogin_Create(params[0]);
	}

	@Override
	protected void onProgressUpdate(Void... progress) {
	}

	@Override
	protected void onPostExecute(ListPinBE result) {
	}

	public ListPinBE USP_ListPINLogin_Create(String WebURL) {
		String MethodName = "USP_ListPINLogin_Create";
		String webServiceURL = WebURL;
		String vwsu = mContext.getString(R.string.vwsu);
		String vwsp = mContext.getString(R.string.vwsp);

		SoapObject WSrequest = WebServiceKSoap.GetSoapObject(MethodName);

		// This method takes no arguments of its own, so the request carries just arg98 and arg99,
		// decrypted from string resources at call time.
		PropertyInfo pi = new PropertyInfo();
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

		SoapObject WSresponse = WebServiceKSoap.MakeCall(webServiceURL,
				envelope, WebServiceKSoap.NAMESPACE, MethodName);

		return RetrieveFromSoap(WSresponse);
	}

	/**
	 * Property 0 is parsed to the int id, property 1 becomes pin and property 2 becomes iv. A null
	 * reply logs, cancels the task so onCancelled replaces onPostExecute, and returns an unfilled
	 * item. An exception partway through keeps any fields already assigned.
	 */
	public ListPinBE RetrieveFromSoap(SoapObject soap) {
		ListPinBE item = new ListPinBE();
		if (soap == null) {
			Log.e(TAG_DEBUG, getClass().getName() + " Không có dữ liệu");
			cancel(true);
		} else {
			try {
				item.id = Integer.parseInt(soap.getProperty(0).toString());
				item.pin = soap.getProperty(1).toString();
				item.iv = soap.getProperty(2).toString();
			} catch (Exception e) {
				if (e != null && e.getMessage() != null) {
					Log.e(TAG_DEBUG, e.getMessage());
				}
			}
		}
		return item;
	}
}
