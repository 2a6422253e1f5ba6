/*
 * Adds a channel to a user's favorites through USP_ListChannelFavorite_Insert, then shows a toast
 * reporting the outcome. doInBackground parses params[0] as the channel ID and passes it, the user
 * name in params[1] and the service URL in params[2] to insertFavorite. insertFavorite sends the
 * request with MakeCallPrimitive and reads the reply text as a boolean. The result reaches
 * onPostExecute on the UI thread, which picks the success or failure string.
 */
package com.milalin.task.live;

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

public class FavoriteListChannelInsertTask extends AsyncTask <String, Integer, Boolean> {
	private Context mContext;
	private String TAG_DEBUG = "";
	/**
	 * Starts false and is replaced only when insertFavorite returns, so any exception before that
	 * leaves false and produces the failure toast.
	 */
	private Boolean result = false;

	public FavoriteListChannelInsertTask(Context context){
		mContext = context;
		TAG_DEBUG = mContext.getString(R.string.tag_debug);
	}

	@Override
	protected Boolean doInBackground(String... params) {

		try {
			// The argument order differs from the other tasks here: the channel ID comes first and
			// the URL last.
			result = insertFavorite(Integer.parseInt(params[0]), params[1], params[2]);
		} catch (Exception e) {
			if (e != null && e.getMessage() != null)
				Log.e(TAG_DEBUG, e.getMessage()); 
		}

		return result;
	}

	@Override
	protected void onPostExecute(Boolean result) {
		// The parameter hides the field of the same name. It is never null, because doInBackground
		// returns the field, which starts false and is only set to the boxed result of
		// Boolean.parseBoolean.
		if(result)
			Toast.makeText(mContext, mContext.getString(R.string.toast_add_favorite_succ), Toast.LENGTH_SHORT).show();
		else
			Toast.makeText(mContext, mContext.getString(R.string.toast_add_favorite_fail), Toast.LENGTH_SHORT).show();
	}

	private Boolean insertFavorite(int ChannelID, String UserName, String WebURL){
		String MethodName 		= "USP_ListChannelFavorite_Insert";
		String webServiceURL 	= WebURL;
		String userName 		= mContext.getString(R.string.vwsu);
		String password			= mContext.getString(R.string.vwsp);


		SoapObject WSrequest					= WebServiceKSoap.GetSoapObject(MethodName);

		PropertyInfo channelID					= new PropertyInfo();
		channelID.setName("ChannelID");
		channelID.setValue(ChannelID);
		channelID.setType(int.class);
		WSrequest.addProperty(channelID);

		PropertyInfo userNamePro				= new PropertyInfo();
		userNamePro.setName("UserName");
		// UserName is the caller-supplied user name. It is separate from the arg98 value, which
		// comes from resources.
		userNamePro.setValue(UserName);
		userNamePro.setType(String.class);
		WSrequest.addProperty(userNamePro);
		
		PropertyInfo usernamePro 				= new PropertyInfo();
		usernamePro.setName("arg98");
		usernamePro.setValue(Utilities.DecryptString(userName));
		usernamePro.setType(PropertyInfo.STRING_CLASS);
		WSrequest.addProperty(usernamePro);

		PropertyInfo passwordPro 				= new PropertyInfo();
		passwordPro.setName("arg99");
		passwordPro.setValue(Utilities.DecryptString(password));
		passwordPro.setType(PropertyInfo.STRING_CLASS);
		WSrequest.addProperty(passwordPro);

		SoapSerializationEnvelope envelope		= WebServiceKSoap.GetEnvelope(WSrequest);

		SoapPrimitive WSresponse				= WebServiceKSoap.MakeCallPrimitive(webServiceURL, envelope, WebServiceKSoap.NAMESPACE, MethodName);

		// Boolean.parseBoolean gives true only for "true" in any case, so replies such as "1" or
		// "OK" count as failure. If the reply is null, toString throws, and doInBackground catches
		// it.
		return Boolean.parseBoolean(WSresponse.toString());
	}
}
