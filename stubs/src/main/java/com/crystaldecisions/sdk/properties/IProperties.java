/* Stand-in for the CMS client library (not the real thing): a bag of properties. A key is an
 * Integer id, a property name, or a Locale. */
package com.crystaldecisions.sdk.properties;

public interface IProperties {
	IProperties getProperties(Object key);

	IProperty getProperty(Object key);

	String getString(Object key);

	int getInt(Object key);

	long getLong(Object key);

	boolean getBoolean(Object key);

	void setProperty(Object key, Object value);
}
