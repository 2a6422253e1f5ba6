/*
 * Holds a profileName and an int value, which default to the empty string and 1 when the
 * no-argument constructor is used.
 */
package com.milalin.be;

@SuppressWarnings("serial")
public class ListChannelProfileBE {
	public String profileName = "";
	public int value = 1;

	public ListChannelProfileBE() {
	}

	public ListChannelProfileBE(String sProfileName, int sValue) {
		profileName = sProfileName;
		value = sValue;
	}
}
