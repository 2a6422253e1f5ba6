/*
 * Fetches, in the background, the VOD list that the USP_VOD_GetTopByDeviceTypePack_ADPhone service
 * returns for one VOD type id, and maps each row to a VODBE. doInBackground parses its two string
 * parameters and calls GetList. GetList sends the id and two credential values through
 * WebServiceKSoap, and RetrieveFromSoap reads each row's fields by element name. When the service
 * gives no reply, the task cancels itself and returns an empty array.
 */
package com.milalin.task.vod;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.milalin.R;
import com.milalin.be.VODBE;
import com.milalin.utilities.Utilities;
import com.milalin.utilities.WebServiceKSoap;

import java.text.SimpleDateFormat;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;

@SuppressLint("SimpleDateFormat") public class VOD_GetTopByDeviceTypePack_ADPhoneTask extends AsyncTask<String, Void, VODBE[]>{
	
	private Context mContext;
	private String TAG_DEBUG = "";
	// CONSTRUCTOR METHOD
	public VOD_GetTopByDeviceTypePack_ADPhoneTask(Context mContext){
		this.mContext = mContext;
		TAG_DEBUG = this.mContext.getString(R.string.tag_debug);
	}

	@Override
	protected VODBE[] doInBackground(String... params) {  
		VODBE[] lst = null;
		try {
			// params[0] is the service URL and params[1] the VOD type id as text. A missing or
			// non-numeric entry is logged, and null is returned instead of an array.
			lst = GetList(params[0], Integer.parseInt(params[1]));
		} catch (Exception ex) {
			if (ex != null && ex.getMessage() != null) Log.e(TAG_DEBUG,ex.getMessage());
		}
		return lst;
	}

	@Override
	protected void onProgressUpdate(Void... values) {
	}

	@Override
	protected void onPostExecute(VODBE[] result) {
	}
	
	public VODBE[] GetList(String WebURL, int VODTypeID){ 
		String MethodName = "USP_VOD_GetTopByDeviceTypePack_ADPhone";
		
		String webServiceURL = WebURL;
		String userName = mContext.getString(R.string.vwsu);
		String password = mContext.getString(R.string.vwsp);
		
		SoapObject WSrequest = WebServiceKSoap.GetSoapObject(MethodName);
		// INITIALIZE INPUT PARAMETERS
        PropertyInfo pi = new PropertyInfo();
        pi.setName("VODTypeID"); 
        pi.setValue(VODTypeID); 
        // Typed with int.class, where the search task uses PropertyInfo.INTEGER_CLASS for its
        // integer values.
        pi.setType(int.class);
        WSrequest.addProperty(pi);
        
        // The vwsu and vwsp resource strings go through Utilities.DecryptString and are sent as
        // arg98 and arg99.
        pi = new PropertyInfo();
		pi.setName("arg98");
		pi.setValue(Utilities.DecryptString(userName));
		pi.setType(PropertyInfo.STRING_CLASS);
		WSrequest.addProperty(pi);
		
		pi = new PropertyInfo();
		pi.setName("arg99");
		pi.setValue(Utilities.DecryptString(password));
		pi.setType(PropertyInfo.STRING_CLASS);
		WSrequest.addProperty(pi);
		
		SoapSerializationEnvelope envelope = WebServiceKSoap.GetEnvelope(WSrequest);
        SoapObject WSresponse = WebServiceKSoap.MakeCall(webServiceURL, envelope,WebServiceKSoap.NAMESPACE, MethodName); 

		return RetrieveFromSoap(WSresponse);
	}
	
	public VODBE[] RetrieveFromSoap(SoapObject soap) {
		SoapObject pii = null;
		VODBE[] lst = new VODBE[0];
		VODBE item = null;
		
		// With no reply the task cancels itself, so onCancelled runs instead of onPostExecute, and
		// an empty array is returned.
		if(soap == null){
			Log.e(TAG_DEBUG, "Không có dữ liệu");
			cancel(true);
		}
		else{
			int count = soap.getPropertyCount();
			lst = new VODBE[count]; 
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");	
			try {
				// Fields are looked up by element name, so the order of columns in the reply does
				// not matter. The first lookup or parse that fails ends the loop, which leaves
				// that slot and every later one null.
				for (int i = 0; i < lst.length; i++) {
					pii = (SoapObject) soap.getProperty(i);
					item = new VODBE();
					// PathIOS, VideoNameFix and the four quality paths are not read here, so they
					// keep whatever a new VODBE holds.
					item.ID = Integer.parseInt(pii.getProperty("ID").toString());
					item.ParentID = Integer.parseInt(pii.getProperty("ParentID").toString());
					item.VODTypeID = Integer.parseInt(pii.getProperty("VODTypeID").toString());
					item.Name = pii.getProperty("Name").toString();
					item.Img = pii.getProperty("Img").toString();
					item.Description = pii.getProperty("Description").toString();
					item.ViewNum = Integer.parseInt(pii.getProperty("ViewNum").toString());
					item.Price = Integer.parseInt(pii.getProperty("Price").toString());
					item.Discount = Integer.parseInt(pii.getProperty("Discount").toString());
					item.DiscountPrice = Integer.parseInt(pii.getProperty("DiscountPrice").toString());
					item.Hot = Integer.parseInt(pii.getProperty("Hot").toString());
					item.Rating = Float.parseFloat(pii.getProperty("Rating").toString());
					item.Section = pii.getProperty("Section").toString();
					item.Year = Integer.parseInt(pii.getProperty("Year").toString());
					item.PublishDate = formatter.parse(pii.getProperty("PublishDate").toString());
					item.PublishDateID = Integer.parseInt(pii.getProperty("PublishDateID").toString());
					item.TotalChild = Integer.parseInt(pii.getProperty("TotalChild").toString());
					// The text anyType{} becomes an empty Duration; any other text is kept.
					if (pii.getProperty("Duration").toString().equals("anyType{}")) {
						item.Duration = "";
					} else {
						item.Duration = pii.getProperty("Duration").toString();
					}
					item.NoSign = pii.getProperty("NoSign").toString();
					
					lst[i] = item;
				}    
			} catch (Exception ex) {
				if (ex != null && ex.getMessage() != null) Log.e(TAG_DEBUG,ex.getMessage());
			}
		}		
		return lst;
	}
}
