/* Stand-in for the CMS client library (not the real thing): the files of an info object for one
 * locale. Changes stay pending, and are seen by every later call, until commit applies them or
 * abort drops them; the store's commit applies them too. */
package com.crystaldecisions.sdk.occa.infostore;

public interface IFiles {
	IFile get(int index);

	void clear();

	/** Adds a new empty file, its content to come through putContent. */
	IStreamingUploadFile addUniqueStreamingFile(String name, String mimeType, String description);

	void replaceUnique(int index, byte[] content, String mimeType, String name, String description);

	void commit();

	void abort();
}
