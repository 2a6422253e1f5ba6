/*
 * Fetches a channel's broadcast schedule for a date, and the list of channels for a date, from the
 * web service by starting a task and blocking on its result. loadData stores the schedule in a
 * static array that getData returns, so every instance and caller sees the last successful load.
 * The channel list is not stored; it goes straight back to the caller.
 */
package com.milalin.manager.schedule;

import android.content.Context;
import android.util.Log;

import com.milalin.R;
import com.milalin.be.BroadcastScheduleBE;
import com.milalin.be.ListChannelBE;
import com.milalin.task.broadcastschedule.BroadcastScheduleGetListChannelTask;
import com.milalin.task.broadcastschedule.BroadcastScheduleTask;

public class BroadcastScheduleManager {
    /**
     * Starts empty, so getData returns a zero-length array rather than null before the first load;
     * a failed load keeps the previous contents.
     */
    public static BroadcastScheduleBE[]		arrBroadcastSchedule 	= new BroadcastScheduleBE[0];
    public static Context 							mContext				= null;
    private	String	  						TAG_DEBUG 				= "";
    
    private static BroadcastScheduleManager sInstance;
    
    public BroadcastScheduleManager(Context c) {
        mContext		= c;
        
        TAG_DEBUG = mContext.getString(R.string.tag_debug);
    }
    
    /**
     * The first Context passed in is kept; later calls return the same instance and ignore their
     * argument.
     */
    public static BroadcastScheduleManager getInstance(Context c) {
        if (sInstance == null) {
            sInstance = new BroadcastScheduleManager(c);
        } 
        return sInstance;
    }
    
    public BroadcastScheduleBE[] getData()
    {
    	return arrBroadcastSchedule;
    }
    
    public void loadData(int ChannelID, String BroadcastDate)
    {    	
    	try {
    		arrBroadcastSchedule = new BroadcastScheduleTask(mContext).execute(mContext.getString(R.string.webservice_url), "" + ChannelID, BroadcastDate).get();
		} 
    	catch (Exception e) {
    		if (e != null && e.getMessage() != null)
    		{
    			Log.e(TAG_DEBUG, e.getMessage());
    		}
		}
    }
    
    /**
     * When the call throws, the empty array created first is what the caller gets.
     */
    public ListChannelBE[] USP_BroadcastSchedule_GetListChannel(String BroadcastDate)
    {
    	ListChannelBE[]		arrTemp			= new ListChannelBE[0];
    	
    	try {
    		arrTemp = new BroadcastScheduleGetListChannelTask(mContext).execute(mContext.getString(R.string.webservice_url), BroadcastDate).get();
		} 
    	catch (Exception e) {
    		if (e != null && e.getMessage() != null)
    		{
    			Log.e(TAG_DEBUG, e.getMessage());
    		}
		}
    	
    	return arrTemp;
    }
}
