/*
 * Sends an old and a new password for one KhachHangNapCodeID to the
 * USP_KhachHangNapCode_ChangePassword SOAP method while a progress dialog is on screen. execute
 * takes four strings in order: service URL, ID, old password and new password. doInBackground
 * hands them to USP_KhachHangNapCode_ChangePassword, which builds the request, appends the
 * R.string.vwsu and R.string.vwsp strings after Utilities.DecryptString as arg98 and arg99, and
 * returns the reply as text. onPreExecute shows the dialog and onPostExecute closes it; the result
 * string reaches callers only through get() or a direct call of the public method.
 */
package com.milalin.khachhangnapcode;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.milalin.R;
import com.milalin.utilities.Utilities;
import com.milalin.utilities.WebServiceKSoap;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;

public class KhachHangNapCodeChangePasswordTask extends AsyncTask<String, Void, String>{
	private ProgressDialog progressDialog;
	private String TAG_DEBUG = "";
	private Context mContext;
	
	public KhachHangNapCodeChangePasswordTask(Context context){
		mContext = context;
		TAG_DEBUG = mContext.getString(R.string.tag_debug);
		progressDialog = new ProgressDialog(mContext);
	}
	
	@Override
	protected void onPreExecute(){
		if(progressDialog != null) {
			progressDialog.setMessage("Đang xử lý vui lòng chờ");
			progressDialog.show();
		}
	}
	
	@Override
	protected String doInBackground(String... params) {
		// Fewer than four params throws ArrayIndexOutOfBoundsException on the background thread;
		// extra ones are ignored.
		return USP_KhachHangNapCode_ChangePassword(params[0],params[1], params[2], params[3]);
	}
	
	@Override	
	protected void onProgressUpdate(Void... progress){
		
	}
	@Override
	protected void onPostExecute(String result){
		if(progressDialog.isShowing()) progressDialog.cancel();

	}
	
	public String USP_KhachHangNapCode_ChangePassword(String WebURL, String KhachHangNapCodeID, String OldPassword, String NewPassword){
		String MethodName = "USP_KhachHangNapCode_ChangePassword";
		String webServiceURL = WebURL;
		String userName = mContext.getString(R.string.vwsu);
		String password = mContext.getString(R.string.vwsp);

		// Properties go out in the order KhachHangNapCodeID, OldPassword, NewPassword, arg98,
		// arg99; the ID is sent as the caller's string but declared with type INTEGER_CLASS.
		SoapObject WSrequest = WebServiceKSoap.GetSoapObject(MethodName);
		
		PropertyInfo pi = new PropertyInfo();
		pi.setName("KhachHangNapCodeID");
		pi.setValue(KhachHangNapCodeID);
		pi.setType(PropertyInfo.INTEGER_CLASS);			
		WSrequest.addProperty(pi);
		
		PropertyInfo pi1 = new PropertyInfo();
		pi1.setName("OldPassword");
		pi1.setValue(OldPassword);
		pi1.setType(PropertyInfo.STRING_CLASS);			
		WSrequest.addProperty(pi1);
		
		PropertyInfo pi2 = new PropertyInfo();
		pi2.setName("NewPassword");
		pi2.setValue(NewPassword);
		pi2.setType(PropertyInfo.STRING_CLASS);			
		WSrequest.addProperty(pi2);
		
		PropertyInfo pi3 = new PropertyInfo();
		pi3.setName("arg98");
		pi3.setValue(Utilities.DecryptString(userName));
		pi3.setType(PropertyInfo.STRING_CLASS);			
		WSrequest.addProperty(pi3);
		
		PropertyInfo pi4 = new PropertyInfo();
		pi4.setName("arg99");
		pi4.setValue(Utilities.DecryptString(password));
		pi4.setType(PropertyInfo.STRING_CLASS);			
		WSrequest.addProperty(pi4);
		
		SoapSerializationEnvelope envelope = WebServiceKSoap.GetEnvelope(WSrequest);
		SoapPrimitive WSresponse = WebServiceKSoap.MakeCallPrimitive(webServiceURL, envelope, WebServiceKSoap.NAMESPACE, MethodName);
		// A null reply maps to "" rather than null, so callers need no null check, but an empty
		// result then covers both a missing reply and an empty answer.
		if(WSresponse == null) return "";
		else return WSresponse.toString();
	}
	
}
