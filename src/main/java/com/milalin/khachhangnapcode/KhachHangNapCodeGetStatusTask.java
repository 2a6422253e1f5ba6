/*
 * Calls the USP_KhachHangNapCodeGetStatus SOAP method for one KhachHangNapCode ID and keeps two
 * fields of the reply in a KhachHangNapCodeBE. execute takes the service URL and the ID. The
 * request carries the ID plus the arg98/arg99 pair, built from R.string.vwsu and R.string.vwsp
 * through Utilities.DecryptString. Nothing is shown on screen, so callers read the result through
 * get() or by calling USP_KhachHangNapCodeGetStatus directly.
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

public class KhachHangNapCodeGetStatusTask extends AsyncTask<String, Void, KhachHangNapCodeBE>{
	private String TAG_DEBUG = "";
	private Context mContext;
	
	public KhachHangNapCodeGetStatusTask(Context context){
		mContext = context;
		TAG_DEBUG = mContext.getString(R.string.tag_debug);
	}
	
	@Override
	protected void onPreExecute(){
		
	}
	@Override
	protected KhachHangNapCodeBE doInBackground(String... params) {
		// Needs at least two params: the URL first, then the ID as a string.
		return USP_KhachHangNapCodeGetStatus(params[0], params[1]);
	}	
	@Override	
	protected void onProgressUpdate(Void... progress){
		
	}
	
	protected void onPostExecute(String result){
		
	}
	
	public KhachHangNapCodeBE USP_KhachHangNapCodeGetStatus(String WebURL, String KhachHangNapCodeID){
		String MethodName = "USP_KhachHangNapCodeGetStatus";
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
		
		// With no reply the returned object has TinhTrang and ThongBao unset, and cancel(true)
		// makes get() throw CancellationException.
		if(soap == null){
			Log.e(TAG_DEBUG, "Không có dữ liệu");
			cancel(true);
		}
		else {	
			
			// Only positions 11 and 20 are read, as TinhTrang and ThongBao; if reading position 20
			// fails, TinhTrang is still filled.
			try{
				be.TinhTrang = soap.getProperty(11).toString();
				be.ThongBao = soap.getProperty(20).toString();				
			}catch(Exception e){	
				if(e != null && e.getMessage() != null) Log.e(TAG_DEBUG, e.getMessage());
			}
		}
		return be;
	}
}
