/*
 * Loads a list of VOD items from the web service into arrList, which getData returns, through one
 * shared instance from getInstance. Two loaders fill the same field: loadData sends a VOD type ID,
 * while getListVod sends only the service URL. Whichever ran last decides what getData returns.
 */
package com.milalin.manager.vod;

import android.content.Context;
import android.util.Log;

import com.milalin.R;
import com.milalin.be.VODBE;
import com.milalin.task.vod.VODVideoListTask;

public class ListVodManager {
    private String	  		TAG_DEBUG 		= "";
    public VODBE[]			arrList			= new VODBE[0];
    public Context  		mContext;
    
    private static ListVodManager sInstance;
    
    public ListVodManager(Context c) {
        mContext		= c;
        
        TAG_DEBUG = mContext.getString(R.string.tag_debug);
    }
    
    /**
     * The Context given on the first call is kept; later arguments are ignored.
     */
    public static ListVodManager getInstance(Context c) {
        if (sInstance == null) {
            sInstance = new ListVodManager(c);
        } 
        return sInstance;
    }
    
    public VODBE[] getData()
    {
    	return arrList;
    }
    
    public void loadData(int vodTypeID)
    {
    	try {
    		arrList = new VODVideoListTask(mContext)
    				.execute(mContext.getString(R.string.webservice_url), "" + vodTypeID)
    				.get();
		} 
    	catch (Exception e) {
    		if (e != null && e.getMessage() != null)
    		{
    			Log.e(TAG_DEBUG, e.getMessage());
    		}
		}
    }
    
    /**
     * Runs the same task as loadData but with no type ID argument; a failure leaves arrList as it
     * was.
     */
    public void getListVod() {
		try {
			arrList = new VODVideoListTask(mContext)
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
