/*
 * Pairs a numeric groupId with its groupName; both are public and the two-argument constructor
 * copies them unchanged.
 */
package com.milalin.be;

public class ListChannelGroup_V2BE {
	public int groupId;
	public String groupName;

	public ListChannelGroup_V2BE() {
	}

	public ListChannelGroup_V2BE(int sGroupId, String sGroupName) {
		groupId = sGroupId;
		groupName = sGroupName;
	}
}
