/* Stand-in for the CMS client library (not the real thing): property ids. Each name gets its own id,
 * far above any integer key used for positions, rows or columns. */
package com.crystaldecisions.sdk.properties.internal;

import java.util.HashMap;
import java.util.Map;

public class PropertyIDs {
	private static final int FIRST_ID = 0x40000000;
	private static final Map<String, Integer> IDS = new HashMap<String, Integer>();
	private static final Map<Integer, String> NAMES = new HashMap<Integer, String>();

	public static final Integer SI_SHARING = define("SI_SHARING");
	public static final Integer SI_SHARE_SETTINGS = define("SI_SHARE_SETTINGS");
	public static final Integer SI_SHARE_INTERVAL = define("SI_SHARE_INTERVAL");

	public static synchronized Integer define(String name) {
		Integer id = IDS.get(name);
		if (id == null) {
			id = Integer.valueOf(FIRST_ID + IDS.size());
			IDS.put(name, id);
			NAMES.put(id, name);
		}
		return id;
	}

	/** The name of an id given by define, else null. */
	public static synchronized String idToName(Integer id) {
		return NAMES.get(id);
	}
}
