/* Stand-in for the CMS client library (not the real thing): a bag of properties keyed by id. Every
 * keyed member takes an Integer as is, a Locale as the id of its name, and a String as the id of
 * that name. Absent keys read as null, 0 or false; values read from the store are strings and
 * convert on read. */
package com.crystaldecisions.celib.properties;

import com.businessobjects.multilingual.fallback.LocaleConversion;
import com.crystaldecisions.sdk.properties.IProperties;
import com.crystaldecisions.sdk.properties.IProperty;
import com.crystaldecisions.sdk.properties.internal.PropertyIDs;

import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;

public class PropertyBag extends LinkedHashMap<Integer, Property> implements IProperties {
	/** The flag of a property that holds a bag. */
	private static final int BAG = 134217728;

	private static Integer id(Object key) {
		if (key instanceof Integer)
			return (Integer) key;
		if (key instanceof Locale)
			return PropertyIDs.define(LocaleConversion.fromJavaLocale((Locale) key));
		return PropertyIDs.define((String) key);
	}

	@Override
	public Property get(Object key) {
		return super.get(id(key));
	}

	@Override
	public boolean containsKey(Object key) {
		return super.containsKey(id(key));
	}

	@Override
	public Property remove(Object key) {
		return super.remove(id(key));
	}

	public Property removeLocal(Object key) {
		return remove(key);
	}

	public Property getItem(Object key) {
		return get(key);
	}

	public IProperty getProperty(Object key) {
		return get(key);
	}

	public PropertyBag getPropertyBag(Object key) {
		Property property = get(key);
		return property == null ? null : property.getPropertyBag();
	}

	public IProperties getProperties(Object key) {
		return getPropertyBag(key);
	}

	public String getString(Object key) {
		Property property = get(key);
		return property == null ? null : property.getString();
	}

	public int getInt(Object key) {
		return (int) getLong(key);
	}

	public long getLong(Object key) {
		String value = getString(key);
		return value == null ? 0 : Long.parseLong(value);
	}

	public boolean getBoolean(Object key) {
		return Boolean.parseBoolean(getString(key));
	}

	public Date getDate(Object key) {
		Property property = get(key);
		Object value = property == null ? null : property.getValue();
		return value == null || value instanceof Date ? (Date) value : new Date(Long.parseLong(value.toString()));
	}

	public void setProperty(Object key, Object value) {
		addProperty(key, value, 0);
	}

	/** A null value with the BAG flag holds a new empty bag. */
	public Property addProperty(Object key, Object value, int flags) {
		Integer id = id(key);
		Property property = new Property(id, value == null && flags == BAG ? new PropertyBag() : value, flags);
		put(id, property);
		return property;
	}

	public Property addPropertyBag(Object key, Object value) {
		return addProperty(key, value, BAG);
	}
}
