// Small working replacement for ksoap2's PropertyInfo, written from the project's calls: the name,
// value and type of one property of a SoapObject.
package org.ksoap2.serialization;

/**
 * One named property. In a request it becomes the element &lt;name&gt;value&lt;/name&gt;; in a
 * response it holds a child element by its name, its value a SoapPrimitive or a SoapObject.
 */
public class PropertyInfo {
	public static final Class<String> STRING_CLASS = String.class;
	public static final Class<Integer> INTEGER_CLASS = Integer.class;

	public String name;
	public Object value;
	/**
	 * The declared type, e.g. STRING_CLASS; kept with the property (.NET style requests carry no
	 * type attributes).
	 */
	public Object type;

	public void setName(String name) {
		this.name = name;
	}

	public void setValue(Object value) {
		this.value = value;
	}

	public void setType(Object type) {
		this.type = type;
	}
}
