/* Stand-in for the CMS client library (not the real thing): a file whose content is at hand. */
package com.crystaldecisions.sdk.occa.infostore;

import java.io.InputStream;

public interface ILocalFile extends IFile {
	InputStream getInputStream();
}
