/* Stand-in for the CMS client library (not the real thing): the ids of an object's relatives, kept
 * in an array property of the object (SI_TOTAL, then the ids at keys 1 to n), so that changes reach
 * the store on commit. */
package com.crystaldecisions.sdk.occa.infostore.internal;

import com.crystaldecisions.celib.properties.PropertyBag;
import com.crystaldecisions.sdk.properties.IProperties;

import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class ObjectRelatives extends AbstractCollection<Integer> {
	private PropertyBag ids;

	/** Takes the array property of that name, made empty when absent; the other arguments are not used. */
	public void initialize(IProperties properties, String name, String addName, String deleteName, Object addIDs,
			Object deleteIDs, boolean flag1, boolean flag2, boolean flag3, boolean isNew) {
		PropertyBag bag = (PropertyBag) properties;
		ids = bag.getPropertyBag(name);
		if (ids == null) {
			ids = bag.addPropertyBag(name, null).getPropertyBag();
			ids.setProperty("SI_TOTAL", 0);
		}
	}

	@Override
	public Iterator<Integer> iterator() {
		List<Integer> list = new ArrayList<Integer>();
		for (int key = 1; key <= size(); key++)
			list.add(ids.getInt(key));
		return Collections.unmodifiableList(list).iterator();
	}

	@Override
	public int size() {
		return ids.getInt("SI_TOTAL");
	}

	@Override
	public boolean add(Integer id) {
		if (contains(id))
			return false;
		int total = size() + 1;
		ids.setProperty(total, id);
		ids.setProperty("SI_TOTAL", total);
		return true;
	}

	/** Takes the id out; the ids that remain keep their order at keys 1 to n. */
	@Override
	public boolean remove(Object id) {
		List<Integer> remaining = new ArrayList<Integer>(this);
		if (!remaining.remove(id))
			return false;
		clear();
		addAll(remaining);
		return true;
	}

	@Override
	public void clear() {
		ids.clear();
		ids.setProperty("SI_TOTAL", 0);
	}
}
