/*
 * Holds one video's ids, channel, name, image, episode, PathIOS strings, counters, price and
 * publish data as public fields, and can be written by Java serialization. It is built field by
 * field or through the 17-argument constructor.
 */
package com.milalin.be;

import java.io.Serializable;
import java.util.Date;

/**
 * Without a declared serialVersionUID the runtime derives one from the class shape, so changing
 * fields breaks reading earlier serialized data.
 */
@SuppressWarnings("serial")
public class VideoBE implements Serializable {
	public int ID;
	public int ParentID;
	public int ChannelID;
	public String VideoName;
	public String ImagePath;
	public String Episode;
	public String PathIOS;
	public String PathIOSHigh;
	public String PathIOSMedium;
	public String PathIOSLow;
	public String PathIOSLowest;
	public String Description;
	public int ViewNum;
	public int Price;
	public int Hot;
	public Date PublishDate;
	/**
	 * An int kept beside PublishDate; the constructor takes both separately and derives neither
	 * from the other.
	 */
	public int PublishDateID;
	public String Duration;
	public String NoSign;
	public int TotalChild;
	public String VideoNameFix;

	public VideoBE() {
	}

	/**
	 * Parameter order differs from field order: sDuration and sNoSign come before sTotalChild and
	 * sVideoNameFix, so positional calls must follow this list.
	 */
	public VideoBE(int sID, int sParentID, int sChannelID, String sVideoName,
				   String sImagePath, String sEpisode, String sPathIOS, String sDescription,
				   int sViewNum, int sPrice, int sHot, Date sPublishDate, int sPublishDateID, String sDuration,
				   String sNoSign, int sTotalChild, String sVideoNameFix) {
		this.ID = sID;
		this.ParentID = sParentID;
		this.ChannelID = sChannelID;
		this.VideoName = sVideoName;
		this.ImagePath = sImagePath;
		this.Episode = sEpisode;
		// Only PathIOS is set here. The High, Medium, Low and Lowest paths are left null.
		this.PathIOS = sPathIOS;
		this.Description = sDescription;
		this.ViewNum = sViewNum;
		this.Price = sPrice;
		this.Hot = sHot;
		this.PublishDate = sPublishDate;
		this.PublishDateID = sPublishDateID;
		this.Duration = sDuration;
		this.NoSign=sNoSign;
		this.TotalChild = sTotalChild;
		this.VideoNameFix=sVideoNameFix;
	}
}
