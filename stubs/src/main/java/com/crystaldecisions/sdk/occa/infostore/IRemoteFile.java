/* Stand-in for the CMS client library (not the real thing): a file held by a file server. The
 * stand-in keeps every file local, so none is remote. */
package com.crystaldecisions.sdk.occa.infostore;

import java.io.InputStream;

public interface IRemoteFile extends IFile {
	InputStream getInputStream();
}
