/* Stand-in for the CMS client library (not the real thing): the files of one object and locale,
 * with their pending changes. */
package com.crystaldecisions.sdk.occa.infostore.internal;

import com.crystaldecisions.sdk.exception.SDKException;
import com.crystaldecisions.sdk.occa.infostore.IFile;
import com.crystaldecisions.sdk.occa.infostore.IFiles;
import com.crystaldecisions.sdk.occa.infostore.ILocalFile;
import com.crystaldecisions.sdk.occa.infostore.IStreamingUploadFile;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

class InfoObjectFiles implements IFiles {
	List<LocalFile> stored = new ArrayList<LocalFile>();
	private List<LocalFile> pending;

	/** The files as every call sees them: the pending ones, if any. */
	List<LocalFile> current() {
		return pending != null ? pending : stored;
	}

	private List<LocalFile> changing() {
		if (pending == null)
			pending = new ArrayList<LocalFile>(stored);
		return pending;
	}

	public IFile get(int index) {
		return current().get(index);
	}

	public void clear() {
		changing().clear();
	}

	public IStreamingUploadFile addUniqueStreamingFile(String name, String mimeType, String description) {
		LocalFile file = new LocalFile(name, new byte[0]);
		changing().add(file);
		return file;
	}

	public void replaceUnique(int index, byte[] content, String mimeType, String name, String description) {
		changing().set(index, new LocalFile(name, content));
	}

	public void commit() {
		stored = current();
		pending = null;
	}

	public void abort() {
		pending = null;
	}

	static class LocalFile implements ILocalFile, IStreamingUploadFile {
		private final String name;
		private final ByteArrayOutputStream content = new ByteArrayOutputStream();

		LocalFile(String name, byte[] content) {
			this.name = name;
			this.content.write(content, 0, content.length);
		}

		public String getName() {
			return name;
		}

		public long getSize() {
			return content.size();
		}

		byte[] getContent() {
			return content.toByteArray();
		}

		public InputStream getInputStream() {
			return new ByteArrayInputStream(getContent());
		}

		public void putContent(byte[] bytes, int offset, int length) {
			content.write(bytes, offset, length);
		}

		public void putContent(byte[] bytes) {
			putContent(bytes, 0, bytes.length);
		}

		public void putContent(InputStream in) throws SDKException {
			byte[] buffer = new byte[8192];
			try {
				for (int read; (read = in.read(buffer)) != -1;)
					putContent(buffer, 0, read);
			} catch (IOException e) {
				throw new SDKException.ExceptionWrapper(e);
			}
		}
	}
}
