/* Stand-in for the design-file library (not the real thing): writes translated values into a SWF. */
package com.sap.xcelsius.globalization;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.Locale;

public interface ITranslationInjector {
	void addTranslationCellRange(String range, List<List<String>> cells);

	/** The value of a component's property: a String, or a List of them for an array property. */
	void addProperty(String componentId, String propertyId, Object value);

	void setResourceLocale(Locale locale, JarCompResourceLoader loader);

	void inject(InputStream in, OutputStream out) throws IOException;
}
