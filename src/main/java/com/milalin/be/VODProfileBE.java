/*
 * Holds a profileName and an int value, which start as the empty string and 1 unless set.
 */
package com.milalin.be;

@SuppressWarnings("serial")
public class VODProfileBE {
	public String profileName = "";
	public int value = 1;

	public VODProfileBE() {
	}

	public VODProfileBE(String sProfileName, int sValue) {
		profileName = sProfileName;
		value = sValue;
	}
}
