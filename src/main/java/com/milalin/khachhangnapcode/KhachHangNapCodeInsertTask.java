/*
 * Sends device identifiers and a phone number to the USP_KhachHangNapCode_Insert SOAP method and
 * maps the returned record into a KhachHangNapCodeBE. execute takes seven strings in order:
 * service URL, ThietBiUID, MacAddress1, MacAddress2, LoaiThietBi, IMEI and SoDT. The last six go
 * out under those names, all typed STRING_CLASS, followed by arg98 and arg99. RetrieveFromSoap
 * reads the reply by position: account, MatKhau, dates, KhachHangID, a numeric Code and a ThongBao
 * message. No progress is shown and the callbacks are empty.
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

public class KhachHangNapCodeInsertTask extends AsyncTask<String, Void, KhachHangNapCodeBE>{
	

	private String TAG_DEBUG = "";
	private Context mContext;
	
	public KhachHangNapCodeInsertTask(Context context){
		mContext = context;
		TAG_DEBUG = mContext.getString(R.string.tag_debug);
	}
	
	@Override
	protected void onPreExecute(){
	}
	
	@Override
	protected KhachHangNapCodeBE doInBackground(String... params) {
		// Fewer than seven params throws ArrayIndexOutOfBoundsException in the background. The
		// order must match the parameter list of USP_KhachHangNapCode_Insert, because a swapped
		// MAC address or IMEI would be sent under the wrong name with no check.
		return USP_KhachHangNapCode_Insert(params[0], params[1], params[2], params[3], params[4], params[5], params[6]);
	}
	
	@Override	
	protected void onProgressUpdate(Void... progress){
		
	}
	@Override
	protected void onPostExecute(KhachHangNapCodeBE result){	
		
	}
	
	public KhachHangNapCodeBE USP_KhachHangNapCode_Insert(String WebURL, String ThietBiUID, String MacAddress1, String MacAddress2,
			String LoaiThietBi, String IMEI, String SoDT){
		String MethodName = "USP_KhachHangNapCode_Insert";
		String webServiceURL = WebURL;
		String userName = mContext.getString(R.string.vwsu);
		String password = mContext.getString(R.string.vwsp);
		SoapObject WSrequest = WebServiceKSoap.GetSoapObject(MethodName);
		PropertyInfo pi = new PropertyInfo();
		pi.setName("ThietBiUID");
		pi.setValue(ThietBiUID);
		pi.setType(PropertyInfo.STRING_CLASS);			
		WSrequest.addProperty(pi);
		
		PropertyInfo pi1 = new PropertyInfo();
		pi1.setName("MacAddress1");
		pi1.setValue(MacAddress1);
		pi1.setType(PropertyInfo.STRING_CLASS);			
		WSrequest.addProperty(pi1);
		
		
		PropertyInfo pi2 = new PropertyInfo();
		pi2.setName("MacAddress2");
		pi2.setValue(MacAddress2);
		pi2.setType(PropertyInfo.STRING_CLASS);			
		WSrequest.addProperty(pi2);
		
		PropertyInfo pi3 = new PropertyInfo();
		pi3.setName("LoaiThietBi");
		pi3.setValue(LoaiThietBi);
		pi3.setType(PropertyInfo.STRING_CLASS);			
		WSrequest.addProperty(pi3);
		
		PropertyInfo pi4 = new PropertyInfo();
		pi4.setName("IMEI");
		pi4.setValue(IMEI);
		pi4.setType(PropertyInfo.STRING_CLASS);			
		WSrequest.addProperty(pi4);
		
		PropertyInfo pi5 = new PropertyInfo();
		pi5.setName("SoDT");
		pi5.setValue(SoDT);
		pi5.setType(PropertyInfo.STRING_CLASS);			
		WSrequest.addProperty(pi5);
		
		PropertyInfo pi6 = new PropertyInfo();
		pi6.setName("arg98");
		pi6.setValue(Utilities.DecryptString(userName));
		pi6.setType(PropertyInfo.STRING_CLASS);			
		WSrequest.addProperty(pi6);
		
		PropertyInfo pi7 = new PropertyInfo();
		pi7.setName("arg99");
		pi7.setValue(Utilities.DecryptString(password));
		pi7.setType(PropertyInfo.STRING_CLASS);			
		WSrequest.addProperty(pi7);
		
		SoapSerializationEnvelope envelope = WebServiceKSoap.GetEnvelope(WSrequest);		
		SoapObject WSresponse = WebServiceKSoap.MakeCall(webServiceURL, envelope, WebServiceKSoap.NAMESPACE, MethodName);		
		return  RetrieveFromSoap(WSresponse);
	}
	
	public KhachHangNapCodeBE RetrieveFromSoap(SoapObject soap){
		KhachHangNapCodeBE be = new KhachHangNapCodeBE();
		
		// A null reply gives an empty KhachHangNapCodeBE and cancels the task, so get() throws
		// CancellationException.
		if(soap == null){
			Log.e(TAG_DEBUG, "Không có dữ liệu");
			cancel(true);
		}
		else {
			// Same pattern as the ID lookup: parse ignores any text after the seconds and uses the
			// device's default time zone.
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
			
			// Positions are read in the order 0, 1, 2, 3, 4, 21, 24, 20. Because Code at 24 is
			// parsed before ThongBao at 20, a missing or non-integer Code leaves ThongBao unset
			// even when the message is present.
			try{
				
				be.KhachHangNapCodeID = Integer.parseInt(soap.getProperty(0).toString());
				be.TaiKhoan = soap.getProperty(1).toString();
				be.MatKhau = soap.getProperty(2).toString();
				be.NgayTao = formatter.parse(soap.getProperty(3).toString());
				be.HanSD = formatter.parse(soap.getProperty(4).toString());
				be.KhachHangID = Integer.parseInt(soap.getProperty(21).toString());
				be.Code = Integer.parseInt(soap.getProperty(24).toString());
				be.ThongBao = soap.getProperty(20).toString();
				
			}catch(Exception e){	
				if(e != null && e.getMessage() != null) Log.e(TAG_DEBUG, e.getMessage());
			}
		}
		return be;
	}
}
