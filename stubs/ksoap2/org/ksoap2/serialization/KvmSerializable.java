// Small working replacement for ksoap2's KvmSerializable, written from the project's calls: an
// object that exposes its fields by index.
package org.ksoap2.serialization;

import java.util.Hashtable;

/**
 * An object read and written field by field, by index 0 to getPropertyCount() - 1.
 */
public interface KvmSerializable {
	/**
	 * @return the value of the field at index
	 */
	Object getProperty(int index);

	/**
	 * @return the number of fields
	 */
	int getPropertyCount();

	/**
	 * Fills info with the name and type of the field at index.
	 */
	@SuppressWarnings("rawtypes")
	void getPropertyInfo(int index, Hashtable properties, PropertyInfo info);

	/**
	 * Sets the field at index to value.
	 */
	void setProperty(int index, Object value);
}
