/* Stand-in for the CMS client library (not the real thing): the security information of a session. */
package com.crystaldecisions.sdk.occa.security;

public interface ISecurityInfoMgr {
	ISecRights getRights();
}
