/*
 * Sends a KhachHangNapCodeID and a PIN to the USP_KhachHangNapCode_Charge SOAP method and turns
 * the reply into a ReturnInfoBE holding a code and a message. execute takes three strings: service
 * URL, ID and PIN. USP_KhachHangNapCode_Charge sends them as arg0 and arg1, followed by the
 * arg98/arg99 pair. A non-cancelable progress dialog is shown in onPreExecute. It is dismissed in
 * onPostExecute on a normal finish, or in onCancelled when RetrieveFromSoap cancels the task after
 * a null reply.
 */
package com.milalin.khachhangnapcode;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.milalin.R;
import com.milalin.be.ReturnInfoBE;
import com.milalin.utilities.Utilities;
import com.milalin.utilities.WebServiceKSoap;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;

public class KhachHangNapCodeChargeCodeTask extends AsyncTask<String, Void, ReturnInfoBE> {

	private ProgressDialog  processDialog;
	private String TAG_DEBUG = "";
	private Context mContext;
	
	public KhachHangNapCodeChargeCodeTask(Context context){
		mContext = context;
		TAG_DEBUG = mContext.getString(R.string.tag_debug);
		processDialog = new ProgressDialog(context);
		// Non-cancelable, so the back key cannot dismiss the dialog while the charge request is
		// still running.
		processDialog.setCancelable(false);		
	}
		
	@Override
	protected void onPreExecute(){
		if(processDialog != null) {
			processDialog.setMessage("Đang xử lý vui lòng chờ");
			processDialog.show();
		}
	}
	
	@Override
	protected ReturnInfoBE doInBackground(String... params) {
		return USP_KhachHangNapCode_Charge(params[0], params[1], params[2]);
	}
	
	@Override	
	protected void onProgressUpdate(Void... progress){
		
	}
	@Override
	protected void onPostExecute(ReturnInfoBE result){
		if(processDialog.isShowing()){				
			processDialog.dismiss();
		}
	}
	
	@Override
	protected void onCancelled(){
		if(processDialog.isShowing()){
			processDialog.dismiss();
		}
	}
	
	
	/**
	 * Unlike the other requests in this package, the ID and PIN go out under the names arg0 and
	 * arg1, with the ID declared as INTEGER_CLASS.
	 */
	public ReturnInfoBE USP_KhachHangNapCode_Charge(String WebURL, String KhachHangNapCodeID, String PIN){
		String MethodName = "USP_KhachHangNapCode_Charge";
		String webServiceURL = WebURL;
		String userName = mContext.getString(R.string.vwsu);
		String password = mContext.getString(R.string.vwsp);
		SoapObject WSrequest = WebServiceKSoap.GetSoapObject(MethodName);
		PropertyInfo pi = new PropertyInfo();
		pi.setName("arg0");
		pi.setValue(KhachHangNapCodeID);
		pi.setType(PropertyInfo.INTEGER_CLASS);			
		WSrequest.addProperty(pi);
		
		PropertyInfo pi1 = new PropertyInfo();
		pi1.setName("arg1");
		pi1.setValue(PIN);
		pi1.setType(PropertyInfo.STRING_CLASS);			
		WSrequest.addProperty(pi1);
		
		PropertyInfo pi2 = new PropertyInfo();
		pi2.setName("arg98");
		pi2.setValue(Utilities.DecryptString(userName));
		pi2.setType(PropertyInfo.STRING_CLASS);			
		WSrequest.addProperty(pi2);
		
		PropertyInfo pi3 = new PropertyInfo();
		pi3.setName("arg99");
		pi3.setValue(Utilities.DecryptString(password));
		pi3.setType(PropertyInfo.STRING_CLASS);			
		WSrequest.addProperty(pi3);
		
		SoapSerializationEnvelope envelope = WebServiceKSoap.GetEnvelope(WSrequest);		
		SoapObject WSresponse = WebServiceKSoap.MakeCall(webServiceURL, envelope, WebServiceKSoap.NAMESPACE, MethodName);		
		return  RetrieveFromSoap(WSresponse);
	}
	
	public ReturnInfoBE RetrieveFromSoap(SoapObject soap){
		ReturnInfoBE be = new ReturnInfoBE();
		if(soap == null){
			Log.e(TAG_DEBUG, "Không có dữ liệu");
			// With no response the task is marked cancelled, so AsyncTask calls onCancelled
			// (which closes the dialog) instead of onPostExecute, and get() throws
			// CancellationException; only direct callers of this method receive the empty object.
			cancel(true);
		}
		else{
			// Property 0 becomes code and property 1 becomes msg, both as strings; if reading
			// property 1 fails, code stays set and msg is left as the new object holds it.
			try{
				be.code = soap.getProperty(0).toString();
				be.msg = soap.getProperty(1).toString();
			}catch(Exception e){	
				if(e != null && e.getMessage() != null) Log.e(TAG_DEBUG, e.getMessage());
			}
		}
		return be;
	}
}
