/*
 * Fetches streaming-server information from the web service. One method fetches it for VOD and the
 * other for a given live channel, and each returns a ServerStreamingUrl_MobileBE. Both start a
 * task, block on its result and log any exception.
 */
package com.milalin.manager.system;

import android.content.Context;
import android.util.Log;

import com.milalin.R;
import com.milalin.be.ServerStreamingUrl_MobileBE;
import com.milalin.task.others.ServerStreamingUrl_MobileGetLiveUrlTask;
import com.milalin.task.others.ServerStreamingUrl_MobileGetVODUrlTask;

public class ServerStreamingUrl_MobileManager {
    private String	  	TAG_DEBUG 		= "";
    public Context  	mContext;
    
    public ServerStreamingUrl_MobileManager(Context c) {
        mContext		= c;
        
        TAG_DEBUG = mContext.getString(R.string.tag_debug);
    }
    
    public ServerStreamingUrl_MobileBE USP_ServerStreamingUrl_Mobile_GetVODUrl() {
		ServerStreamingUrl_MobileBE be = new ServerStreamingUrl_MobileBE();
		// If this throws, be keeps the default-constructed object from the line above, and that is
		// what the caller gets.
		try {
			be = new ServerStreamingUrl_MobileGetVODUrlTask(mContext).execute(mContext.getString(R.string.webservice_url)).get();
		} 
		catch (Exception e) {
			if (e != null && e.getMessage() != null) {
				Log.e(TAG_DEBUG, e.getMessage());
			}
		}
		return be;
	}
    
	public ServerStreamingUrl_MobileBE USP_ServerStreamingUrl_Mobile_GetLiveUrl(int channelId) {
		ServerStreamingUrl_MobileBE be = new ServerStreamingUrl_MobileBE();
		try {
			// The channel ID travels as a string after the service URL, e.g. 7 becomes "7".
			be = new ServerStreamingUrl_MobileGetLiveUrlTask(mContext).execute(mContext.getString(R.string.webservice_url),
					"" + channelId).get();
		} 
		catch (Exception e) {
			if (e != null && e.getMessage() != null) {
				Log.e(TAG_DEBUG, e.getMessage());
			}
		}
		return be;
	}
}
