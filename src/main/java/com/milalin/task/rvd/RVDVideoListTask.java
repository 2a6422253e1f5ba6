/*
 * Fetches one page of a channel's videos from a SOAP web service on a background thread and turns
 * the reply into VideoBE objects. doInBackground parses its string arguments and calls GetList.
 * GetList builds the request from the paging values plus two string resources passed through
 * Utilities.DecryptString, sends it through WebServiceKSoap, and hands the reply to
 * RetrieveFromSoap. The result is null when argument parsing or the call throws. When the service
 * returns nothing, the result is an empty array and the task is cancelled. The Context given to
 * the constructor is kept for resource lookups in both the constructor and GetList.
 */
package com.milalin.task.rvd;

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

public class RVDVideoListTask extends AsyncTask<String, Void, VideoBE[]>
{
    //region -- Variable --
    private Context mContext;
    /**
     * Log tag used by every error log in this task, read from the tag_debug string resource once
     * the constructor runs.
     */
    private String TAG_DEBUG = "";
    //endregion

    //region -- Constructor --

    public RVDVideoListTask(Context context)
    {
        this.mContext = context;
        // Reading the resource here means a null context fails at construction rather than later
        // on the background thread.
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
            // Expects params as URL, channel id, first item index and item count, e.g.
            // execute(url, "5", "0", "20"); a missing argument or non-numeric text throws here and
            // is caught below, leaving the result null.
            lst = this.GetList(params[0], Integer.parseInt(params[1]), Integer.parseInt(params[2]), Integer.parseInt(params[3]));
        } catch (Exception ex) {
            // Exceptions that carry no message are swallowed without any log entry.
            if(ex != null && ex.getMessage() != null) {
                Log.e(TAG_DEBUG, ex.getMessage());
            }
        }

        // Null here means the fetch threw before finishing; an empty array instead means the
        // service answered with no data.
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
     * @param First first item
     * @param Count number of items
     * @return array VideoBE
     */
    public VideoBE[] GetList(String WebURL, int ChannelID, int First, int Count)
    {
        // Used both to build the request object and as the method name passed to MakeCall, so it
        // must match the operation on the service.
        String MethodName = "USP_Video_GetListParentPaging_Mobile";
        String webServiceURL = WebURL;
        String userName = mContext.getString(R.string.vwsu);
        String password = mContext.getString(R.string.vwsp);



        SoapObject WSrequest = WebServiceKSoap.GetSoapObject(MethodName);
        PropertyInfo pi = null;

        // ChannelID
        pi = new PropertyInfo();
        // Parameter names are what the service operation reads; ChannelID, First and Count are
        // sent as integers in this order.
        pi.setName("ChannelID");
        pi.setValue(ChannelID);
        pi.setType(PropertyInfo.INTEGER_CLASS);
        WSrequest.addProperty(pi);

        // First
        pi = new PropertyInfo();
        pi.setName("First");
        pi.setValue(First);
        pi.setType(PropertyInfo.INTEGER_CLASS);
        WSrequest.addProperty(pi);

        // Count
        pi = new PropertyInfo();
        pi.setName("Count");
        pi.setValue(Count);
        pi.setType(PropertyInfo.INTEGER_CLASS);
        WSrequest.addProperty(pi);

        // username
        pi = new PropertyInfo();
        // Both string resources are passed through Utilities.DecryptString on every call and sent
        // under the names arg98 and arg99.
        pi.setName("arg98");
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

        // A null reply from MakeCall is not checked here; RetrieveFromSoap handles it.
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
        // Stays empty when the reply is null, so callers get a zero-length array rather than null
        // in that case.
        VideoBE[] lst = new VideoBE[0];

        // check result
        if (soap == null) {
            Log.e(TAG_DEBUG, "Không có dữ liệu");
            // cancel(true) marks the task cancelled, so AsyncTask delivers the result to
            // onCancelled instead of onPostExecute.
            cancel(true);
        } else {
            // Convert to Array
            lst = new VideoBE[soap.getPropertyCount()];

            // Date Formatter
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd\'T\'HH:mm:ss");

            // The date pattern has a literal T between date and time and uses the device's default
            // time zone; parse(String) need not consume the whole text, so anything after the
            // seconds is ignored.
            try {
                // Each child of the reply is one video row, and fields are read by position, not
                // by name, so columns 0 to 20 must arrive in exactly this order.
                for (int i = 0; i < lst.length; i++) {
                    SoapObject so = (SoapObject)soap.getProperty(i);
                    VideoBE item = new VideoBE();

                    // Numeric columns go through Integer.parseInt; an empty or non-numeric value
                    // throws and ends the whole loop.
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
                    item.PublishDate = formatter.parse(so.getProperty(15).toString());
                    item.PublishDateID = Integer.parseInt(so.getProperty(16).toString());
                    // ksoap2 renders an empty element as a nested object whose text is anyType{};
                    // only Duration maps that to an empty string, while the other text columns
                    // would keep the literal.
                    if(so.getProperty(17).toString().equals("anyType{}"))
                        item.Duration = "";
                    else
                        item.Duration = so.getProperty(17).toString();
                    item.NoSign = so.getProperty(18).toString();
                    item.TotalChild = Integer.parseInt(so.getProperty(19).toString());

                    item.VideoNameFix = so.getProperty(20).toString();

                    // If any row throws, the loop stops: earlier slots stay filled, while this
                    // slot and all later ones remain null, and the array keeps its full length.
                    lst[i] = item;
                }
            }catch (Exception ex) {
                if(ex != null && ex.getMessage() != null)
                    Log.e(TAG_DEBUG, ex.getMessage());
            }

        }

        return lst;
    }
    //endregion
}
