/*
 * Runs a paged video search against a SOAP service off the UI thread and turns the reply into an
 * array of VideoBE. doInBackground unpacks four string arguments, GetList builds the request from
 * the search text, the paging values and two decrypted resource strings, and RetrieveFromSoap maps
 * each row of the response by position. The context given to the constructor supplies the log tag
 * and the resource strings, so it must stay usable while the task runs.
 */
package com.milalin.task.rvd;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.milalin.R;
import com.milalin.be.VideoBE;
import com.milalin.utilities.Utilities;
import com.milalin.utilities.WebServiceKSoap;

import java.text.SimpleDateFormat;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;

@SuppressLint("SimpleDateFormat")
public class RVDVideoSearchTask extends AsyncTask<String, Void, VideoBE[]> {
	private String TAG_DEBUG = "";

	private Context mContext = null;

	public RVDVideoSearchTask(Context context) {
		mContext = context;
		
		TAG_DEBUG = mContext.getString(R.string.tag_debug);
	}

	@Override
	protected void onPreExecute() {

	}

	@Override
	protected VideoBE[] doInBackground(String... params) {
		// Stays null if anything in GetList throws, so the caller gets null for a failed call but
		// an empty array for a missing response.
		VideoBE[] lst = null;

		try {
			// Arguments are URL, search text, first index and count, the last two as decimal
			// strings; execute(url, "abc", "0", "20") becomes GetList(url, "abc", 0, 20). A
			// non-numeric index throws here and is only logged.
			lst = GetList(params[0], params[1], Integer.parseInt(params[2]), Integer.parseInt(params[3]));
		} catch (Exception e) {
			if (e != null && e.getMessage() != null) {
				Log.e(TAG_DEBUG, e.getMessage());
			}
		}
		return lst;
	}

	@Override
	protected void onProgressUpdate(Void... progress) {

	}

	@Override
	protected void onPostExecute(VideoBE[] result) {

	}

	public VideoBE[] GetList(String WebURL, String VideoName, int First, int Count) {
		String MethodName	=	"USP_Video_SearchClient_Mobile";
		String webServiceURL = 	WebURL;

		// Both values are resource strings passed through Utilities.DecryptString before being
		// sent as arg98 and arg99.
		String userName = mContext.getString(R.string.vwsu);
		String password = mContext.getString(R.string.vwsp);
		
		// Create request
		SoapObject WSrequest = WebServiceKSoap.GetSoapObject(MethodName);
		
		PropertyInfo pi = new PropertyInfo();
		pi.setName("VideoName");
		pi.setValue(VideoName);
		pi.setType(String.class);
		WSrequest.addProperty(pi);

		PropertyInfo pi1 = new PropertyInfo();
		pi1.setName("First");
		pi1.setValue(First);
		pi1.setType(Integer.TYPE);
		WSrequest.addProperty(pi1);

		PropertyInfo pi2 = new PropertyInfo();
		pi2.setName("Count");
		pi2.setValue(Count);
		pi2.setType(Integer.TYPE);
		WSrequest.addProperty(pi2);
		
		PropertyInfo pi3 = new PropertyInfo();
		pi3.setName("arg98");
		pi3.setValue(Utilities.DecryptString(userName));
		pi3.setType(String.class);
		WSrequest.addProperty(pi3);
		
		PropertyInfo pi4 = new PropertyInfo();
		pi4.setName("arg99");
		pi4.setValue(Utilities.DecryptString(password));
		pi4.setType(String.class);
		WSrequest.addProperty(pi4);
		
		// Create envelope
		SoapSerializationEnvelope envelope = WebServiceKSoap.GetEnvelope(WSrequest);

		// Make the call
		SoapObject WSresponse = WebServiceKSoap.MakeCall(webServiceURL, envelope, WebServiceKSoap.NAMESPACE, MethodName);

		return RetrieveFromSoap(WSresponse);
	}

	public VideoBE[] RetrieveFromSoap(SoapObject soap) {
		VideoBE[] lst = new VideoBE[0];

		// Cancelling makes AsyncTask call onCancelled instead of onPostExecute; the empty array is
		// still returned.
		if (soap == null) {
			Log.e(TAG_DEBUG, "Không có dữ liệu");
			cancel(true);
		} else {
			// One slot per child of the response, each child being one video row.
			lst = new VideoBE[soap.getPropertyCount()];
			
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
			SoapObject pii = null;
			VideoBE item = null;
			// An exception on any row ends the whole loop, so earlier rows stay filled and later
			// slots stay null; with five rows and a bad date in the third, slots 0 and 1 hold
			// items and slots 2 to 4 are null.
			try {
				for (int i = 0; i < lst.length; i++) {
					pii = (SoapObject) soap.getProperty(i);
					item = new VideoBE();
						// Fields are read by position, 0 to 20, so this order must match the
						// column order the service returns.
						item.ID					=	Integer.parseInt(pii.getProperty(0).toString());
						item.ParentID			=	Integer.parseInt(pii.getProperty(1).toString());
						item.ChannelID			=	Integer.parseInt(pii.getProperty(2).toString());
						item.VideoName			=	pii.getProperty(3).toString();
						item.ImagePath			=	pii.getProperty(4).toString();
						item.Episode			=	pii.getProperty(5).toString();
						item.PathIOS			=	pii.getProperty(6).toString();
						item.PathIOSHigh		=	pii.getProperty(7).toString();
						item.PathIOSMedium		=	pii.getProperty(8).toString();
						item.PathIOSLow			=	pii.getProperty(9).toString();
						item.PathIOSLowest		=	pii.getProperty(10).toString();
						item.Description		=	pii.getProperty(11).toString();
						item.ViewNum			=	Integer.parseInt(pii.getProperty(12).toString());
						item.Price				=	Integer.parseInt(pii.getProperty(13).toString());
						item.Hot				=	Integer.parseInt(pii.getProperty(14).toString());
						item.PublishDate		=	formatter.parse(pii.getProperty(15).toString());
						item.PublishDateID		=	Integer.parseInt(pii.getProperty(16).toString());
						// The literal text anyType{} is treated as no duration and stored as an
						// empty string.
						if(!pii.getProperty(17).toString().equals("anyType{}"))
							item.Duration			=	pii.getProperty(17).toString();
						else
							item.Duration			=	"";
						item.NoSign				=	pii.getProperty(18).toString();
						item.TotalChild			=	Integer.parseInt(pii.getProperty(19).toString());
						item.VideoNameFix		=	pii.getProperty(20).toString();

					lst[i] = item;
				}
			} catch (Exception e) {
				if (e != null && e.getMessage() != null) {
					Log.e(TAG_DEBUG, e.getMessage());
				}
			}
		}
		return lst;
	}
}
