/*
 * Asks the web service for update-check information and returns it as a ListCheckUpdate_MobileBE,
 * blocking until the task completes.
 */
package com.milalin.manager.system;

import android.content.Context;
import android.util.Log;

import com.milalin.R;
import com.milalin.be.ListCheckUpdate_MobileBE;
import com.milalin.task.others.ListCheckUpdate_CheckUpdateADPhoneTask;

public class ListCheckUpdate_MobileManager {
    private String	  	TAG_DEBUG 		= "";
    public Context  	mContext;
    
    public ListCheckUpdate_MobileManager(Context c) {
        mContext		= c;
        
        TAG_DEBUG = mContext.getString(R.string.tag_debug);
    }
    
    /**
     * If the task throws, the default-constructed object made first is returned, so a failure
     * gives an empty object rather than an exception.
     */
    public ListCheckUpdate_MobileBE USP_ListCheckUpdate_Mobile_CheckADBox()
    {
    	ListCheckUpdate_MobileBE		be			= new ListCheckUpdate_MobileBE();
    	
    	try {
    		be = new ListCheckUpdate_CheckUpdateADPhoneTask(mContext)
    				.execute(mContext.getString(R.string.webservice_url))
    				.get();
		} 
    	catch (Exception e) {
    		if (e != null && e.getMessage() != null)
    		{
    			Log.e(TAG_DEBUG, e.getMessage());
    		}
		}
    	
    	return be;
    }
}
