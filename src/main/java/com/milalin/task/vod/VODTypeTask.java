/*
 * Fetches the list of VOD types from a SOAP web service on a background thread and turns each
 * returned row into a VODTypeBE. doInBackground takes the service URL as its first argument and
 * hands it to GetList. GetList builds a getVODTypeList request carrying the decrypted vwsu and
 * vwsp resource strings as arg98 and arg99, sends it through WebServiceKSoap and passes the
 * response to RetrieveFromSoap.
 */
package com.milalin.task.vod;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.milalin.R;
import com.milalin.be.VODTypeBE;
import com.milalin.utilities.Utilities;
import com.milalin.utilities.WebServiceKSoap;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;

public class VODTypeTask extends AsyncTask<String, Void, VODTypeBE[]> {
	private String TAG_DEBUG = "";
	private Context mContext;

	public VODTypeTask(Context context) {

		mContext = context;
		TAG_DEBUG = mContext.getString(R.string.tag_debug);
	}

	@Override
	protected VODTypeBE[] doInBackground(String... p) {

		VODTypeBE[] lst = null;
		try {

			// Yields null rather than an empty array when anything thrown reaches this catch, such
			// as a missing first argument; an empty array instead means the service gave no
			// response.
			lst = GetList(p[0]);

		} catch (Exception ex) {

			if (ex != null && ex.getMessage() != null) {

				Log.e(TAG_DEBUG, ex.getMessage());
			}
		}

		return lst;
	}

	@Override
	protected void onProgressUpdate(Void... values) {

	}

	@Override
	protected void onPostExecute(VODTypeBE[] lst) {

	}

	public VODTypeBE[] GetList(String WebURL) {

		String MethodName = "getVODTypeList";
		String webServiceURL = WebURL;
		String userName = mContext.getString(R.string.vwsu);
		String password = mContext.getString(R.string.vwsp);

		SoapObject WSrequest = WebServiceKSoap.GetSoapObject(MethodName);

		PropertyInfo pi = new PropertyInfo();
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

		SoapObject WSresponse = WebServiceKSoap.MakeCall(webServiceURL, envelope, WebServiceKSoap.NAMESPACE, MethodName);

		return RetrieveFromSoap(WSresponse);
	}

	/**
	 * Phân tích dữ liệu từ SoapObject
	 * 
	 * @param soap
	 * @return
	 */
	public VODTypeBE[] RetrieveFromSoap(SoapObject soap) {

		VODTypeBE[] list = new VODTypeBE[0];
		if (soap == null) {

			Log.e(TAG_DEBUG, "Không có dữ liệu");
			// A null response leaves the empty array and marks the task cancelled, so AsyncTask
			// calls onCancelled instead of onPostExecute.
			cancel(true);
		} else {

			// The array is sized before parsing, so when row i fails the loop stops and slots i
			// onward stay null. For example, 4 rows with a bad row 2 give two items, then two
			// nulls.
			list = new VODTypeBE[soap.getPropertyCount()];
			try {
				for (int i = 0; i < list.length; i++) {
					SoapObject pii = (SoapObject) soap.getProperty(i);

					// Tạo đối tượng BE
					VODTypeBE item = new VODTypeBE();
					// Fields are read by position, so each row must hold ID, type name, active
					// flag, hot, total and parent total in this order. parseBoolean turns anything
					// but "true" (any case) into false.
					item.ID = Integer.parseInt(pii.getProperty(0).toString());
					item.VODType = pii.getProperty(1).toString();
					item.Active = Boolean.parseBoolean(pii.getProperty(2).toString());
					item.Hot = Integer.parseInt(pii.getProperty(3).toString());
					item.Total = Integer.parseInt(pii.getProperty(4).toString());
					item.TotalParent = Integer.parseInt(pii.getProperty(5).toString());

					list[i] = item;
				}
			} catch (Exception ex) {
				if (ex != null && ex.getMessage() != null) {
					Log.e(TAG_DEBUG, ex.getMessage());
				}
			}
		}
		return list;
	}
}
