// Small working replacement for ksoap2's SoapPrimitive, written from the project's calls: the text
// of an element that holds only text.
package org.ksoap2.serialization;

/**
 * The text content of a response element with no child elements.
 */
public class SoapPrimitive {
	private final String value;

	public SoapPrimitive(String value) {
		this.value = value;
	}

	/**
	 * @return the element's text, unchanged
	 */
	@Override
	public String toString() {
		return value;
	}
}
