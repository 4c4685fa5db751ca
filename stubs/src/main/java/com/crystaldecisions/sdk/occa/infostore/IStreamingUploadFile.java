/* Stand-in for the CMS client library (not the real thing): a new file whose content is put in parts. */
package com.crystaldecisions.sdk.occa.infostore;

import com.crystaldecisions.sdk.exception.SDKException;

import java.io.InputStream;

public interface IStreamingUploadFile extends IFile {
	void putContent(byte[] content, int offset, int length) throws SDKException;

	void putContent(byte[] content) throws SDKException;

	void putContent(InputStream content) throws SDKException;
}
