// Small working replacement for ksoap2's SoapEnvelope, written from the project's calls: the SOAP
// version constant and the request and response bodies.
package org.ksoap2;

/**
 * A SOAP envelope: bodyOut is the request written to the server, bodyIn the response read back.
 */
public class SoapEnvelope {
	/**
	 * SOAP 1.1, the only version this replacement writes.
	 */
	public static final int VER11 = 110;
	/**
	 * Namespace of the SOAP 1.1 Envelope, Header, Body and Fault elements.
	 */
	public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

	public Object bodyIn;
	public Object bodyOut;

	/**
	 * @param version must be VER11
	 */
	public SoapEnvelope(int version) {
		if (version != VER11)
			throw new IllegalArgumentException("Only SOAP 1.1 (VER11) is supported");
	}
}
