/* Stand-in for the CMS client library (not the real thing): an object of the CMS store. */
package com.crystaldecisions.sdk.occa.infostore;

import com.crystaldecisions.sdk.properties.IProperties;

public interface IInfoObject {
	IProperties properties();

	int getID();

	String getTitle();

	int getParentID();
}
