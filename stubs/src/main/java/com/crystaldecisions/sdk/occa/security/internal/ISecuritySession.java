/* Stand-in for the CMS client library (not the real thing): the session an info object belongs to. */
package com.crystaldecisions.sdk.occa.security.internal;

import com.crystaldecisions.sdk.occa.security.ISecurityInfoMgr;

public interface ISecuritySession {
	ISecurityInfoMgr getSecurityInfoMgr();
}
