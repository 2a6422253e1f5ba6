/*
 * Loads the sections of one VOD item from the USP_VOD_GetListSection_Mobile SOAP method in the
 * background and maps each row to a VODBE, including VideoNameFix and the PathIOS fields.
 * doInBackground expects the service URL and the id as text. GetList sends the id under the name
 * ID with primitive int type, plus the decrypted vwsu and vwsp resource strings as arg98 and
 * arg99. RetrieveFromSoap then reads each row's fields by position rather than by name.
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

/**
 * Webservices: USP_VOD_GetListSection_Mobile
 */
@SuppressLint("SimpleDateFormat")
public class VODVideoSearchListSectionTask extends AsyncTask<String, Void, VODBE[]> {

	private String TAG_DEBUG = "";
	private Context mContext;

	public VODVideoSearchListSectionTask(Context context) {

		mContext = context;
		TAG_DEBUG = mContext.getString(R.string.tag_debug);
	}

	@Override
	protected void onPreExecute() {
	}

	@Override
	protected VODBE[] doInBackground(String... params) {

		VODBE[] lst = null;
		try {

			// Missing arguments or non-integer params[1] throw here; the catch logs the message
			// and the task returns null, unlike the empty array returned for a null response.
			lst = GetList(params[0], Integer.parseInt(params[1]));

		} catch (Exception ex) {

			if (ex != null && ex.getMessage() != null) {

				Log.e(TAG_DEBUG, ex.getMessage());
			}
		}

		return lst;
	}

	@Override
	protected void onProgressUpdate(Void... values) {

	}

	@Override
	protected void onPostExecute(VODBE[] lst) {

	}

	/**
	 * Lấy dữ liệu từ WebService USP_VOD_GetListSection_Mobile theo ID
	 * 
	 * @param WebURL
	 * @param VODID
	 * @return
	 */
	public VODBE[] GetList(String WebURL, int VODID) {

		String MethodName = "USP_VOD_GetListSection_Mobile";
		String webServiceURL = WebURL;
		String userName = mContext.getString(R.string.vwsu);
		String password = mContext.getString(R.string.vwsp);

		SoapObject WSrequest = WebServiceKSoap.GetSoapObject(MethodName);

		PropertyInfo pi = new PropertyInfo();
		pi.setName("ID");
		pi.setValue(VODID);
		pi.setType(Integer.TYPE);
		WSrequest.addProperty(pi);

		pi = new PropertyInfo();
		pi.setName("arg98");
		pi.setValue(Utilities.DecryptString(userName));
		pi.setType(String.class);
		WSrequest.addProperty(pi);

		pi = new PropertyInfo();
		pi.setName("arg99");
		pi.setValue(Utilities.DecryptString(password));
		pi.setType(String.class);
		WSrequest.addProperty(pi);

		SoapSerializationEnvelope envelope = WebServiceKSoap.GetEnvelope(WSrequest);

		SoapObject WSresponse = WebServiceKSoap.MakeCall(webServiceURL, envelope, WebServiceKSoap.NAMESPACE, MethodName);

		return RetrieveFromSoap(WSresponse);
	}

	public VODBE[] RetrieveFromSoap(SoapObject soap) {

		VODBE[] lst = new VODBE[0];
		if (soap == null) {

			Log.e(TAG_DEBUG, "Không có dữ liệu");
			// Besides returning an empty array, cancel(true) makes AsyncTask call onCancelled
			// instead of onPostExecute for this task.
			cancel(true);
		} else {

			lst = new VODBE[soap.getPropertyCount()];

			// fmt: yyyy-MM-dd'T'HH:mm:ss
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");

			try {
				SoapObject pii;
				VODBE item;
				for (int i = 0; i < lst.length; i++) {

					pii = (SoapObject) soap.getProperty(i);

					// Tạo đối tượng BE
					item = new VODBE();

					// Each row must carry at least 25 elements in exactly this order, from ID at
					// index 0 to PathIOSLowest at index 24. A row with only 24 elements fails at
					// the last read, so its slot and all later slots stay null.
					item.ID = Integer.parseInt(pii.getProperty(0).toString());
					item.ParentID = Integer.parseInt(pii.getProperty(1).toString());
					item.VODTypeID = Integer.parseInt(pii.getProperty(2).toString());
					item.Name = pii.getProperty(3).toString();
					item.Img = pii.getProperty(4).toString();
					item.PathIOS = pii.getProperty(5).toString();
					item.Description = pii.getProperty(6).toString();
					item.ViewNum = Integer.parseInt(pii.getProperty(7).toString());
					item.Price = Integer.parseInt(pii.getProperty(8).toString());
					// Discount and Rating accept decimal text such as "12.5", while the other
					// numeric fields must be integers.
					item.Discount = Float.parseFloat(pii.getProperty(9).toString());
					item.DiscountPrice = Integer.parseInt(pii.getProperty(10).toString());
					item.Hot = Integer.parseInt(pii.getProperty(11).toString());
					item.Rating = Float.parseFloat(pii.getProperty(12).toString());
					item.Section = pii.getProperty(13).toString();
					item.Year = Integer.parseInt(pii.getProperty(14).toString());
					item.PublishDate = formatter.parse(pii.getProperty(15).toString());
					item.PublishDateID = Integer.parseInt(pii.getProperty(16).toString());
					item.TotalChild = Integer.parseInt(pii.getProperty(17).toString());
					item.VideoNameFix = pii.getProperty(18).toString();
					// Element 19 is Duration; ksoap2's anyType{} rendering of an empty element
					// becomes an empty string.
					if (pii.getProperty(19).toString().equals("anyType{}")) {

						item.Duration = "";
					} else {

						item.Duration = pii.getProperty(19).toString();
					}
					item.NoSign = pii.getProperty(20).toString();
					item.PathIOSHigh = pii.getProperty(21).toString();
					item.PathIOSMedium = pii.getProperty(22).toString();
					item.PathIOSLow = pii.getProperty(23).toString();
					item.PathIOSLowest = pii.getProperty(24).toString();

					lst[i] = item;
				}
			} catch (Exception ex) {
				if (ex != null && ex.getMessage() != null) {
					Log.e(TAG_DEBUG, ex.getMessage());
				}
			}
		}

		return lst;
	}
}
