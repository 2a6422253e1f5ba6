/*
 * Loads the list of VOD types from the web service into arrList by blocking on a task; getData
 * returns that array.
 */
package com.milalin.manager.vod;

import android.content.Context;
import android.util.Log;

import com.milalin.R;
import com.milalin.be.VODTypeBE;
import com.milalin.task.vod.VODTypeTask;

public class VODTypeManager {
    private String	  		TAG_DEBUG 		= "";
    /**
     * Empty until loadData succeeds. Each instance holds its own array, and a failed load keeps
     * the previous one.
     */
    public VODTypeBE[]		arrList			= new VODTypeBE[0];
    public Context  		mContext;
    
    public VODTypeManager(Context c) {
        mContext		= c;
    }
    
    public VODTypeBE[] getData()
    {
    	return arrList;
    }
    
    public void loadData()
    {
    	try {
    		arrList = new VODTypeTask(mContext)
    				.execute(mContext.getString(R.string.webservice_url))
    				.get();
		} 
    	catch (Exception e) {
    		if (e != null && e.getMessage() != null)
    		{
    			Log.e(TAG_DEBUG, e.getMessage());
    		}
		}
    }
}
