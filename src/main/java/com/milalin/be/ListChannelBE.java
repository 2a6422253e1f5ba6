/*
 * Describes one channel with an id, a name, image and icon strings, a set of urliOS variants and a
 * mobile channel number, and can be written by Java serialization.
 */
package com.milalin.be;

import java.io.Serializable;

public class ListChannelBE implements Serializable {
	/**
	 * Fixed at 1L so the serialization id does not shift when the class is recompiled;
	 * incompatible field type changes still break reading older data.
	 */
	private static final long serialVersionUID = 1L;
	public int id = 0;
	/**
	 * String fields start as the empty string, so an object from the no-argument constructor has
	 * no null strings; the full constructor replaces them with whatever is passed, null included.
	 */
	public String channelName = "";
	public String imgLink = "";
	public String imgMobile = "";
	public String iconName = "";
	public String urliOS = "";
	public String urliOSHigh = "";
	public String urliOSMedium = "";
	public String urliOSLow = "";
	public String urliOSLowest = "";
	public String channelNumberMobile = "";

	public ListChannelBE() {
	}

	public ListChannelBE(int sid, String sChannelName, String sImgLink,
			String sImgMobile, String sIconName, String sUrliOS,
			String sUrliOSHigh, String sUrliOSMedium, String sUrliOSLow,
			String sUrliOSLowest, String sChannelNumberMobile) {
		id = sid;
		channelName = sChannelName;
		imgLink = sImgLink;
		imgMobile = sImgMobile;
		iconName = sIconName;
		urliOS = sUrliOS;
		urliOSHigh = sUrliOSHigh;
		urliOSMedium = sUrliOSMedium;
		urliOSLow = sUrliOSLow;
		urliOSLowest = sUrliOSLowest;
		channelNumberMobile = sChannelNumberMobile;
	}

}
