/*
 * Asks a SOAP web service on a background thread how many videos match a search text.
 * doInBackground passes the URL and search text to GetTotal. GetTotal sends them with two string
 * resources passed through Utilities.DecryptString and reads a single primitive reply as an int.
 * Any failure leaves the result at 0.
 */
package com.milalin.task.rvd;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.milalin.R;
import com.milalin.be.VideoBE;
import com.milalin.utilities.Utilities;
import com.milalin.utilities.WebServiceKSoap;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;

public class RVDVideoSearchGetTotalTask extends AsyncTask<String, Void, Integer> {
    //region -- Variable --
    private Context mContext;
    /**
     * Log tag read from the tag_debug resource when the task is constructed.
     */
    private String TAG_DEBUG = "";
    //endregion

    //region -- Constructor --

    public RVDVideoSearchGetTotalTask(Context context) {
        this.mContext = context;
        TAG_DEBUG = this.mContext.getString(R.string.tag_debug);
    }

    //endregion

    //region -- Override --
    @Override
    protected void onPreExecute() {
    }

    @Override
    protected Integer doInBackground(String... params) {
        // fetch data
        Integer total = 0;
        try {
            // params are the service URL and the search text, e.g. execute(url, "abc"); the text
            // is sent unchanged as VideoName.
            total = this.GetTotal(params[0], params[1]);
        } catch (Exception ex) {
            if (ex != null && ex.getMessage() != null) {
                Log.e(TAG_DEBUG, ex.getMessage());
            }
        }

        // Starts at 0, so a thrown exception and a zero-match answer return the same value.
        return total;

    }

    @Override
    protected void onProgressUpdate(Void... values) {
    }

    protected void onPostExecute(VideoBE[] result) {
    }

    //endregion

    //region -- Func --
    /**
     *
     * @param WebURL web url
     * @param VideoName condition
     * @return total number of matching videos
     */
    public int GetTotal(String WebURL, String VideoName) {
        // Operation name used both for the request object and for the MakeCallPrimitive call.
        String MethodName = "USP_Video_SearchClient_GetTotal_Mobile";
        String webServiceURL = WebURL;
        String userName = mContext.getString(R.string.vwsu);
        String password = mContext.getString(R.string.vwsp);

        SoapObject WSrequest = WebServiceKSoap.GetSoapObject(MethodName);
        PropertyInfo pi = null;

        // VideoName
        pi = new PropertyInfo();
        pi.setName("VideoName");
        pi.setValue(VideoName);
        pi.setType(PropertyInfo.STRING_CLASS);
        WSrequest.addProperty(pi);

        // username
        pi = new PropertyInfo();
        pi.setName("arg98");
        // Both string resources go through Utilities.DecryptString on every call and are sent as
        // arg98 and arg99.
        pi.setValue(Utilities.DecryptString(userName));
        pi.setType(PropertyInfo.STRING_CLASS);
        WSrequest.addProperty(pi);

        // password
        pi = new PropertyInfo();
        pi.setName("arg99");
        pi.setValue(Utilities.DecryptString(password));
        pi.setType(PropertyInfo.STRING_CLASS);
        WSrequest.addProperty(pi);


        SoapSerializationEnvelope se = WebServiceKSoap.GetEnvelope(WSrequest);

        // This operation answers with a single value, so the primitive variant of the call is used
        // instead of MakeCall.
        SoapPrimitive WSresponse = WebServiceKSoap.MakeCallPrimitive(webServiceURL, se, WebServiceKSoap.NAMESPACE, MethodName);

        // A null reply counts as zero matches; otherwise the reply text must be a plain integer
        // such as 42, or parseInt throws and doInBackground returns 0.
        return WSresponse == null ? 0 : Integer.parseInt(WSresponse.toString());

    }

    //endregion
}
