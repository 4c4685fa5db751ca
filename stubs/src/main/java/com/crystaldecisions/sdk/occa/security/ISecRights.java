/* Stand-in for the CMS client library (not the real thing): the rights of the logged-on user. */
package com.crystaldecisions.sdk.occa.security;

import com.crystaldecisions.sdk.occa.infostore.RightDescriptor;

public interface ISecRights {
	/** 2 when the right is granted on the object, else 0. */
	int checkRight(RightDescriptor right, int objectID);
}
