/* Stand-in for the design-file library (not the real thing): the component resource files of a
 * folder, one "<name>_<locale>.jar" a locale. */
package com.sap.xcelsius.globalization;

import java.io.File;
import java.util.Locale;

public class JarCompResourceLoader {
	private final File dir;

	public JarCompResourceLoader(File dir) {
		this.dir = dir;
	}

	/** The first candidate with a resource file in the folder, else the last candidate. */
	public Locale chooseLocale(Locale[] candidates) {
		for (Locale candidate : candidates) {
			String[] names = dir.list((folder, name) -> name.endsWith("_" + candidate + ".jar"));
			if (names != null && names.length > 0)
				return candidate;
		}
		return candidates[candidates.length - 1];
	}

	public void close() {
	}
}
