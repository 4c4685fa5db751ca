/* Stand-in for the CMS client library (not the real thing): logs on to the CMS. */
package com.crystaldecisions.sdk.framework;

import com.crystaldecisions.sdk.exception.SDKException;

public interface ISessionMgr {
	IEnterpriseSession logon(String user, String password, String cms, String authentication) throws SDKException;
}
