/*
 * Calls the USP_KhachHangNapCodeIsAllowView SOAP method for one KhachHangNapCode ID and turns its
 * reply into a Boolean. execute takes the service URL and the ID. The request adds the arg98/arg99
 * pair after the ID, and the reply is read as a single primitive value rather than a structure.
 * There is no dialog and no result callback, so callers read the value through get() or a direct
 * call.
 */
package com.milalin.khachhangnapcode;

import android.content.Context;
import android.os.AsyncTask;

import com.milalin.R;
import com.milalin.utilities.Utilities;
import com.milalin.utilities.WebServiceKSoap;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;

public class KhachHangNapCodeIsAllowView extends AsyncTask<String, Void, Boolean>{
	private String TAG_DEBUG = "";
	private Context mContext;
	
	public KhachHangNapCodeIsAllowView(Context context){
		mContext = context;
		TAG_DEBUG = mContext.getString(R.string.tag_debug);
	}

	@Override
	protected void onPreExecute(){
		
	}
	@Override
	protected Boolean doInBackground(String... params) {
		return USP_KhachHangNapCodeIsAllowView(params[0], params[1]);
	}	
	@Override	
	protected void onProgressUpdate(Void... progress){
		
	}
	
	protected void onPostExecute(String result){
		
	}
	
	public Boolean USP_KhachHangNapCodeIsAllowView(String WebURL, String KhachHangNapCodeID){
		String MethodName = "USP_KhachHangNapCodeIsAllowView";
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
		SoapPrimitive WSresponse = WebServiceKSoap.MakeCallPrimitive(webServiceURL, envelope, WebServiceKSoap.NAMESPACE, MethodName);
		
		// A null reply gives false. Boolean.parseBoolean ignores case and accepts only the word
		// true, so "True" or "TRUE" give true, while "1", "yes" or " true" with a leading space
		// give false.
		if(WSresponse == null) return false;
		else return Boolean.parseBoolean(WSresponse.toString());
	}
}
