/*
 * Sends a USP_KhachHang_XemReLiveTV request for one KhachHangID and VideoID on a background thread
 * and returns a KhachHangNapCodeBE filled with TinhTrang and ThongBao from the reply.
 * doInBackground forwards three strings to USP_KhachHang_XemReLiveTV, which adds the two IDs and
 * the arg98/arg99 pair, calls MakeCall, and passes the reply to RetrieveFromSoap.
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

public class KhachHangNapCodeXemRVDTV extends AsyncTask<String, Void, KhachHangNapCodeBE> {

	private String TAG_DEBUG = "";
	private Context mContext;

	public KhachHangNapCodeXemRVDTV(Context context) {
		mContext = context;
		TAG_DEBUG = mContext.getString(R.string.tag_debug);
	}

	@Override
	protected void onPreExecute() {
	}

	@Override
	protected KhachHangNapCodeBE doInBackground(String... params) {
		// Requires at least three params: URL, KhachHangID, VideoID.
		return USP_KhachHang_XemReLiveTV(params[0], params[1], params[2]);
	}

	@Override
	protected void onProgressUpdate(Void... progress) {
	}

	protected void onPostExecute(String result) {
	}

	public KhachHangNapCodeBE USP_KhachHang_XemReLiveTV(String WebURL, String KhachHangID, String VideoID) {
		String MethodName = "USP_KhachHang_XemReLiveTV";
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

		PropertyInfo pVideoID = new PropertyInfo();
		pVideoID.setName("VideoID");
		pVideoID.setValue(VideoID);
		// VideoID is declared INTEGER_CLASS like KhachHangID, although both values are strings
		// here.
		pVideoID.setType(PropertyInfo.INTEGER_CLASS);
		WSrequest.addProperty(pVideoID);

		// Add security introspect parameter
		PropertyInfo pArg98 = new PropertyInfo();
		pArg98.setName("arg98");
		// The decrypted vwsu and vwsp resource values are appended last, as arg98 and arg99.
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
			// A null reply cancels the task, which routes completion to onCancelled, and the
			// returned entity has no fields set.
			this.cancel(true);
		} else {
			try {
				// Positions 11 and 20 are read in that order, so a failure at 11 leaves ThongBao
				// unset too; the exception is only logged.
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
