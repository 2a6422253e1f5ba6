// Small working replacement for ksoap2's SoapObject, written from the project's calls: an element
// with its child elements as an ordered list of named properties.
package org.ksoap2.serialization;

import java.util.ArrayList;

/**
 * A request (the method element and its parameters) or a response element with children. The
 * properties keep document order, so they can be read by position or by name.
 */
public class SoapObject {
	final String namespace;
	final String name;
	final ArrayList<PropertyInfo> properties = new ArrayList<PropertyInfo>();

	/**
	 * @param namespace the element's namespace
	 * @param name the element's name; objects read from a response are named "anyType"
	 */
	public SoapObject(String namespace, String name) {
		this.namespace = namespace;
		this.name = name;
	}

	/**
	 * Appends a property; the info object itself is kept.
	 * @return this object
	 */
	public SoapObject addProperty(PropertyInfo info) {
		properties.add(info);
		return this;
	}

	/**
	 * @return the value of the property at index (IndexOutOfBoundsException outside the list)
	 */
	public Object getProperty(int index) {
		return properties.get(index).value;
	}

	/**
	 * @return the value of the first property called name
	 * @throws RuntimeException when there is no such property
	 */
	public Object getProperty(String name) {
		for (PropertyInfo p : properties) {
			if (p.name.equals(name))
				return p.value;
		}
		throw new RuntimeException("illegal property: " + name);
	}

	public int getPropertyCount() {
		return properties.size();
	}

	/**
	 * @return "name{prop=value; prop=value; }", and "anyType{}" for an empty response element
	 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder(name).append('{');
		for (PropertyInfo p : properties)
			sb.append(p.name).append('=').append(p.value).append("; ");
		return sb.append('}').toString();
	}
}
