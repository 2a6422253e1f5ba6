/*
 * Pairs a MobileAdName with a UrlPath string, both public and copied as given by the two-argument
 * constructor.
 */
package com.milalin.be;

@SuppressWarnings("serial")
public class MobileAdBE {
	public String MobileAdName;
	public String UrlPath;

	public MobileAdBE() {
	}

	public MobileAdBE(String sMobileAdName, String sUrlPath) {
		MobileAdName = sMobileAdName;
		UrlPath = sUrlPath;
	}
}
