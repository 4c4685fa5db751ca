/* Stand-in for the design-file library (not the real thing): the stand-in's design files are plain
 * text, in which each recorded name="old" becomes name="new". */
package com.sap.xcelsius.connection;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public class ConnectionInjector implements IConnectionInjector {
	private final Map<String, String> replacements = new LinkedHashMap<String, String>();

	public void updateProperty(String name, String oldValue, String newValue) {
		replacements.put(name + "=\"" + oldValue + "\"", name + "=\"" + newValue + "\"");
	}

	public boolean inject(InputStream in, OutputStream out) throws IOException {
		ByteArrayOutputStream content = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int read; (read = in.read(buffer)) != -1;)
			content.write(buffer, 0, read);
		String text = new String(content.toByteArray(), StandardCharsets.ISO_8859_1);
		String injected = text;
		for (Map.Entry<String, String> replacement : replacements.entrySet())
			injected = injected.replace(replacement.getKey(), replacement.getValue());
		out.write(injected.getBytes(StandardCharsets.ISO_8859_1));
		return !injected.equals(text);
	}
}
