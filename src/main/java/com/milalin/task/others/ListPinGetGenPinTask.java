/*
 * Requests a generated PIN record from USP_GetGenPIN using a username, several device identifiers
 * and a user id. It maps the reply into a ListPinBE and then opens MainActivity. doInBackground
 * forwards its seven string parameters by position to getGenPin, which builds the request and
 * passes the reply to RetrieveFromSoap. When the reply is null, the task cancels itself, so
 * onCancelled runs instead of onPostExecute and no navigation happens.
 */
package com.milalin.task.others;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import com.milalin.MainActivity;
import com.milalin.R;
import com.milalin.be.ListPinBE;
import com.milalin.utilities.Utilities;
import com.milalin.utilities.WebServiceKSoap;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;

public class ListPinGetGenPinTask extends AsyncTask<String, Void, ListPinBE> {
	private String TAG_DEBUG = "";
	private Context mContext;

	public ListPinGetGenPinTask(Context context) {
		mContext = context;
		TAG_DEBUG = mContext.getString(R.string.tag_debug);
	}

	@Override
	protected ListPinBE doInBackground(String... params) {
		// Parameter order is URL, username, MAC address, Android ID, Wi-Fi MAC, IMEI, user id. An
		// array with fewer than seven elements throws ArrayIndexOutOfBoundsException.
		return getGenPin(params[0], params[1], params[2], params[3], params[4],
				params[5], params[6]);
	}

	@Override
	protected void onProgressUpdate(Void... progress) {
	}

	@Override
	protected void onPostExecute(ListPinBE result) {
		// Runs on the UI thread only when the task was not cancelled, and does not look at result.
		// The context must be an Activity, because it is cast so the current screen can be
		// finished after MainActivity starts.
		Intent i = new Intent(mContext, MainActivity.class);
		mContext.startActivity(i);
		((Activity) mContext).finish();
	}

	public ListPinBE getGenPin(String WebURL, String username,
			String macAddress, String androidID, String macAddressWifi,
			String iMEI, String userID) {
		String MethodName = "USP_GetGenPIN";
		String webServiceURL = WebURL;
		String vwsu = mContext.getString(R.string.vwsu);
		String vwsp = mContext.getString(R.string.vwsp);

		SoapObject WSrequest = WebServiceKSoap.GetSoapObject(MethodName);

		PropertyInfo pi = new PropertyInfo();
		pi.setName("arg0");
		pi.setValue(username);
		pi.setType(PropertyInfo.STRING_CLASS);
		WSrequest.addProperty(pi);

		pi = new PropertyInfo();
		pi.setName("arg1");
		pi.setValue(macAddress);
		pi.setType(PropertyInfo.STRING_CLASS);
		WSrequest.addProperty(pi);

		pi = new PropertyInfo();
		pi.setName("arg2");
		pi.setValue(androidID);
		pi.setType(PropertyInfo.STRING_CLASS);
		WSrequest.addProperty(pi);

		pi = new PropertyInfo();
		pi.setName("arg3");
		pi.setValue(macAddressWifi);
		pi.setType(PropertyInfo.STRING_CLASS);
		WSrequest.addProperty(pi);

		pi = new PropertyInfo();
		pi.setName("arg4");
		pi.setValue(iMEI);
		pi.setType(PropertyInfo.STRING_CLASS);
		WSrequest.addProperty(pi);

		// userID arrives as a String and is passed through unparsed, although the property type is
		// declared as INTEGER_CLASS.
		pi = new PropertyInfo();
		pi.setName("arg5");
		pi.setValue(userID);
		pi.setType(PropertyInfo.INTEGER_CLASS);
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

		SoapObject WSresponse = WebServiceKSoap.MakeCall(webServiceURL,
				envelope, WebServiceKSoap.NAMESPACE, MethodName);

		return RetrieveFromSoap(WSresponse);
	}

	/**
	 * Maps reply properties by position: index 0 is parsed to the int id, index 1 is pin, index 2
	 * is iv. On a null reply it logs, calls cancel(true) and still returns a fresh ListPinBE. A
	 * parse or index error is logged and leaves the later fields unassigned. For example, if
	 * property 0 is "abc", parsing fails before pin and iv are set.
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
