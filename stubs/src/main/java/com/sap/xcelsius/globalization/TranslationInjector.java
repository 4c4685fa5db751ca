/* Stand-in for the design-file library (not the real thing): writes the source file, then the
 * resource locale and every value it was given, as plain text lines. */
package com.sap.xcelsius.globalization;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Locale;

public class TranslationInjector implements ITranslationInjector {
	private final StringBuilder values = new StringBuilder();
	private Locale resourceLocale;

	public void addTranslationCellRange(String range, List<List<String>> cells) {
		values.append(range).append('=').append(cells).append('\n');
	}

	public void addProperty(String componentId, String propertyId, Object value) {
		values.append(componentId).append('.').append(propertyId).append('=').append(value).append('\n');
	}

	public void setResourceLocale(Locale locale, JarCompResourceLoader loader) {
		resourceLocale = locale;
	}

	public void inject(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[8192];
		for (int read; (read = in.read(buffer)) != -1;)
			out.write(buffer, 0, read);
		out.write(("\nresourceLocale=" + resourceLocale + '\n' + values).getBytes(StandardCharsets.UTF_8));
	}
}
