/*
 * Looks up a number for a device model name from the web service, blocking until the task returns.
 */
package com.milalin.manager.system;

import android.content.Context;
import android.util.Log;

import com.milalin.R;
import com.milalin.task.others.ListManufacturerMobileGetByNameTask;

public class ListManufacturerMobileManager {
    private String	  	TAG_DEBUG 		= "";
    public Context  	mContext;
    
    public ListManufacturerMobileManager(Context c) {
        mContext		= c;
        
        TAG_DEBUG = mContext.getString(R.string.tag_debug);
    }
    
    /**
     * Returns 0 when the call fails. A null result from the task would throw while unboxing into
     * the int inside the try, and would also end as 0.
     */
    public int USP_ListManufacturerMobile_GetList_ByName(String model)
    {
    	int			type			= 0;
    	
    	try {
    		type = new ListManufacturerMobileGetByNameTask(mContext)
    				.execute(mContext.getString(R.string.webservice_url), model)
    				.get();
		} 
    	catch (Exception e) {
    		if (e != null && e.getMessage() != null)
    		{
    			Log.e(TAG_DEBUG, e.getMessage());
    		}
		}
    	
    	return type;
    }
}
