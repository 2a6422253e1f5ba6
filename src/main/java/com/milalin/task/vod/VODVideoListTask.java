/*
 * Loads one page of VOD items for a VOD type from the USP_VOD_GetTopByDeviceTypePackPaging_ADPhone
 * SOAP method in the background and maps each row to a VODBE. doInBackground takes four strings:
 * the service URL, then VODTypeID, First and Count. GetList sends those three numbers as given,
 * along with the decrypted vwsu and vwsp resource strings as arg98 and arg99. RetrieveFromSoap
 * turns the response into an array whose length equals the number of returned rows.
 */
package com.milalin.task.vod;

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

public class VODVideoListTask extends AsyncTask<String, Void, VODBE[]> {

	private String TAG_DEBUG = "";
	private Context mContext;

	public VODVideoListTask(Context context) {

		mContext = context;
		TAG_DEBUG = mContext.getString(R.string.tag_debug);
	}

	@Override
	protected VODBE[] doInBackground(String... p) {

		VODBE[] lst = null;
		try {

			// For example, {url, "5", "0", "20"} becomes GetList(url, 5, 0, 20). Fewer than four
			// arguments, or any non-integer text, throws; the error is logged and the result stays
			// null.
			lst = GetList(p[0], Integer.parseInt(p[1]), Integer.parseInt(p[2]), Integer.parseInt(p[3]));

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

	public VODBE[] GetList(String WebURL, int VODTypeID, int First, int Count) {

		String MethodName = "USP_VOD_GetTopByDeviceTypePackPaging_ADPhone";
		String webServiceURL = WebURL;
		String userName = mContext.getString(R.string.vwsu);
		String password = mContext.getString(R.string.vwsp);

		SoapObject WSrequest = WebServiceKSoap.GetSoapObject(MethodName);

		PropertyInfo pi = new PropertyInfo();
		pi.setName("VODTypeID");
		pi.setValue(VODTypeID);
		pi.setType(String.class);
		WSrequest.addProperty(pi);

		pi = new PropertyInfo();
		pi.setName("First");
		pi.setValue(First);
		pi.setType(String.class);
		WSrequest.addProperty(pi);

		pi = new PropertyInfo();
		pi.setName("Count");
		pi.setValue(Count);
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
			// A null response gives an empty array and cancels the task, so onCancelled runs in
			// place of onPostExecute.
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

					// Fields are read by element name. A missing or malformed field ends the loop
					// at that row, so 10 rows failing at index 7 return 7 items followed by 3
					// nulls.
					item.ID = Integer.parseInt(pii.getProperty("ID").toString());
					item.ParentID = Integer.parseInt(pii.getProperty("ParentID").toString());
					item.VODTypeID = Integer.parseInt(pii.getProperty("VODTypeID").toString());
					item.Name = pii.getProperty("Name").toString();
					item.Img = pii.getProperty("Img").toString();
					item.Description = pii.getProperty("Description").toString();
					item.ViewNum = Integer.parseInt(pii.getProperty("ViewNum").toString());
					item.Price = Integer.parseInt(pii.getProperty("Price").toString());
					// Discount is parsed as an integer here, so a value with a decimal point such
					// as "10.5" throws and ends the loop at that row.
					item.Discount = Integer.parseInt(pii.getProperty("Discount").toString());
					item.DiscountPrice = Integer.parseInt(pii.getProperty("DiscountPrice").toString());
					item.Hot = Integer.parseInt(pii.getProperty("Hot").toString());
					item.Rating = Float.parseFloat(pii.getProperty("Rating").toString());
					item.Section = pii.getProperty("Section").toString();
					item.Year = Integer.parseInt(pii.getProperty("Year").toString());
					item.PublishDate = formatter.parse(pii.getProperty("PublishDate").toString());
					item.PublishDateID = Integer.parseInt(pii.getProperty("PublishDateID").toString());
					item.TotalChild = Integer.parseInt(pii.getProperty("TotalChild").toString());

					// ksoap2 shows an empty Duration element as anyType{}, which becomes an empty
					// string; any other value is kept as text.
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
