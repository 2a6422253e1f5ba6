/*
 * Runs the USP_KhachHangNapCode_Login web-service call off the main thread and turns its SOAP
 * reply into a KhachHangNapCodeBE. doInBackground passes its four strings to
 * USP_KhachHangNapCode_Login. That method builds the request through WebServiceKSoap, adds the
 * three caller values and then two resource-derived values, sends it with MakeCall, and hands the
 * reply to RetrieveFromSoap. The constructor's context is kept for resource lookups on every call.
 */
package com.milalin.khachhangnapcode;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.milalin.R;
import com.milalin.be.KhachHangNapCodeBE;
import com.milalin.utilities.Utilities;
import com.milalin.utilities.WebServiceKSoap;

import java.text.SimpleDateFormat;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;

public class KhachHangNapCodeLoginTask extends AsyncTask<String, Void, KhachHangNapCodeBE> {

	private String TAG_DEBUG = "";
	private Context mContext;

	public KhachHangNapCodeLoginTask(Context context) {
		mContext = context;
		// getString needs a non-null context, so construction fails without one; the tag is reused
		// by every Log.e in RetrieveFromSoap.
		TAG_DEBUG = mContext.getString(R.string.tag_debug);
	}

	@Override
	protected void onPreExecute() {
	}

	@Override
	protected KhachHangNapCodeBE doInBackground(String... params) {
		// params must hold at least four entries in the order URL, TaiKhoan, MatKhau, ID; fewer
		// throw ArrayIndexOutOfBoundsException on the worker thread.
		return USP_KhachHangNapCode_Login(params[0], params[1], params[2], params[3]);
	}

	@Override
	protected void onProgressUpdate(Void... progress) {
	}

	@Override
	protected void onPostExecute(KhachHangNapCodeBE result) {
	}

	public KhachHangNapCodeBE USP_KhachHangNapCode_Login(String WebURL, String TaiKhoan, String MatKhau, String ID) {
		String MethodName = "USP_KhachHangNapCode_Login";
		// Retrieve infomation from resources
		String webServiceURL = WebURL;
		String userName = mContext.getString(R.string.vwsu);
		String password = mContext.getString(R.string.vwsp);
		// Create SoapObject
		SoapObject WSrequest = WebServiceKSoap.GetSoapObject(MethodName);
		// Add custom parameter
		PropertyInfo pArg0 = new PropertyInfo();
		pArg0.setName("arg0");
		pArg0.setValue(TaiKhoan);
		pArg0.setType(PropertyInfo.STRING_CLASS);
		WSrequest.addProperty(pArg0);
		PropertyInfo pArg1 = new PropertyInfo();
		pArg1.setName("arg1");
		pArg1.setValue(MatKhau);
		pArg1.setType(PropertyInfo.STRING_CLASS);
		WSrequest.addProperty(pArg1);
		PropertyInfo pArg2 = new PropertyInfo();
		pArg2.setName("arg2");
		pArg2.setValue(ID);
		pArg2.setType(PropertyInfo.INTEGER_CLASS);
		WSrequest.addProperty(pArg2);
		// Add security introspect parameter
		PropertyInfo pArg98 = new PropertyInfo();
		pArg98.setName("arg98");
		// The vwsu and vwsp resource strings go through Utilities.DecryptString on each call and
		// are sent as arg98 and arg99, after the three caller arguments.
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
		// A null reply from MakeCall is not checked here; RetrieveFromSoap handles it.
		return RetrieveFromSoap(WSresponse);
	}

	public KhachHangNapCodeBE RetrieveFromSoap(SoapObject soap) {
		KhachHangNapCodeBE be = new KhachHangNapCodeBE();
		if (soap == null) {
			Log.e(TAG_DEBUG, "Không có dữ liệu");
			// Cancelling from the worker thread makes AsyncTask call onCancelled instead of
			// onPostExecute, yet the empty entity is still returned.
			this.cancel(true);
		} else {
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
			try {
				// Properties are read by position, not by name: 0, 1, 3 to 6, 14, 21, 20, then 7
				// to 9, with index 2 skipped. The first parse or index failure jumps to the catch.
				// Fields set before it keep their values, and later ones stay as the new entity
				// left them. For example, a non-numeric property 5 leaves TienTaiKhoan and
				// everything after it unset.
				be.KhachHangNapCodeID = Integer.parseInt(soap.getProperty(0).toString());
				be.TaiKhoan = soap.getProperty(1).toString();
				// parse(String) starts at the beginning and may stop before the end, so any text
				// after the seconds is ignored; the time is read in the device's default time
				// zone.
				be.NgayTao = formatter.parse(soap.getProperty(3).toString());
				be.HanSD = formatter.parse(soap.getProperty(4).toString());
				be.TienTaiKhoan = Double.parseDouble(soap.getProperty(5).toString());
				be.TienTaiKhoanKM = Double.parseDouble(soap.getProperty(6).toString());
				be.SoDT = soap.getProperty(14).toString();
				be.KhachHangID = Integer.parseInt(soap.getProperty(21).toString());
				be.ThongBao = soap.getProperty(20).toString();

				be.ThietBiUID = Utilities.replaceAnyTypeIssueWebService(soap.getProperty(7).toString());
				be.MacAddress1 = Utilities.replaceAnyTypeIssueWebService(soap.getProperty(8).toString());
				be.MacAddress2 = Utilities.replaceAnyTypeIssueWebService(soap.getProperty(9).toString());
			} catch (Exception e) {
				// Log.e is skipped for null messages; either way the partly filled entity is
				// returned below.
				if (e != null && e.getMessage() != null) {
					Log.e(TAG_DEBUG, e.getMessage());
				}
			}
		}
		return be;
	}
}
