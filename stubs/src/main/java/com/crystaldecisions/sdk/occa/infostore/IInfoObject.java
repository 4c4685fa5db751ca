/* Stand-in for the CMS client library (not the real thing): an object of the CMS store. */
package com.crystaldecisions.sdk.occa.infostore;

import com.crystaldecisions.sdk.properties.IProperties;

public interface IInfoObject {
	/** Whether getFiles makes the files of a locale that has none; the stand-in always does. */
	enum LocaleOption {
		DEFAULT, CREATE_IF_NOT_EXIST
	}

	IProperties properties();

	int getID();

	String getTitle();

	int getParentID();
}
