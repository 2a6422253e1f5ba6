/*
 * Sends a USP_KhachHang_XemLiveTV request for one KhachHangID and ChannelID on a background thread
 * and maps the reply to a KhachHangNapCodeBE that holds only TinhTrang and ThongBao.
 * doInBackground forwards three strings to USP_KhachHang_XemLiveTV. That method builds the request
 * through WebServiceKSoap, appends the arg98/arg99 pair, calls MakeCall, and hands the SoapObject
 * to RetrieveFromSoap.
 */
package com.milalin.khachhangnapcode;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.milalin.R;
import com.milalin.be.KhachHangNapCodeBE;
import com.milalin.utilities.Utilities;
import com.milalin.utilities.WebServiceKSoap;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;

public class KhachHangNapCodeXemLiveTV extends AsyncTask<String, Void, KhachHangNapCodeBE> {

	private String TAG_DEBUG = "";
	private Context mContext;

	public KhachHangNapCodeXemLiveTV(Context context) {
		mContext = context;
		TAG_DEBUG = mContext.getString(R.string.tag_debug);
	}

	@Override
	protected void onPreExecute() {
	}

	@Override
	protected KhachHangNapCodeBE doInBackground(String... params) {
		// Needs at least three params, in the order URL, KhachHangID, ChannelID.
		return USP_KhachHang_XemLiveTV(params[0], params[1], params[2]);
	}

	@Override
	protected void onProgressUpdate(Void... progress) {
	}

	protected void onPostExecute(String result) {
	}

	public KhachHangNapCodeBE USP_KhachHang_XemLiveTV(String WebURL, String KhachHangID, String ChannelID) {
		String MethodName = "USP_KhachHang_XemLiveTV";
		// Retrieve infomation from resources
		String webServiceURL = WebURL;
		String userName = mContext.getString(R.string.vwsu);
		String password = mContext.getString(R.string.vwsp);
		// Create SoapObject
		SoapObject WSrequest = WebServiceKSoap.GetSoapObject(MethodName);
		// Add custom parameter
		PropertyInfo pKhachHangID = new PropertyInfo();
		pKhachHangID.setName("KhachHangID");
		pKhachHangID.setValue(KhachHangID);
		// Both IDs arrive as strings but are declared to ksoap2 as INTEGER_CLASS.
		pKhachHangID.setType(PropertyInfo.INTEGER_CLASS);
		WSrequest.addProperty(pKhachHangID);

		PropertyInfo pChannelID = new PropertyInfo();
		pChannelID.setName("ChannelID");
		pChannelID.setValue(ChannelID);
		pChannelID.setType(PropertyInfo.INTEGER_CLASS);
		WSrequest.addProperty(pChannelID);

		// Add security introspect parameter
		PropertyInfo pArg98 = new PropertyInfo();
		pArg98.setName("arg98");
		// The vwsu and vwsp resource strings go through Utilities.DecryptString and follow the two
		// ID properties.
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
		SoapObject WSresponse = WebServiceKSoap.MakeCall(webServiceURL, envelope, WebServiceKSoap.NAMESPACE, MethodName);
		return RetrieveFromSoap(WSresponse);
	}

	public KhachHangNapCodeBE RetrieveFromSoap(SoapObject soap) {
		KhachHangNapCodeBE be = new KhachHangNapCodeBE();
		if (soap == null) {
			Log.e(TAG_DEBUG, "Không có dữ liệu");
			// On a null reply the task cancels itself, so AsyncTask runs onCancelled in place of
			// onPostExecute, and an untouched entity is returned.
			this.cancel(true);
		} else {
			try {
				// Only positions 11 and 20 are read; 20 is the same position the login task stores
				// in ThongBao. If reading 11 throws, 20 is skipped as well and both fields stay as
				// the constructor left them.
				be.TinhTrang = soap.getProperty(11).toString();
				be.ThongBao = soap.getProperty(20).toString();
			} catch (Exception e) {
				if (e != null && e.getMessage() != null) {
					Log.e(TAG_DEBUG, e.getMessage());
				}
			}
		}
		return be;
	}
}
