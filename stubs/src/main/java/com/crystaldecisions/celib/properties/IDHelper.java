/* Stand-in for the CMS client library (not the real thing): names of property ids. */
package com.crystaldecisions.celib.properties;

import com.crystaldecisions.sdk.properties.internal.PropertyIDs;

public class IDHelper {
	public static String idToName(Integer id) {
		return PropertyIDs.idToName(id);
	}
}
