/*
 * Sends a video ID and a user name to the SOAP operation USP_VideoFavorite_Insert and shows a
 * short toast with the outcome. doInBackground parses params[0] as the video ID and passes the
 * user name in params[1] and the endpoint in params[2] to insertFavorite. It keeps the answer in
 * the result field. onPostExecute then runs on the UI thread and picks the success or failure
 * toast from that value.
 */
package com.milalin.task.rvd;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.milalin.R;
import com.milalin.utilities.Utilities;
import com.milalin.utilities.WebServiceKSoap;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;

public class FavoriteVideoInsertTask extends AsyncTask<String, Integer, Boolean>{
	private Context mContext;
	private String TAG_DEBUG = "";
	private Boolean result = false;
	public FavoriteVideoInsertTask(Context context){
		mContext = context;
		TAG_DEBUG = mContext.getString(R.string.tag_debug);
	}

	@Override
	protected Boolean doInBackground(String... params) {
		//AsyncTask: param[0] = VideoID;param[1] = UserName;param[2] = WebURL
		try
		{
			result = insertFavorite(Integer.parseInt(params[0]), params[1], params[2]);
		}
		catch(Exception e)
		{
			// Any failure, including a non-numeric video ID or an exception from the call, leaves
			// result at its initial false, so the user sees the failure toast; exceptions without
			// a message are not logged.
			if (e != null && e.getMessage() != null)
				Log.e(TAG_DEBUG, e.getMessage());
		}
		
		return result;
	}

	@Override
	protected void onPostExecute(Boolean result){
		// result cannot be null here, because doInBackground returns the field that starts as
		// false.
		if (result == true)
			Toast.makeText(mContext, mContext.getString(R.string.toast_add_favorite_succ), Toast.LENGTH_SHORT).show();
		else
			Toast.makeText(mContext, mContext.getString(R.string.toast_add_favorite_fail), Toast.LENGTH_SHORT).show();
	};

	private Boolean insertFavorite(int VideoID, String UserName, String WebURL) {
		String MethodName = "USP_VideoFavorite_Insert";

		String webServiceURL = WebURL;

		String userName = mContext.getString(R.string.vwsu);
		String password = mContext.getString(R.string.vwsp);

		SoapObject WSrequest = WebServiceKSoap.GetSoapObject(MethodName);

		PropertyInfo pVideoID = new PropertyInfo();
		PropertyInfo pUserName = new PropertyInfo();
		PropertyInfo pArg98 = new PropertyInfo();
		PropertyInfo pArg99 = new PropertyInfo();

		pVideoID.setName("VideoID");
		pVideoID.setValue(VideoID);
		pVideoID.setType(int.class);
		WSrequest.addProperty(pVideoID);

		pUserName.setName("UserName");
		pUserName.setValue(UserName);
		pUserName.setType(String.class);
		WSrequest.addProperty(pUserName);

		pArg98.setName("arg98");
		pArg98.setValue(Utilities.DecryptString(userName));
		pArg98.setType(PropertyInfo.STRING_CLASS);
		WSrequest.addProperty(pArg98);

		pArg99.setName("arg99");
		pArg99.setValue(Utilities.DecryptString(password));
		pArg99.setType(PropertyInfo.STRING_CLASS);
		WSrequest.addProperty(pArg99);


		SoapSerializationEnvelope envelope = WebServiceKSoap.GetEnvelope(WSrequest);
		
		SoapPrimitive WSresponse = WebServiceKSoap.MakeCallPrimitive(webServiceURL, envelope, WebServiceKSoap.NAMESPACE, MethodName);		

		// parseBoolean gives true only for the text true in any letter case, so a reply such as 1
		// or yes counts as failure; a null reply throws here and ends up in doInBackground's
		// catch.
		return Boolean.parseBoolean(WSresponse.toString());
	}

}
