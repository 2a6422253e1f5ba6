/*
 * Loads the list returned by the SOAP operation USP_Video_GetListChannel_Mobile and parses it into
 * VideoListChannelBE records. doInBackground passes the endpoint in params[0] to GetAllChannels.
 * GetAllChannels sends only arg98 and arg99 and hands the complex reply to RetrieveFromSoap. The
 * progress and post-execute callbacks are empty, so the array is used only through the task's
 * result.
 */
package com.milalin.task.rvd;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.milalin.R;
import com.milalin.be.VideoListChannelBE;
import com.milalin.utilities.Utilities;
import com.milalin.utilities.WebServiceKSoap;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;

public class RVDListChannelTask extends AsyncTask<String, Void, VideoListChannelBE[]> {

	private Context mContext;
	private String TAG_DEBUG = "";

	public RVDListChannelTask(Context context){
		mContext = context;
		TAG_DEBUG = mContext.getString(R.string.tag_debug);

	}

	@Override
	protected VideoListChannelBE[] doInBackground(String... params) {
		// AsyncTask param[0] = WebURL
		VideoListChannelBE[] lst = null;
		try
		{
			// lst stays null when GetAllChannels throws, so the task result may be null, empty or
			// partly filled.
			lst = GetAllChannels(params[0]);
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
	protected void onPostExecute(VideoListChannelBE[] result) {
	}
	
	public  VideoListChannelBE[] GetAllChannels(String WebURL){
		String MethodName = "USP_Video_GetListChannel_Mobile";

		String webServiceURL = WebURL;

		String userName = mContext.getString(R.string.vwsu);
		String password = mContext.getString(R.string.vwsp);

		SoapObject WSrequest = WebServiceKSoap.GetSoapObject(MethodName);

		PropertyInfo pArg98 = new PropertyInfo();
		PropertyInfo pArg99 = new PropertyInfo();

		pArg98.setName("arg98");
		pArg98.setValue(Utilities.DecryptString(userName));
		pArg98.setType(PropertyInfo.STRING_CLASS);
		WSrequest.addProperty(pArg98);//  1

		pArg99.setName("arg99");
		pArg99.setValue(Utilities.DecryptString(password));
		pArg99.setType(PropertyInfo.STRING_CLASS);
		WSrequest.addProperty(pArg99);//  2


		SoapSerializationEnvelope envelope = WebServiceKSoap.GetEnvelope(WSrequest);

		SoapObject WSresponse = WebServiceKSoap.MakeCall(webServiceURL, envelope, WebServiceKSoap.NAMESPACE, MethodName);

		return RetrieveFromSoap(WSresponse);
	}
	
	public VideoListChannelBE[] RetrieveFromSoap(SoapObject soap)
	{
		VideoListChannelBE[] listChannels = new VideoListChannelBE[0];
		// On a null reply an empty array is returned and the task is cancelled, so onCancelled
		// runs in place of onPostExecute.
		if (soap == null)
		{
			Log.e(TAG_DEBUG, "Không có dữ liệu");
			cancel(true);
		}
		else
		{
			// Each child of soap is one channel whose fields are read by position 0 to 5. If
			// record i fails to parse, the loop ends and later slots stay null; for example, five
			// records with a bad third give two filled slots followed by three nulls.
			listChannels = new VideoListChannelBE[soap.getPropertyCount()];
			try{
				for(int i=0;i<listChannels.length;i++)
				{
					SoapObject pii = (SoapObject) soap.getProperty(i);
					VideoListChannelBE listChannel = new VideoListChannelBE();

					listChannel.id = Integer.parseInt(pii.getProperty(0).toString());
					listChannel.channelName = pii.getProperty(1).toString();
					listChannel.imgLink = pii.getProperty(2).toString();
					listChannel.iconName = pii.getProperty(3).toString();
					listChannel.total = Integer.parseInt(pii.getProperty(4).toString());
					listChannel.totalParent = Integer.parseInt(pii.getProperty(5).toString());
					listChannels[i] = listChannel;
				}
			}
			catch(Exception e)
			{
				if (e != null && e.getMessage() != null)
					Log.e(TAG_DEBUG, e.getMessage());
			}
		}
		return listChannels;
	}
}
