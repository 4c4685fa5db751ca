/* Stand-in for the CMS client library (not the real thing): a list view of an array property.
 * The size is the bag's total, and element i is the value at integer key i + 1. */
package com.crystaldecisions.celib.properties;

import java.util.AbstractList;

public class PropertyArrayHelper<T> extends AbstractList<T> {
	private final PropertyBag bag;
	private final Integer totalID;

	public PropertyArrayHelper(PropertyBag bag, Integer totalID) {
		this.bag = bag;
		this.totalID = totalID;
	}

	@Override
	@SuppressWarnings("unchecked")
	public T get(int index) {
		return (T) bag.get(Integer.valueOf(index + 1)).getValue();
	}

	@Override
	public int size() {
		return bag.getInt(totalID);
	}
}
