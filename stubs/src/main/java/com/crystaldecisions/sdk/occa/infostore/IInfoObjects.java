/* Stand-in for the CMS client library (not the real thing): a collection of info objects. */
package com.crystaldecisions.sdk.occa.infostore;

import com.crystaldecisions.sdk.exception.SDKException;

import java.util.List;

public interface IInfoObjects extends List<IInfoObject> {
	/** Adds a new copy of the source, with a new id and CUID, made through the source's factory. */
	IInfoObject copy(IInfoObject source, int mode) throws SDKException;
}
