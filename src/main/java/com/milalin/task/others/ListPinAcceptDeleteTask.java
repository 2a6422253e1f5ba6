/*
 * Asks a SOAP web service to delete a record by numeric id from a background thread.
 * doInBackground parses params[1] as the id and passes it, together with the URL in params[0], to
 * USP_ListPINDeleteByID. That method sends the id as arg0 with the credential pair through
 * MakeCall and ignores the reply.
 */
package com.milalin.task.others;

import android.content.Context;
import android.os.AsyncTask;

import com.milalin.R;
import com.milalin.utilities.Utilities;
import com.milalin.utilities.WebServiceKSoap;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;

public class ListPinAcceptDeleteTask  extends AsyncTask<String, Void, Void> {
	private String TAG_DEBUG		= "";
	private Context mContext;			
	
	
	public ListPinAcceptDeleteTask(Context context) {
		mContext = context;
		TAG_DEBUG	= mContext.getString(R.string.tag_debug);	
	}
	
	@Override
	protected Void doInBackground(String... params) {
		// Integer.parseInt throws NumberFormatException for a non-numeric id, and nothing here
		// catches it.
		USP_ListPINDeleteByID(params[0],Integer.parseInt(params[1]));
		return null;		
	}
	
	@Override
	protected void onProgressUpdate(Void... progress) {

	}
	
	protected void onPostExecute(Void... result) {
		
	}	
	
	public void USP_ListPINDeleteByID(String WebURL,int id) {
		String MethodName = "USP_ListPINDeleteByID";
		String webServiceURL = WebURL;
		String vwsu = mContext.getString(R.string.vwsu);
		String vwsp = mContext.getString(R.string.vwsp);
		
		SoapObject WSrequest = WebServiceKSoap.GetSoapObject(MethodName);
		PropertyInfo pi0 = new PropertyInfo();
		// The id goes under arg0 with the integer type, ahead of arg98 and arg99.
		pi0.setName("arg0");
		pi0.setValue(id);
		pi0.setType(PropertyInfo.INTEGER_CLASS);
		WSrequest.addProperty(pi0);

		PropertyInfo pi1 = new PropertyInfo();
		pi1.setName("arg98");
		pi1.setValue(Utilities.DecryptString(vwsu));
		pi1.setType(PropertyInfo.STRING_CLASS);
		WSrequest.addProperty(pi1);

		PropertyInfo pi2 = new PropertyInfo();
		pi2.setName("arg99");
		pi2.setValue(Utilities.DecryptString(vwsp));
		pi2.setType(PropertyInfo.STRING_CLASS);
		WSrequest.addProperty(pi2);
		
		SoapSerializationEnvelope envelope = WebServiceKSoap.GetEnvelope(WSrequest);
		// The SoapObject returned by MakeCall is discarded, so the caller cannot tell whether the
		// delete took effect.
		WebServiceKSoap.MakeCall(webServiceURL, envelope, WebServiceKSoap.NAMESPACE, MethodName);
    }  
}
