/*
 * Sends begin and end usage records to the web service for four kinds of activity: a live channel,
 * a VOD item, a recording and the user session. Each method starts a fresh task with the service
 * URL and its arguments turned into strings, then blocks on get() until the task finishes and
 * discards the result. Exceptions are logged and not rethrown, so every method returns normally.
 * Each End call carries a status ID on top of the IDs its Begin call sent.
 */
package com.milalin.manager.system;

import android.content.Context;
import android.util.Log;

import com.milalin.R;
import com.milalin.be.SessionInfoBE;
import com.milalin.task.live.CDRChannelBeginTask;
import com.milalin.task.live.CDRChannelEndTask;
import com.milalin.task.others.CDRSessionBeginTask;
import com.milalin.task.others.CDRSessionEndTask;
import com.milalin.task.rvd.CDRRVDBeginTask;
import com.milalin.task.rvd.CDRRVDEndTask;
import com.milalin.task.vod.CDRVODBeginTask;
import com.milalin.task.vod.CDRVODEndTask;

public class CDRManager {
    private String	  	TAG_DEBUG 		= "";
    public Context  	mContext;
    
    public CDRManager(Context c) {
        mContext		= c;
        
        TAG_DEBUG = mContext.getString(R.string.tag_debug);
    }
    
    /**
     * The "" + int concatenation turns each ID into a string for the task, e.g. UserID 42 becomes
     * "42".
     */
    public void USP_CDRChannel_Begin(int UserID, int ChannelID)
    {
    	try {
    		new CDRChannelBeginTask(mContext).execute(mContext.getString(R.string.webservice_url), "" + UserID, "" + ChannelID).get();
		} 
    	catch (Exception e) {
    		if (e != null && e.getMessage() != null)
    		{
    			Log.e(TAG_DEBUG, e.getMessage());
    		}
		}
    }
    
    /**
     * Sends the same user and channel pair as USP_CDRChannel_Begin, plus CDRStatusID, all as
     * strings.
     */
    public void USP_CDRChannel_End(int UserID, int ChannelID, int CDRStatusID) {
		try {
    		new CDRChannelEndTask(mContext).execute(mContext.getString(R.string.webservice_url), "" + UserID, "" + ChannelID, "" + CDRStatusID).get();
		} 
    	catch (Exception e) {
    		if (e != null && e.getMessage() != null)
    		{
    			Log.e(TAG_DEBUG, e.getMessage());
    		}
		}
	}
    
    public void USP_CDRVOD_Begin(int UserID, int VODID) {
		try {
    		new CDRVODBeginTask(mContext).execute(mContext.getString(R.string.webservice_url), "" + UserID, "" + VODID).get();
		} 
    	catch (Exception e) {
    		if (e != null && e.getMessage() != null)
    		{
    			Log.e(TAG_DEBUG, e.getMessage());
    		}
		}
	}
    
    public void USP_CDRVOD_End(int UserID, int VODID, int CDRStatusID) {
		try {
    		new CDRVODEndTask(mContext).execute(mContext.getString(R.string.webservice_url), "" + UserID, "" + VODID, "" + CDRStatusID).get();
		} 
    	catch (Exception e) {
    		if (e != null && e.getMessage() != null)
    		{
    			Log.e(TAG_DEBUG, e.getMessage());
    		}
		}
	}
    
    public void USP_CDRRecording_Begin(int UserID, int RecordingID) {
		try {
    		new CDRRVDBeginTask(mContext).execute(mContext.getString(R.string.webservice_url), "" + UserID, "" + RecordingID).get();
		} 
    	catch (Exception e) {
    		if (e != null && e.getMessage() != null)
    		{
    			Log.e(TAG_DEBUG, e.getMessage());
    		}
		}
	}
    
    public void USP_CDRRecording_End(int UserID, int RecordingID, int CDRStatusID) {
		try {
    		new CDRRVDEndTask(mContext).execute(mContext.getString(R.string.webservice_url), "" + UserID, "" + RecordingID, "" + CDRStatusID).get();
		} 
    	catch (Exception e) {
    		if (e != null && e.getMessage() != null)
    		{
    			Log.e(TAG_DEBUG, e.getMessage());
    		}
		}
	}
    
    /**
     * Unlike the other methods, the session data goes to the task as a SessionInfoBE object rather
     * than as converted strings.
     */
    public void USP_CDRSession_Begin(SessionInfoBE be) {
		try {
    		new CDRSessionBeginTask(mContext).execute(mContext.getString(R.string.webservice_url), be).get();
		} 
    	catch (Exception e) {
    		if (e != null && e.getMessage() != null)
    		{
    			Log.e(TAG_DEBUG, e.getMessage());
    		}
		}
	}
    
    /**
     * Ends the session with only the user ID and status; no key from the Begin call is passed
     * back.
     */
    public void USP_CDRSession_End(int UserID, int CDRStatusID) {
		try {
    		new CDRSessionEndTask(mContext).execute(mContext.getString(R.string.webservice_url), "" + UserID, "" + CDRStatusID).get();
		} 
    	catch (Exception e) {
    		if (e != null && e.getMessage() != null)
    		{
    			Log.e(TAG_DEBUG, e.getMessage());
    		}
		}
	}
}
