/*
 * Describes one entry with an id, name, url and type, all public; the four-argument constructor
 * copies each value without checks.
 */
package com.milalin.be;

@SuppressWarnings("serial")
public class ServerStreamingUrl_MobileBE {
	public int id;
	public String name;
	public String url;
	public String type;

	public ServerStreamingUrl_MobileBE() {
	}

	public ServerStreamingUrl_MobileBE(int sId, String sName, String sUrl,
			String sType) {
		id = sId;
		name = sName;
		url = sUrl;
		type = sType;
	}

}
