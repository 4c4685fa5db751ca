/* Stand-in for the CMS client library (not the real thing): a session on the CMS. */
package com.crystaldecisions.sdk.framework;

import com.crystaldecisions.sdk.exception.SDKException;

public interface IEnterpriseSession {
	Object getService(String name) throws SDKException;

	/** Ends the session; its services are then refused. */
	void logoff();
}
