/*
 * Fetches one KhachHangNapCode record by ID from a SOAP service and maps the reply into a
 * KhachHangNapCodeBE. execute takes the service URL and the ID. doInBackground forwards them to
 * USP_KhachHangNapCode_GetByID, which sends the ID plus arg98 and arg99 and passes the raw
 * SoapObject to RetrieveFromSoap. No dialog is shown and the callback hooks are empty, so results
 * reach callers only through get() or a direct call of the public method.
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

/* TRA VE KHACH HANG NAP CODE THEO ID */

public class KhachHangNapCodeGetByIDTask extends AsyncTask<String, Void, KhachHangNapCodeBE >{
	
	private String TAG_DEBUG = "";
	private Context mContext;
	
	public KhachHangNapCodeGetByIDTask(Context context){
		mContext = context;
		TAG_DEBUG = mContext.getString(R.string.tag_debug);
	}
	
	@Override
	protected void onPreExecute(){
		
	}
	
	@Override
	protected KhachHangNapCodeBE doInBackground(String... params) {
		return USP_KhachHangNapCode_GetByID(params[0], params[1]);
	}
	
	@Override	
	protected void onProgressUpdate(Void... progress){
		
	}
	@Override
	protected void onPostExecute(KhachHangNapCodeBE result){
		
	}
	
	
	public KhachHangNapCodeBE USP_KhachHangNapCode_GetByID(String WebURL, String KhachHangNapCodeID){
		String MethodName = "USP_KhachHangNapCode_GetByID";
		String webServiceURL = WebURL;
		String userName = mContext.getString(R.string.vwsu);
		String password = mContext.getString(R.string.vwsp);
		SoapObject WSrequest = WebServiceKSoap.GetSoapObject(MethodName);
		PropertyInfo pi = new PropertyInfo();
		pi.setName("KhachHangNapCodeID");
		pi.setValue(KhachHangNapCodeID);
		pi.setType(PropertyInfo.INTEGER_CLASS);			
		WSrequest.addProperty(pi);
		
		PropertyInfo pi1 = new PropertyInfo();
		pi1.setName("arg98");
		pi1.setValue(Utilities.DecryptString(userName));
		pi1.setType(PropertyInfo.STRING_CLASS);			
		WSrequest.addProperty(pi1);
		
		PropertyInfo pi2 = new PropertyInfo();
		pi2.setName("arg99");
		pi2.setValue(Utilities.DecryptString(password));
		pi2.setType(PropertyInfo.STRING_CLASS);			
		WSrequest.addProperty(pi2);					
		
		SoapSerializationEnvelope envelope = WebServiceKSoap.GetEnvelope(WSrequest);		
		SoapObject WSresponse = WebServiceKSoap.MakeCall(webServiceURL, envelope, WebServiceKSoap.NAMESPACE, MethodName);		
		return  RetrieveFromSoap(WSresponse);
	}
	
	public KhachHangNapCodeBE RetrieveFromSoap(SoapObject soap){
		KhachHangNapCodeBE be = new KhachHangNapCodeBE();
		
		// A null reply yields a KhachHangNapCodeBE with nothing filled, and cancel(true) makes
		// get() on the executed task throw CancellationException.
		if(soap == null){
			Log.e(TAG_DEBUG, "Không có dữ liệu");
			cancel(true);
		}
		else {
			// DateFormat.parse reads from the start and ignores trailing text, so a value with
			// fractional seconds or a zone suffix still parses but those parts are dropped; the
			// device's default time zone is used.
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
			
			// Fields are read by fixed position (0, 1, 3, 4, 5, 6, 14, 21, 22, 23), so the reply's
			// property order must match. The first failing read or parse stops the rest, leaving
			// later fields at their defaults while earlier ones keep their values.
			try{
				be.KhachHangNapCodeID = Integer.parseInt(soap.getProperty(0).toString());
				be.TaiKhoan = soap.getProperty(1).toString();
				be.NgayTao = formatter.parse(soap.getProperty(3).toString());
				be.HanSD = formatter.parse(soap.getProperty(4).toString());
				be.TienTaiKhoan = Double.parseDouble(soap.getProperty(5).toString());
				be.TienTaiKhoanKM = Double.parseDouble(soap.getProperty(6).toString());
				be.SoDT = soap.getProperty(14).toString();
				be.KhachHangID = Integer.parseInt(soap.getProperty(21).toString());
				be.NgayHopDong = formatter.parse(soap.getProperty(22).toString());
				be.NgayHetHanDV = formatter.parse(soap.getProperty(23).toString());
			}catch(Exception e){	
				if(e != null && e.getMessage() != null) Log.e(TAG_DEBUG, e.getMessage());
			}
		}
		return be;
		
	}
}
