/* Stand-in for the design-file library (not the real thing): replaces connection values in a design
 * file. */
package com.sap.xcelsius.connection;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public interface IConnectionInjector {
	/** Records that the value oldValue of the property is to be replaced by newValue. */
	void updateProperty(String name, String oldValue, String newValue);

	/** Copies the file, making the recorded replacements; true when any was made. */
	boolean inject(InputStream in, OutputStream out) throws IOException;
}
