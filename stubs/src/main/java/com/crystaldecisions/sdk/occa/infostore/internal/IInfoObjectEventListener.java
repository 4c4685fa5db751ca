/* Stand-in for the CMS client library (not the real thing): what an info object does on an event. */
package com.crystaldecisions.sdk.occa.infostore.internal;

import com.crystaldecisions.sdk.exception.SDKException;

public interface IInfoObjectEventListener {
	void handleEvent(IInfoObjectEvent event) throws SDKException;
}
