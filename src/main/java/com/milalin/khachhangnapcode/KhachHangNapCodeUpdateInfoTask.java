/*
 * Sends device details for one KhachHangNapCodeID to the USP_KhachHangNapCode_UpdateInfo web
 * service on a background thread and produces no result. doInBackground passes seven strings to
 * USP_KhachHangNapCode_UpdateInfo. That method names each SOAP property after its field rather
 * than arg0-style, appends the arg98/arg99 pair used by the other tasks, and sends the request
 * through MakeCallPrimitive, discarding whatever comes back.
 */
package com.milalin.khachhangnapcode;

import android.content.Context;
import android.os.AsyncTask;

import com.milalin.R;
import com.milalin.utilities.Utilities;
import com.milalin.utilities.WebServiceKSoap;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;

public class KhachHangNapCodeUpdateInfoTask extends AsyncTask<String, Void, Void> {

	private String TAG_DEBUG = "";
	private Context mContext;

	public KhachHangNapCodeUpdateInfoTask(Context context) {
		mContext = context;
		TAG_DEBUG = mContext.getString(R.string.tag_debug);
	}

	@Override
	protected void onPreExecute() {
	}

	@Override
	protected Void doInBackground(String... params) {
		// Needs seven params in order: URL, KhachHangNapCodeID, ThietBiUID, MacAddress1,
		// MacAddress2, LoaiThietBi, IMEI. Nothing is returned from the call, so onPostExecute
		// always receives null.
		USP_KhachHangNapCode_UpdateInfo(params[0], params[1], params[2], params[3], params[4], params[5], params[6]);
		return null;
	}

	@Override
	protected void onProgressUpdate(Void... progress) {
	}

	@Override
	protected void onPostExecute(Void result) {
	}

	public void USP_KhachHangNapCode_UpdateInfo(String WebURL, String KhachHangNapCodeID, String ThietBiUID,
			String MacAddress1, String MacAddress2, String LoaiThietBi, String IMEI) {
		String MethodName = "USP_KhachHangNapCode_UpdateInfo";
		// Retrieve infomation from resources
		String webServiceURL = WebURL;
		String userName = mContext.getString(R.string.vwsu);
		String password = mContext.getString(R.string.vwsp);
		// Create SoapObject
		SoapObject WSrequest = WebServiceKSoap.GetSoapObject(MethodName);
		// Add custom parameter

		PropertyInfo pKhachHangNapCodeID = new PropertyInfo();
		// Each property name is a literal string, so renaming the Java parameter leaves the
		// request unchanged, while editing this string changes what the service receives. The ID
		// is declared INTEGER_CLASS even though its value is the string passed in.
		pKhachHangNapCodeID.setName("KhachHangNapCodeID");
		pKhachHangNapCodeID.setValue(KhachHangNapCodeID);
		pKhachHangNapCodeID.setType(PropertyInfo.INTEGER_CLASS);
		WSrequest.addProperty(pKhachHangNapCodeID);

		PropertyInfo pThietBiUID = new PropertyInfo();
		pThietBiUID.setName("ThietBiUID");
		pThietBiUID.setValue(ThietBiUID);
		pThietBiUID.setType(PropertyInfo.STRING_CLASS);
		WSrequest.addProperty(pThietBiUID);

		PropertyInfo pMacAddress1 = new PropertyInfo();
		pMacAddress1.setName("MacAddress1");
		pMacAddress1.setValue(MacAddress1);
		pMacAddress1.setType(PropertyInfo.STRING_CLASS);
		WSrequest.addProperty(pMacAddress1);

		PropertyInfo pMacAddress2 = new PropertyInfo();
		pMacAddress2.setName("MacAddress2");
		pMacAddress2.setValue(MacAddress2);
		pMacAddress2.setType(PropertyInfo.STRING_CLASS);
		WSrequest.addProperty(pMacAddress2);

		PropertyInfo pLoaiThietBi = new PropertyInfo();
		pLoaiThietBi.setName("LoaiThietBi");
		pLoaiThietBi.setValue(LoaiThietBi);
		pLoaiThietBi.setType(PropertyInfo.STRING_CLASS);
		WSrequest.addProperty(pLoaiThietBi);

		PropertyInfo pIMEI = new PropertyInfo();
		pIMEI.setName("IMEI");
		pIMEI.setValue(IMEI);
		pIMEI.setType(PropertyInfo.STRING_CLASS);
		WSrequest.addProperty(pIMEI);

		// Add security introspect parameter
		PropertyInfo pArg98 = new PropertyInfo();
		pArg98.setName("arg98");
		// arg98 and arg99 come last, after the six device fields, from the vwsu and vwsp resources
		// passed through Utilities.DecryptString.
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
		WebServiceKSoap.MakeCallPrimitive(webServiceURL, envelope, WebServiceKSoap.NAMESPACE, MethodName);
	}
}
