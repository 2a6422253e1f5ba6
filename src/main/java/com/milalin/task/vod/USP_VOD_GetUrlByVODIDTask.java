/*
 * Fetches playback paths for one VOD by ID from the SOAP service and returns them as a VODBE.
 * doInBackground sends the ID with two decrypted resource strings, and RetrieveFromSoap copies
 * named fields out of the single response object. The log tag comes from the class name, so the
 * constructor reads no resources.
 */
package com.milalin.task.vod;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.milalin.R;
import com.milalin.be.VODBE;
import com.milalin.utilities.Utilities;
import com.milalin.utilities.WebServiceKSoap;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;

public class USP_VOD_GetUrlByVODIDTask extends AsyncTask<String, Void, VODBE>{
	private String TAG_DEBUG = this.getClass().getSimpleName();
		
	private Context mContext;
	
	public USP_VOD_GetUrlByVODIDTask(Context context)
    {
		this.mContext = context;
    }
	
	@Override
    protected void onPostExecute(VODBE result) {
		
        super.onPostExecute(result);
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
    }

    @Override
    protected void onCancelled(VODBE vodBE) {
        super.onCancelled(vodBE);
    }

    @Override
    protected VODBE doInBackground(String... params) {
    	// Arguments are URL and VOD ID, the ID as a decimal string; a non-numeric ID makes
    	// parseInt throw here.
    	return USP_VOD_GetUrlByVODID_ADPhone(params[0],Integer.parseInt(params[1]));
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }
    
    private VODBE USP_VOD_GetUrlByVODID_ADPhone(String WebURL, int vodID) {
    	String MethodName = "USP_VOD_GetUrlByVODID_ADPhone";
		String webServiceURL = WebURL;

		String userName = mContext.getString(R.string.vwsu);
		String password = mContext.getString(R.string.vwsp);
		
		// Create request
		SoapObject WSrequest = WebServiceKSoap.GetSoapObject(MethodName);
		
		PropertyInfo pi = new PropertyInfo();
		pi.setName("VODID");
		pi.setValue(vodID);
		pi.setType(PropertyInfo.INTEGER_CLASS);
		WSrequest.addProperty(pi);
		
		PropertyInfo pi1 = new PropertyInfo();
		pi1.setName("arg98");
		pi1.setValue(Utilities.DecryptString(userName));
		pi1.setType(String.class);
		WSrequest.addProperty(pi1);
		
		PropertyInfo pi2 = new PropertyInfo();
		pi2.setName("arg99");
		pi2.setValue(Utilities.DecryptString(password));
		pi2.setType(String.class);
		WSrequest.addProperty(pi2);
		
		// Create envelope
		SoapSerializationEnvelope envelope = WebServiceKSoap.GetEnvelope(WSrequest);

		// Make the call
		SoapObject WSresponse = WebServiceKSoap.MakeCall(webServiceURL, envelope, WebServiceKSoap.NAMESPACE, MethodName);
		
		return RetrieveFromSoap(WSresponse);
    }
    
    public VODBE RetrieveFromSoap(SoapObject soap){
        // Created before the null check so the method always returns an object; a missing response
        // yields a VODBE with default fields.
        VODBE be = new VODBE();
        if (soap == null) {
            Log.e(TAG_DEBUG, "Không có dữ liệu");
            // Cancelling makes AsyncTask call onCancelled(VODBE) with this empty object instead of
            // onPostExecute.
            cancel(true);
        } else {
   			// Fields are read by element name, so their order in the reply does not matter, but
   			// the first failure stops the copying and the partly filled object is still returned;
   			// if ID is not numeric, no field is set at all.
   			try{
   				be.ID = Integer.parseInt(soap.getProperty("ID").toString());
   	    		be.Img 				= soap.getProperty("Img").toString();
   	    		be.PathIOS		 	= soap.getProperty("PathIOS").toString();
   	    		be.PathIOSHigh		= soap.getProperty("PathIOSHigh").toString();
   	    		be.PathIOSMedium 	= soap.getProperty("PathIOSMedium").toString();
   	    		be.PathIOSLow		= soap.getProperty("PathIOSLow").toString();
   	    		be.PathIOSLowest 	= soap.getProperty("PathIOSLowest").toString();
   			} catch(Exception e){
   				if(e != null && e.getMessage() != null)
	                Log.e(TAG_DEBUG, e.getMessage());
   			}
        }
        return be;
    }
	
}
