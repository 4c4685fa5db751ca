/* Stand-in for the CMS client library (not the real thing): property ids. Each name gets its own id,
 * far above any integer key used for positions, rows or columns. */
package com.crystaldecisions.sdk.properties.internal;

import java.util.HashMap;
import java.util.Map;

public class PropertyIDs {
	private static final int FIRST_ID = 0x40000000;
	private static final Map<String, Integer> IDS = new HashMap<String, Integer>();
	private static final Map<Integer, String> NAMES = new HashMap<Integer, String>();

	public static final Integer SI_ID = define("SI_ID");
	public static final Integer SI_NAME = define("SI_NAME");
	public static final Integer SI_VALUE = define("SI_VALUE");
	public static final Integer SI_TOTAL = define("SI_TOTAL");
	public static final Integer SI_CHILDREN = define("SI_CHILDREN");
	public static final Integer SI_HEIGHT = define("SI_HEIGHT");
	public static final Integer SI_WIDTH = define("SI_WIDTH");
	public static final Integer SI_IS_VISIBLE = define("SI_IS_VISIBLE");
	public static final Integer SI_TRANSLATION_STATE = define("SI_TRANSLATION_STATE");
	public static final Integer SI_MACHINE = define("SI_MACHINE");
	public static final Integer SI_MACHINECHOICE = define("SI_MACHINECHOICE");
	public static final Integer SI_MACHINE_R21_PROC = define("SI_MACHINE_R21_PROC");
	public static final Integer SI_MACHINE_R21_PROC_CHOICE = define("SI_MACHINE_R21_PROC_CHOICE");
	public static final Integer SI_REMOVE_TREE_UPDATES = define("SI_REMOVE_TREE_UPDATES");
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
