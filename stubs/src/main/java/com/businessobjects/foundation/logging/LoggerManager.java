/* Stand-in for the CMS client library (not the real thing): loggers that write to standard error. */
package com.businessobjects.foundation.logging;

public class LoggerManager {

	public static ILogger getLogger(final Class<?> type) {
		return new ILogger() {
			public boolean isErrorEnabled() {
				return true;
			}

			public boolean isInfoEnabled() {
				return true;
			}

			public void error(String message, Throwable cause) {
				log("ERROR", message, cause);
			}

			public void info(String message, Throwable cause) {
				log("INFO", message, cause);
			}

			private void log(String level, String message, Throwable cause) {
				System.err.println(level + " " + type.getName() + ": " + message + (cause == null ? "" : " " + cause));
			}
		};
	}
}
