/*
 * Sends a USP_KhachHang_XemVOD request for one KhachHangID and VODID on a background thread and
 * returns a KhachHangNapCodeBE carrying TinhTrang and ThongBao from the reply. doInBackground
 * forwards three strings to USP_KhachHang_XemVOD, which adds the two IDs and the arg98/arg99 pair,
 * sends the request with MakeCall, and gives the SoapObject to RetrieveFromSoap.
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

public class KhachHangNapCodeXemVOD extends AsyncTask<String, Void, KhachHangNapCodeBE> {

	private String TAG_DEBUG = "";
	private Context mContext;

	public KhachHangNapCodeXemVOD(Context context) {
		mContext = context;
		TAG_DEBUG = mContext.getString(R.string.tag_debug);
	}

	@Override
	protected void onPreExecute() {
	}

	@Override
	protected KhachHangNapCodeBE doInBackground(String... params) {
		// params must contain URL, KhachHangID and VODID in that order; fewer throw on the worker
		// thread.
		return USP_KhachHang_XemVOD(params[0], params[1], params[2]);
	}

	@Override
	protected void onProgressUpdate(Void... progress) {
	}

	protected void onPostExecute(String result) {
	}

	public KhachHangNapCodeBE USP_KhachHang_XemVOD(String WebURL, String KhachHangID, String VODID) {
		String MethodName = "USP_KhachHang_XemVOD";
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
		pKhachHangID.setType(PropertyInfo.INTEGER_CLASS);
		WSrequest.addProperty(pKhachHangID);

		PropertyInfo pVODID = new PropertyInfo();
		pVODID.setName("VODID");
		pVODID.setValue(VODID);
		// VODID is declared INTEGER_CLASS while its value is the string passed in, matching
		// KhachHangID above.
		pVODID.setType(PropertyInfo.INTEGER_CLASS);
		WSrequest.addProperty(pVODID);

		// Add security introspect parameter
		PropertyInfo pArg98 = new PropertyInfo();
		pArg98.setName("arg98");
		// The vwsu and vwsp resources pass through Utilities.DecryptString and are sent after the
		// IDs as arg98 and arg99.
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
			// A null reply cancels the task, so onCancelled runs rather than onPostExecute, and an
			// empty entity is returned.
			this.cancel(true);
		} else {
			try {
				// Only reply positions 11 and 20 are used; any failure here is logged, and fields
				// not yet set keep their constructor values.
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
