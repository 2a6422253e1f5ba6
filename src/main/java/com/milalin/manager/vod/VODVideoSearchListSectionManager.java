/*
 * Loads the sections of one VOD from the web service into the static arrVOD, which getData
 * returns. Because the array is static, every instance shares it and sees the last successful
 * load; a failure leaves it unchanged.
 */
package com.milalin.manager.vod;

import android.content.Context;
import android.util.Log;

import com.milalin.R;
import com.milalin.be.VODBE;
import com.milalin.task.vod.VODVideoSearchListSectionTask;

public class VODVideoSearchListSectionManager {
    public static VODBE[]			arrVOD			= new VODBE[0];
    private String	  				TAG_DEBUG 		= "";
    public Context  				mContext;
    
    public VODVideoSearchListSectionManager(Context c) {
        mContext		= c;
        
        TAG_DEBUG = mContext.getString(R.string.tag_debug);
    }
    
    public VODBE[] getData()
    {
    	return arrVOD;
    }
    
    public void loadData(int VODID)
    {
    	try {
    		// The VOD ID goes to the task as a string after the service URL.
    		arrVOD = new VODVideoSearchListSectionTask(mContext).execute(mContext.getString(R.string.webservice_url), "" + VODID).get();
		} 
    	catch (Exception e) {
    		if (e != null && e.getMessage() != null)
    		{
    			Log.e(TAG_DEBUG, e.getMessage());
    		}
		}
    }
    

}
