/*
 * Holds a profileName and an int value, defaulting to the empty string and 1.
 */
package com.milalin.be;

public class RVDProfileBE {
	public String profileName = "";
	public int value = 1;

	public RVDProfileBE() {
	}

	public RVDProfileBE(String sProfileName, int sValue) {
		profileName = sProfileName;
		value = sValue;
	}
}
