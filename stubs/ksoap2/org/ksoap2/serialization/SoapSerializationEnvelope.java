// Small working replacement for ksoap2's SoapSerializationEnvelope, written from the project's
// calls: writes a SoapObject request as a SOAP 1.1 message and reads the response back into
// SoapObject and SoapPrimitive values (with the platform's DOM parser).
package org.ksoap2.serialization;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilderFactory;

import org.ksoap2.SoapEnvelope;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Envelope whose bodyOut is a SoapObject request and whose bodyIn, after a call, is the response
 * element as a SoapObject.
 */
public class SoapSerializationEnvelope extends SoapEnvelope {
	private static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";

	/**
	 * .NET style: the parameters are in the method's namespace (a default xmlns on the method
	 * element). When false, only the method element is qualified.
	 */
	public boolean dotNet;

	public SoapSerializationEnvelope(int version) {
		super(version);
	}

	/**
	 * Sets the request that becomes the message body.
	 */
	public void setOutputSoapObject(Object request) {
		bodyOut = request;
	}

	/**
	 * @return the first child of the response element (the method's Result), or null when it has
	 * none
	 */
	public Object getResponse() {
		SoapObject body = (SoapObject) bodyIn;
		return body.getPropertyCount() == 0 ? null : body.getProperty(0);
	}

	/**
	 * Writes the whole message, UTF-8. Each property is an element named after it holding its
	 * value's text; a null value is written xsi:nil.
	 */
	public void write(OutputStream out) throws IOException {
		SoapObject request = (SoapObject) bodyOut;
		String tag = dotNet ? request.name : "n0:" + request.name;
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		sb.append("<soap:Envelope xmlns:soap=\"").append(ENV).append("\" xmlns:xsi=\"").append(XSI)
				.append("\"><soap:Body><").append(tag).append(dotNet ? " xmlns=\"" : " xmlns:n0=\"")
				.append(escape(request.namespace)).append("\">");
		for (PropertyInfo p : request.properties) {
			sb.append('<').append(p.name);
			if (p.value == null)
				sb.append(" xsi:nil=\"true\"/>");
			else
				sb.append('>').append(escape(p.value.toString())).append("</").append(p.name).append('>');
		}
		sb.append("</").append(tag).append("></soap:Body></soap:Envelope>");
		out.write(sb.toString().getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * Reads a response message into bodyIn: the first element inside soap:Body.
	 * @throws IOException when the message cannot be parsed, has no body element, or is a SOAP
	 * Fault (its faultstring is the message)
	 */
	public void parse(InputStream in) throws IOException {
		Element root;
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			root = factory.newDocumentBuilder().parse(in).getDocumentElement();
		} catch (IOException e) {
			throw e;
		} catch (Exception e) {
			throw new IOException("Invalid SOAP response: " + e.getMessage(), e);
		}
		Element body = null;
		for (Element e = firstElement(root); e != null; e = nextElement(e)) {
			if ("Body".equals(e.getLocalName()))
				body = e;
		}
		Element response = body == null ? null : firstElement(body);
		if (response == null)
			throw new IOException("SOAP response has no body element");
		if ("Fault".equals(response.getLocalName()) && ENV.equals(response.getNamespaceURI())) {
			String message = "SOAP fault";
			for (Element e = firstElement(response); e != null; e = nextElement(e)) {
				if ("faultstring".equals(e.getLocalName()))
					message = e.getTextContent();
			}
			throw new IOException(message);
		}
		bodyIn = read(response, response.getLocalName());
	}

	/**
	 * Each child element becomes a property by its name: with child elements a SoapObject named
	 * "anyType", with text a SoapPrimitive, with no content an empty SoapObject ("anyType{}").
	 */
	private static SoapObject read(Element element, String name) {
		SoapObject so = new SoapObject(element.getNamespaceURI(), name);
		for (Element child = firstElement(element); child != null; child = nextElement(child)) {
			PropertyInfo p = new PropertyInfo();
			p.name = child.getLocalName();
			String text = child.getTextContent();
			if (firstElement(child) != null || text.isEmpty())
				p.value = read(child, "anyType");
			else
				p.value = new SoapPrimitive(text);
			so.addProperty(p);
		}
		return so;
	}

	private static Element firstElement(Node parent) {
		Node n = parent.getFirstChild();
		while (n != null && n.getNodeType() != Node.ELEMENT_NODE)
			n = n.getNextSibling();
		return (Element) n;
	}

	private static Element nextElement(Node node) {
		Node n = node.getNextSibling();
		while (n != null && n.getNodeType() != Node.ELEMENT_NODE)
			n = n.getNextSibling();
		return (Element) n;
	}

	private static String escape(String s) {
		StringBuilder sb = new StringBuilder(s.length());
		for (char c : s.toCharArray()) {
			switch (c) {
			case '&': sb.append("&amp;"); break;
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '"': sb.append("&quot;"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}
}
