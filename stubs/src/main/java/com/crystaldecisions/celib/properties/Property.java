/* Stand-in for the CMS client library (not the real thing): one property, its id, value and flags. */
package com.crystaldecisions.celib.properties;

import com.crystaldecisions.sdk.properties.IProperty;

public class Property implements IProperty {
	private final Integer id;
	private final Object value;
	private int flags;

	Property(Integer id, Object value, int flags) {
		this.id = id;
		this.value = value;
		this.flags = flags;
	}

	public Integer getID() {
		return id;
	}

	public Object getValue() {
		return value;
	}

	public String getString() {
		return value == null ? null : value.toString();
	}

	public PropertyBag getPropertyBag() {
		return (PropertyBag) value;
	}

	public int getFlags() {
		return flags;
	}

	public void setFlag(int flag) {
		flags |= flag;
	}
}
