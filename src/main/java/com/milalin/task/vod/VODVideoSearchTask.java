/*
 * Runs a paged VOD search against a SOAP web service off the UI thread and turns the reply into an
 * array of VODBE. doInBackground parses its string parameters and calls GetList. GetList builds
 * the USP_VOD_SearchClient_Mobile request from the search text, the paging values and two
 * credential values read from string resources. It sends the request through WebServiceKSoap and
 * hands the reply to RetrieveFromSoap. The pre, progress and post hooks are empty, so nothing here
 * acts on the result once it is returned.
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

@SuppressLint("SimpleDateFormat") public class VODVideoSearchTask extends AsyncTask<String, Void, VODBE[]>{
	
	private Context mContext;
	/**
	 * Filled from the tag_debug string in the constructor, so the Context must already be usable
	 * when the task is created.
	 */
	private String TAG_DEBUG = "";
	// CONSTRUCTOR METHOD
	public VODVideoSearchTask(Context mContext){
		this.mContext = mContext;
		TAG_DEBUG = this.mContext.getString(R.string.tag_debug);
	}
	
	@Override
	protected void onPreExecute() {
	}

	@Override
	protected VODBE[] doInBackground(String... params) {  
		VODBE[] lst = null;
		try {
			// params must hold, in order, the service URL, the search name, the first-row value
			// and the row count. A missing entry or a non-numeric number throws here and is
			// logged, and the task then returns null rather than an empty array.
			lst = GetList(params[0], params[1], Integer.parseInt(params[2]), Integer.parseInt(params[3]));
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
	
	/**
	 * Builds the request, makes the call on the calling thread and returns the parsed array. First
	 * and Count are sent exactly as given, so any paging rule is left to the service.
	 */
	public VODBE[] GetList(String WebURL, String VODName, int First, int Count){ 
		String MethodName = "USP_VOD_SearchClient_Mobile";
		String webServiceURL = WebURL;
		String userName = mContext.getString(R.string.vwsu);
		String password = mContext.getString(R.string.vwsp);
		
		// Properties are added in the order VODName, First, Count, arg98, arg99, and each gets its
		// own new PropertyInfo.
		SoapObject WSrequest = WebServiceKSoap.GetSoapObject(MethodName);
		// INITIALIZE INPUT PARAMETERS
		PropertyInfo pi = new PropertyInfo();
		pi.setName("VODName"); 
		pi.setValue(VODName); 
		pi.setType(PropertyInfo.STRING_CLASS);
		WSrequest.addProperty(pi);
		
		pi = new PropertyInfo();
		pi.setName("First"); 
		pi.setValue(First); 
		pi.setType(PropertyInfo.INTEGER_CLASS);
		WSrequest.addProperty(pi);
		
		pi = new PropertyInfo();
		pi.setName("Count"); 
		pi.setValue(Count); 
		pi.setType(PropertyInfo.INTEGER_CLASS);
		WSrequest.addProperty(pi);
		
		// The vwsu and vwsp resource strings go through Utilities.DecryptString before they are
		// sent as arg98 and arg99.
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
        // The reply from MakeCall is passed on unchanged; a null reply is dealt with in
        // RetrieveFromSoap.
        SoapObject WSresponse = WebServiceKSoap.MakeCall(webServiceURL, envelope,WebServiceKSoap.NAMESPACE, MethodName); 

		return RetrieveFromSoap(WSresponse);
	}
	
	public VODBE[] RetrieveFromSoap(SoapObject soap) {
		SoapObject pii = null;
		VODBE[] lst = new VODBE[0];
		VODBE item = null;
		
		// With no reply the task cancels itself, so AsyncTask calls onCancelled instead of
		// onPostExecute. The caller still gets back the empty array created above.
		if(soap == null){
			Log.e(TAG_DEBUG, "Không có dữ liệu");
			cancel(true);
		}
		else{
			int count = soap.getPropertyCount();
			// One slot per child of the reply, where each child is one row.
			lst = new VODBE[count]; 
			// Expects year-month-day, a literal T, then hours, minutes and seconds, with no zone.
			// The formatter is created per call, so no instance is shared between threads.
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");	
			try {
				// Fields are read by position 0 to 24, so the server must keep this column order.
				// The first bad or missing field ends the loop, and every later slot stays null,
				// so callers must skip null entries.
				for (int i = 0; i < lst.length; i++) {
					pii = (SoapObject) soap.getProperty(i);
					item = new VODBE();
					
					item.ID = Integer.parseInt(pii.getProperty(0).toString());
					item.ParentID = Integer.parseInt(pii.getProperty(1).toString());
					item.VODTypeID = Integer.parseInt(pii.getProperty(2).toString());
					item.Name = pii.getProperty(3).toString();
					item.Img = pii.getProperty(4).toString();
					item.PathIOS = pii.getProperty(5).toString();
					item.Description = pii.getProperty(6).toString();
					item.ViewNum = Integer.parseInt(pii.getProperty(7).toString());
					item.Price = Integer.parseInt(pii.getProperty(8).toString());
					item.Discount = Integer.parseInt(pii.getProperty(9).toString());
					item.DiscountPrice = Integer.parseInt(pii.getProperty(10).toString());
					item.Hot = Integer.parseInt(pii.getProperty(11).toString());
					item.Rating = Float.parseFloat(pii.getProperty(12).toString());
					item.Section = pii.getProperty(13).toString();
					item.Year = Integer.parseInt(pii.getProperty(14).toString());
					item.PublishDate = formatter.parse(pii.getProperty(15).toString());
					item.PublishDateID = Integer.parseInt(pii.getProperty(16).toString());
					item.TotalChild = Integer.parseInt(pii.getProperty(17).toString());
					item.VideoNameFix = pii.getProperty(18).toString();
					// The text anyType{} is stored as an empty Duration; any other text is kept as
					// it is.
					if (pii.getProperty(19).toString().equals("anyType{}")) {
						item.Duration = "";
					} else {
						item.Duration = pii.getProperty(19).toString();
					}
					// 20 is NoSign; 21 to 24 the quality paths, from High down to Lowest, which
					// MediaPlayerVODActivity picks from by profileVODType.
					item.NoSign = pii.getProperty(20).toString();
					item.PathIOSHigh = pii.getProperty(21).toString();
					item.PathIOSMedium = pii.getProperty(22).toString();
					item.PathIOSLow = pii.getProperty(23).toString();
					item.PathIOSLowest = pii.getProperty(24).toString();
					
					lst[i] = item;
				}    
			} catch (Exception ex) {
				if (ex != null && ex.getMessage() != null) Log.e(TAG_DEBUG,ex.getMessage());
			}
		}		
		return lst;
	}
}
