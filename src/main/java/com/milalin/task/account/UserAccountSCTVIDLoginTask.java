/*
 * Logs a user in through a SOAP call off the main thread. doInBackground passes the URL, email and
 * password from its arguments to USP_UserAccount_Login, which builds the request, calls the
 * service through WebServiceKSoap and hands the response to RetrieveFromSoap. That method copies
 * FullName and Result into a BEUserAccount. Failures are logged under the tag read in the
 * constructor instead of being thrown.
 */
package com.milalin.task.account;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.milalin.R;
import com.milalin.be.BEUserAccount;
import com.milalin.be.ListChannelGroup_V2BE;
import com.milalin.utilities.Utilities;
import com.milalin.utilities.WebServiceKSoap;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;

public class UserAccountSCTVIDLoginTask extends AsyncTask<String, Integer, BEUserAccount> {

    private String TAG_DEBUG = "";
    private Context mContext;

	public UserAccountSCTVIDLoginTask(Context context)
	{
    	mContext = context;
    	// The tag is read from resources here, so the context must already be usable when the task
    	// is constructed.
    	TAG_DEBUG = mContext.getString(R.string.tag_debug);
	}

    @Override
    protected void onPreExecute()
    {
    }

    @Override
    protected BEUserAccount doInBackground(String... args)
    {
    	BEUserAccount be = new BEUserAccount();
        try
        {
        	// args must hold at least three values in the order URL, email, password; fewer throws
        	// ArrayIndexOutOfBoundsException, which is caught, and the empty account created above
        	// is returned instead of null.
        	be = USP_UserAccount_Login(args[0],args[1],args[2]);
        }
        catch (Exception e)
        {
 			if(e != null)
 			{
 				if(e.getMessage() != null) {
 					Log.e(TAG_DEBUG, e.getMessage());
 				}
 			}
        }
    	return be;
    }
    
    protected void onProgressUpdate(Void... progress)
    {
    }

    protected void onPostExecute(ListChannelGroup_V2BE[] result)
    {
    }
    
	/* FIRE DATA AND RETRIEVE */
   public BEUserAccount USP_UserAccount_Login(String WebURL, String email, String password)
    {
        String MethodName = "USP_UserAccount_Login";
        String webServiceURL = WebURL;
        String vwsu = mContext.getString(R.string.vwsu); 
        String vwsp = mContext.getString(R.string.vwsp);        
        
        /* SET PARAM */
        SoapObject WSrequest = WebServiceKSoap.GetSoapObject(MethodName);
        // Properties go into the request in the order they are added: arg98 and arg99 from the
        // resource strings vwsu and vwsp passed through Utilities.DecryptString, then Email and
        // Password.
        PropertyInfo propVWSU = new PropertyInfo();
        propVWSU.setName("arg98");
        propVWSU.setValue(Utilities.DecryptString(vwsu));
        propVWSU.setType(PropertyInfo.STRING_CLASS);
        WSrequest.addProperty(propVWSU);
        
        PropertyInfo propVWSP = new PropertyInfo();
        propVWSP.setName("arg99");
        propVWSP.setValue(Utilities.DecryptString(vwsp));
        propVWSP.setType(PropertyInfo.STRING_CLASS);
        WSrequest.addProperty(propVWSP);
        
        PropertyInfo propEmail = new PropertyInfo();
        propEmail.setName("Email");
        propEmail.setValue(email);
        propEmail.setType(PropertyInfo.STRING_CLASS);
        WSrequest.addProperty(propEmail);
        
        PropertyInfo propPassword = new PropertyInfo();
        propPassword.setName("Password");
        propPassword.setValue(password);
        propPassword.setType(PropertyInfo.STRING_CLASS);
        WSrequest.addProperty(propPassword);
        /* END SET PARAM */

        // Make the actual call
        SoapSerializationEnvelope envelope = WebServiceKSoap.GetEnvelope(WSrequest);
        SoapObject WSresponse = WebServiceKSoap.MakeCall(webServiceURL, envelope, WebServiceKSoap.NAMESPACE, MethodName);
        
        // Retrieve the results
        return RetrieveFromSoap(WSresponse);
    }

    public BEUserAccount RetrieveFromSoap(SoapObject soap)
    {
    	BEUserAccount be = new BEUserAccount();
        if (soap == null)
        {
 			Log.e(TAG_DEBUG, "Không có dữ liệu");
 			// cancel(true) marks the task cancelled, so AsyncTask calls onCancelled instead of
 			// onPostExecute once doInBackground returns; the account returned here has no fields
 			// set.
 			cancel(true);
        }
        else
        {
 			try
 			{
 				// If FullName is present but Result is missing, the exception is caught after
 				// fullName is set, leaving result at its default in the returned account.
 				be.fullName = soap.getProperty("FullName").toString();
 				be.result = soap.getProperty("Result").toString();
 			}
 			catch (Exception e)
 			{
 				if(e != null)
 				{
 					if(e.getMessage() != null) {
 						Log.e(TAG_DEBUG, e.getMessage());
 					}
 				}
 			}
        }
        return be;
    }
    /* END FIRE DATA AND RETRIEVE */
}
