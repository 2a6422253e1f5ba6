/*
 * Loads a channel's video list from the USP_Video_GetListByTypeTop15_Mobile SOAP operation on a
 * background thread. doInBackground takes a URL and a channel id and calls GetList. GetList sends
 * the channel id with two string resources passed through Utilities.DecryptString, then maps the
 * reply row by row in RetrieveFromSoap. A thrown exception yields null. A null reply yields an
 * empty array and cancels the task.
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
 * The lint suppression covers the SimpleDateFormat in RetrieveFromSoap, which is built without an
 * explicit Locale.
 */
@SuppressLint("SimpleDateFormat")
public class RVDVideoListTop15Task extends AsyncTask<String, Void, VideoBE[]>
{
    //region -- Variable --
    private Context mContext;
    /**
     * Log tag for this task's error logs, loaded from the tag_debug resource in the constructor.
     */
    private String TAG_DEBUG = "";
    //endregion

    //region -- Constructor --

    public RVDVideoListTop15Task(Context context)
    {
        this.mContext = context;
        TAG_DEBUG = this.mContext.getString(R.string.tag_debug);
    }

    //endregion

    //region -- Override --
    @Override
    protected void onPreExecute()
    {
    }

    @Override
    protected VideoBE[] doInBackground(String... params)
    {
        // fetch data
        VideoBE[] lst = null;
        try {
            // params are the service URL and the channel id as text, e.g. execute(url, "3"); extra
            // arguments are ignored, and a missing or non-numeric id is caught below, returning
            // null.
            lst = this.GetList(params[0], Integer.parseInt(params[1]));
        } catch (Exception ex) {
            if(ex != null && ex.getMessage() != null) {
                Log.e(TAG_DEBUG, ex.getMessage());
            }
        }

        return lst;

    }

    @Override
    protected void onProgressUpdate(Void... values)
    {
    }

    @Override
    protected void onPostExecute(VideoBE[] result)
    {
    }
    //endregion

    //region -- Func --
    /**
     *
     * @param WebURL web url
     * @param ChannelID channel id
     * @return array VideoBE
     */
    public VideoBE[] GetList(String WebURL, int ChannelID)
    {
        // Passed both to GetSoapObject and to MakeCall, so it must name the same service operation
        // in both places.
        String MethodName = "USP_Video_GetListByTypeTop15_Mobile";
        String webServiceURL = WebURL;
        String userName = mContext.getString(R.string.vwsu);
        String password = mContext.getString(R.string.vwsp);



        SoapObject WSrequest = WebServiceKSoap.GetSoapObject(MethodName);
        PropertyInfo pi = null;

        // ChannelID
        pi = new PropertyInfo();
        // ChannelID is the only operation argument besides the two string resources that follow.
        pi.setName("ChannelID");
        pi.setValue(ChannelID);
        pi.setType(int.class);
        WSrequest.addProperty(pi);

        // username
        pi = new PropertyInfo();
        pi.setName("arg98");
        // Each call runs both resources through Utilities.DecryptString and sends them as arg98
        // and arg99.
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

        // The reply object, possibly null, goes straight to RetrieveFromSoap for mapping.
        SoapObject WSresponse = WebServiceKSoap.MakeCall(webServiceURL, se, WebServiceKSoap.NAMESPACE, MethodName);
        return this.RetrieveFromSoap(WSresponse);

    }
    /**
     *
     * @param soap retrieve SoapObject and return A VideoBE[]
     * @return A VideoBE[]
     */
    public VideoBE[] RetrieveFromSoap(SoapObject soap)
    {
        VideoBE[] lst = new VideoBE[0];

        // check result
        if (soap == null) {
            Log.e(TAG_DEBUG, "Không có dữ liệu");
            // Cancelling routes the empty result to onCancelled rather than onPostExecute.
            cancel(true);
        } else {
            // Convert to Array
            lst = new VideoBE[soap.getPropertyCount()];

            // Date Formatter
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd\'T\'HH:mm:ss");

            try {
                // One array slot per child property of the reply; each child is read positionally,
                // so a reordered or shortened row throws.
                for (int i = 0; i < lst.length; i++) {
                    SoapObject so = (SoapObject)soap.getProperty(i);
                    VideoBE item = new VideoBE();

                    item.ID = Integer.parseInt(so.getProperty(0).toString());
                    item.ParentID = Integer.parseInt(so.getProperty(1).toString());
                    item.ChannelID = Integer.parseInt(so.getProperty(2).toString());
                    item.VideoName = so.getProperty(3).toString();
                    item.ImagePath = so.getProperty(4).toString();
                    item.Episode = so.getProperty(5).toString();
                    item.PathIOS = so.getProperty(6).toString();
                    item.PathIOSHigh = so.getProperty(7).toString();
                    item.PathIOSMedium = so.getProperty(8).toString();
                    item.PathIOSLow = so.getProperty(9).toString();
                    item.PathIOSLowest = so.getProperty(10).toString();
                    item.Description = so.getProperty(11).toString();
                    item.ViewNum = Integer.parseInt(so.getProperty(12).toString());
                    item.Price = Integer.parseInt(so.getProperty(13).toString());
                    item.Hot = Integer.parseInt(so.getProperty(14).toString());
                    // Default time zone and a literal T separator; parsing stops after the seconds
                    // field, so a fractional part or offset after it does not cause an error.
                    item.PublishDate = formatter.parse(so.getProperty(15).toString());
                    item.PublishDateID = Integer.parseInt(so.getProperty(16).toString());
                    // anyType{} is how ksoap2 prints an empty element, and only Duration converts
                    // it to an empty string.
                    if(so.getProperty(17).toString().equals("anyType{}"))
                        item.Duration = "";
                    else
                        item.Duration = so.getProperty(17).toString();
                    item.NoSign = so.getProperty(18).toString();
                    item.TotalChild = Integer.parseInt(so.getProperty(19).toString());

                    item.VideoNameFix = so.getProperty(20).toString();

                    // An exception in any row stops the loop: the array keeps its length, and this
                    // slot and all later ones stay null.
                    lst[i] = item;
                }
            } catch (Exception ex) {
                if(ex != null && ex.getMessage() != null)
                    Log.e(TAG_DEBUG, ex.getMessage());
            }

        }

        return lst;
    }
    //endregion
}
