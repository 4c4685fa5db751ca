/* Stand-in for the CMS client library (not the real thing): a logger. */
package com.businessobjects.foundation.logging;

public interface ILogger {
	boolean isErrorEnabled();

	boolean isInfoEnabled();

	void error(String message, Throwable cause);

	void info(String message, Throwable cause);
}
