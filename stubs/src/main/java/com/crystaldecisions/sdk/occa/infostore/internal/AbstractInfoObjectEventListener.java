/* Stand-in for the CMS client library (not the real thing): a listener that handles an event, then
 * hands it on to its super listener. */
package com.crystaldecisions.sdk.occa.infostore.internal;

import com.crystaldecisions.sdk.exception.SDKException;

public abstract class AbstractInfoObjectEventListener implements IInfoObjectEventListener {

	protected abstract IInfoObjectEventListener getSuperEventListener();

	protected abstract void processEvent(IInfoObjectEvent event) throws SDKException;

	public void handleEvent(IInfoObjectEvent event) throws SDKException {
		processEvent(event);
		IInfoObjectEventListener superListener = getSuperEventListener();
		if (superListener != null)
			superListener.handleEvent(event);
	}
}
