/*
 * Loads the sections of one VOD item from the USP_VOD_GetListSection SOAP method in the background
 * and maps each row to a VODBE. doInBackground expects the service URL and the VOD id as text,
 * parses the id and calls GetList. GetList sends VODID plus the decrypted vwsu and vwsp resource
 * strings as arg98 and arg99, and RetrieveFromSoap converts the response. The constructor must get
 * a non-null Context, because it reads the log tag resource at once and GetList reads more
 * resources later.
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
 * Webservices: USP_VOD_GetListSection
 */
@SuppressLint("SimpleDateFormat")
public class VODVideoListSectionTask extends AsyncTask<String, Void, VODBE[]> {

	private String TAG_DEBUG = "";
	private Context mContext;

	public VODVideoListSectionTask(Context context) {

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

			// params[1] must be plain decimal integer text, e.g. "42"; otherwise parseInt throws,
			// the catch logs it and the task returns null.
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
	 * Lấy dữ liệu từ WebService USP_VOD_GetListSection theo VODID
	 * 
	 * @param WebURL
	 * @param VODID
	 * @return
	 */
	public VODBE[] GetList(String WebURL, int VODID) {

		String MethodName = "USP_VOD_GetListSection";
		String webServiceURL = WebURL;
		String userName = mContext.getString(R.string.vwsu);
		String password = mContext.getString(R.string.vwsp);

		SoapObject WSrequest = WebServiceKSoap.GetSoapObject(MethodName);

		PropertyInfo pi = new PropertyInfo();
		pi.setName("VODID");
		pi.setValue(VODID);
		pi.setType(Integer.class);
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
			// A null response yields an empty array and marks the task cancelled, so AsyncTask
			// calls onCancelled rather than onPostExecute.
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

					// Fields are looked up by element name, so their order in the response does
					// not matter. A missing or non-numeric field stops the loop at that row,
					// leaving that slot and every later one null.
					item.ID = Integer.parseInt(pii.getProperty("ID").toString());
					item.ParentID = Integer.parseInt(pii.getProperty("ParentID").toString());
					item.VODTypeID = Integer.parseInt(pii.getProperty("VODTypeID").toString());
					item.Name = pii.getProperty("Name").toString();
					item.Img = pii.getProperty("Img").toString();
					item.Description = pii.getProperty("Description").toString();
					item.ViewNum = Integer.parseInt(pii.getProperty("ViewNum").toString());
					item.Price = Integer.parseInt(pii.getProperty("Price").toString());
					item.Discount = Float.parseFloat(pii.getProperty("Discount").toString());
					item.DiscountPrice = Integer.parseInt(pii.getProperty("DiscountPrice").toString());
					item.Hot = Integer.parseInt(pii.getProperty("Hot").toString());
					item.Rating = Float.parseFloat(pii.getProperty("Rating").toString());
					item.Section = pii.getProperty("Section").toString();
					item.Year = Integer.parseInt(pii.getProperty("Year").toString());
					item.PublishDate = formatter.parse(pii.getProperty("PublishDate").toString());
					item.PublishDateID = Integer.parseInt(pii.getProperty("PublishDateID").toString());
					item.TotalChild = Integer.parseInt(pii.getProperty("TotalChild").toString());

					// ksoap2 renders an empty element as anyType{}, so Duration is mapped to an
					// empty string in that case; the other text fields are taken exactly as
					// rendered.
					if (pii.getProperty("Duration").toString().equals("anyType{}")) {

						item.Duration = "";
					} else {

						item.Duration = pii.getProperty("Duration").toString();
					}

					item.NoSign = pii.getProperty("NoSign").toString();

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
