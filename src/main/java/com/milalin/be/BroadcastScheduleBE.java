/*
 * Carries one schedule entry: an ID, a ChannelID, a begin and an end Date, an int BeginDateTimeID
 * and text Content. All of them are public and are set directly or through the six-argument
 * constructor.
 */
package com.milalin.be;

import java.util.Date;

@SuppressWarnings("serial")
public class BroadcastScheduleBE {
	public int ID;
	public int ChannelID;
	public Date BeginDateTime;
	public Date EndDateTime;
	public int BeginDateTimeID;
	public String Content;

	public BroadcastScheduleBE() {
	}

	public BroadcastScheduleBE(int sID, int sChannelID, Date sBeginDateTime,
			Date sEndDateTime, int sBeginDateTimeID, String sContent) {
		// The Date arguments are stored by reference, so later changes to the caller's Date
		// objects show through in this object.
		ID = sID;
		ChannelID = sChannelID;
		BeginDateTime = sBeginDateTime;
		EndDateTime = sEndDateTime;
		BeginDateTimeID = sBeginDateTimeID;
		Content = sContent;
	}
}
