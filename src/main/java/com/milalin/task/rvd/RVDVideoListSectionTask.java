/*
 * Loads the records returned by the SOAP operation USP_Video_GetListSection_Mobile for one video
 * ID and parses each into a VideoBE. doInBackground passes the endpoint in params[0], and
 * params[1] parsed as the video ID, to GetList. GetList sends the ID with arg98 and arg99 and
 * passes the complex reply to RetrieveFromSoap. Parsing reads nineteen fields per record by
 * position, so the server's field order must match the indices 0 to 18. The callbacks are empty,
 * so the array is used only through the task's result.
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

/**
 * The suppression covers the SimpleDateFormat in RetrieveFromSoap, which is built without an
 * explicit Locale.
 */
@SuppressLint("SimpleDateFormat")
public class RVDVideoListSectionTask extends AsyncTask<String, Void, VideoBE[]> {

	private Context mContext;
	private String TAG_DEBUG = "";

	public RVDVideoListSectionTask(Context context){
		mContext = context;
		TAG_DEBUG = mContext.getString(R.string.tag_debug);
	}

	@Override
	protected void onPreExecute() {
	}

	@Override
	protected VideoBE[] doInBackground(String... params) {
		// param[0]: WebURL ; param[1]: VideoID
		VideoBE[] lst = null;
		// lst stays null if GetList throws, including when params[1] is not a decimal integer.
		try
		{
			lst = GetList(params[0], Integer.parseInt(params[1]));
		}
		catch(Exception e)
		{
			if (e != null && e.getMessage() != null)
				Log.e(TAG_DEBUG, e.getMessage());
		}

		return lst;
	}

	@Override
	protected void onProgressUpdate(Void... progress) {
	}

	@Override
	protected void onPostExecute(VideoBE[] result) {
	}

	public VideoBE[] GetList(String WebURL, int VideoID)
	{
		String MethodName = "USP_Video_GetListSection_Mobile";

		String webServiceURL = WebURL;

		String userName = mContext.getString(R.string.vwsu);
		String password = mContext.getString(R.string.vwsp);

		SoapObject WSrequest = WebServiceKSoap.GetSoapObject(MethodName);

		PropertyInfo pVideoID = new PropertyInfo();
		PropertyInfo pArg98 = new PropertyInfo();
		PropertyInfo pArg99 = new PropertyInfo();

		pVideoID.setName("VideoID");
		pVideoID.setValue(VideoID);
		// VideoID is typed with int.class here, while arg98 and arg99 use the PropertyInfo string
		// constant.
		pVideoID.setType(int.class);
		WSrequest.addProperty(pVideoID);

		pArg98.setName("arg98");
		pArg98.setValue(Utilities.DecryptString(userName));
		pArg98.setType(PropertyInfo.STRING_CLASS);
		WSrequest.addProperty(pArg98);

		pArg99.setName("arg99");
		pArg99.setValue(Utilities.DecryptString(password));
		pArg99.setType(PropertyInfo.STRING_CLASS);
		WSrequest.addProperty(pArg99);

		SoapSerializationEnvelope envelope = WebServiceKSoap.GetEnvelope(WSrequest);

		SoapObject WSresponse = WebServiceKSoap.MakeCall(webServiceURL, envelope, WebServiceKSoap.NAMESPACE, MethodName);

		return RetrieveFromSoap(WSresponse);
	}

	public VideoBE[] RetrieveFromSoap(SoapObject soap)
	{
		VideoBE[] lst = new VideoBE[0];
		if (soap == null)
		{
			Log.e(TAG_DEBUG, "Không có dữ liệu");
			// A null reply returns an empty array and cancels the task, so onPostExecute is
			// skipped in favour of onCancelled.
			cancel(true);
		}
		else
		{

			// The array is sized before parsing, and one bad record ends the loop, leaving it and
			// every later slot null; for example, a failure at index 2 of 4 leaves slots 2 and 3
			// null.
			lst = new VideoBE[soap.getPropertyCount()];
			// One formatter serves every record. It parses text of the form
			// year-month-dayThour:minute:second in the device's default time zone. A value that
			// does not fit throws ParseException, which ends the loop like any other parse error.
			SimpleDateFormat formatter = new SimpleDateFormat( "yyyy-MM-dd'T'HH:mm:ss");
			try{
				for(int i=0;i<lst.length;i++)
				{
					SoapObject pii = (SoapObject) soap.getProperty(i);

					VideoBE item = new VideoBE();
					item.ID = Integer.parseInt(pii.getProperty(0).toString());
					item.ParentID=Integer.parseInt(pii.getProperty(1).toString());
					item.ChannelID = Integer.parseInt(pii.getProperty(2).toString());
					item.VideoName = pii.getProperty(3).toString();
					item.ImagePath = pii.getProperty(4).toString();
					item.Episode = pii.getProperty(5).toString();
					item.PathIOS = pii.getProperty(6).toString();
					item.PathIOSHigh = pii.getProperty(7).toString();
					item.PathIOSMedium = pii.getProperty(8).toString();
					item.PathIOSLow = pii.getProperty(9).toString();
					item.PathIOSLowest = pii.getProperty(10).toString();
					item.Description = pii.getProperty(11).toString();
					item.ViewNum = Integer.parseInt(pii.getProperty(12).toString());
					item.Price = Integer.parseInt(pii.getProperty(13).toString());
					item.Hot = Integer.parseInt(pii.getProperty(14).toString());
					item.PublishDate = formatter.parse(pii.getProperty(15).toString());
					item.PublishDateID = Integer.parseInt(pii.getProperty(16).toString());

					// An empty SOAP element is serialized as "anyType{}"
					if (pii.getProperty(17).toString().equals("anyType{}"))
					{
						// Callers therefore see an empty Duration, never the placeholder text,
						// when the server sends no duration.
						item.Duration = "";
					}
					else
					{
						item.Duration = pii.getProperty(17).toString();
					}

					item.NoSign = pii.getProperty(18).toString();
					lst[i]= item;
				}
			}
			catch(Exception e)
			{
				if (e != null && e.getMessage() != null)
					Log.e(TAG_DEBUG, e.getMessage());
			}
		}

		return lst;
	}
}
