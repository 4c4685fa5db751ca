/* Stand-in for the CMS client library (not the real thing): the store as its objects see it. */
package com.crystaldecisions.sdk.occa.infostore.internal;

import com.crystaldecisions.sdk.exception.SDKException;
import com.crystaldecisions.sdk.occa.infostore.IInfoObjects;

public interface IInternalInfoStore {
	IInfoObjects query(String text) throws SDKException;

	IInfoObjects newInfoObjectCollection();
}
