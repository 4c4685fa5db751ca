/* Stand-in for the CMS client library (not the real thing): the exceptions that the plug-ins throw. */
package com.crystaldecisions.sdk.exception;

public class SDKException extends Exception {

	public SDKException(String detail, Throwable cause) {
		super(detail, cause);
	}

	public String getDetailMessage() {
		return getMessage();
	}

	public static class PluginNotFound extends SDKException {
		public PluginNotFound(String plugin) {
			super("No plug-in found: " + plugin, null);
		}
	}

	public static class PropertyNotFound extends SDKException {
		public PropertyNotFound(Object property) {
			super("Property not found: " + property, null);
		}
	}

	public static class NoRight extends SDKException {
		public NoRight(int right, int objectID) {
			super("No right " + right + " on object " + objectID, null);
		}
	}

	public static class ObjectNotFound extends SDKException {
		public ObjectNotFound(String objects) {
			super("Objects not found: " + objects, null);
		}
	}

	public static class InvalidArg extends SDKException {
		public InvalidArg(String argument) {
			super("Invalid argument: " + argument, null);
		}
	}

	public static class InvalidType extends SDKException {
		public InvalidType(Object object, String expectedKind) {
			super("Invalid type: " + object + " is not " + expectedKind, null);
		}
	}

	public static class ExceptionWrapper extends SDKException {
		public ExceptionWrapper(Throwable cause) {
			super(cause.getMessage(), cause);
		}
	}
}
