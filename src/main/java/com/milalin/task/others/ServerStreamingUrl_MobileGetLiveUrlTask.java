/*
 * Asks USP_ServerStreamingUrl_Mobile_GetLiveUrl for the live URL of one channel and wraps the
 * primitive reply in a ServerStreamingUrl_MobileBE. doInBackground parses the channel id from its
 * second parameter and passes it, with the service URL, to GetLiveUrl. The pre and post callbacks
 * are empty, so the result is only available as the task's return value.
 */
package com.milalin.task.others;

import android.content.Context;
import android.os.AsyncTask;

import com.milalin.R;
import com.milalin.be.ServerStreamingUrl_MobileBE;
import com.milalin.utilities.Utilities;
import com.milalin.utilities.WebServiceKSoap;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;

public class ServerStreamingUrl_MobileGetLiveUrlTask extends AsyncTask<String, Void, ServerStreamingUrl_MobileBE> {
    private String TAG_DEBUG = "";
    private Context mContext;

    public ServerStreamingUrl_MobileGetLiveUrlTask(Context context) {
        mContext = context;
        TAG_DEBUG = mContext.getString(R.string.tag_debug);
    }

    @Override
    protected ServerStreamingUrl_MobileBE doInBackground(String... params) {
        // params[0] is the service URL and params[1] the channel id as a decimal string, e.g. "12"
        // becomes 12. A non-numeric id throws NumberFormatException, which is not caught here.
        return GetLiveUrl(params[0], Integer.parseInt(params[1]));
    }

    @Override
    protected void onPreExecute() {
    }

    @Override
    protected void onPostExecute(ServerStreamingUrl_MobileBE result) {
    }

    public ServerStreamingUrl_MobileBE GetLiveUrl(String WebURL, int ChannelId) {
        // A new object is built on each call, and its url is always assigned below.
        ServerStreamingUrl_MobileBE be = new ServerStreamingUrl_MobileBE();
        String MethodName = "USP_ServerStreamingUrl_Mobile_GetLiveUrl";
        String webServiceURL = WebURL;
        String userName = mContext.getString(R.string.vwsu);
        String password = mContext.getString(R.string.vwsp);

        SoapObject WSrequest = WebServiceKSoap.GetSoapObject(MethodName);

        PropertyInfo pi = new PropertyInfo();
        // The channel id is sent under the name "ChannelId" with INTEGER_CLASS type, unlike the
        // argN naming of the other requests.
        pi.setName("ChannelId");
        pi.setValue(ChannelId);
        pi.setType(PropertyInfo.INTEGER_CLASS);
        WSrequest.addProperty(pi);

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

        SoapPrimitive response = WebServiceKSoap.MakeCallPrimitive(webServiceURL, envelope, WebServiceKSoap.NAMESPACE,
                MethodName);
        // A null reply maps to an empty url instead of leaving the field unset; any other reply is
        // stored as its text.
        if (response == null) {
            be.url = "";
        } else {
            be.url = response.toString();
        }
        return be;
    }

}
