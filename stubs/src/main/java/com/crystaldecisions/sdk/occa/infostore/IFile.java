/* Stand-in for the CMS client library (not the real thing): a file of an info object. */
package com.crystaldecisions.sdk.occa.infostore;

public interface IFile {
	String getName();

	long getSize();
}
