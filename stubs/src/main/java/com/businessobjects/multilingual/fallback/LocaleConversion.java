/* Stand-in for the CMS client library (not the real thing): locale names. "SOURCE" and a locale of
 * its own map to each other; any other name is language_COUNTRY_variant, as "fr_FR". */
package com.businessobjects.multilingual.fallback;

import java.util.Locale;

public class LocaleConversion {
	private static final String SOURCE_NAME = "SOURCE";
	private static final Locale SOURCE = new Locale(SOURCE_NAME);

	public static Locale toJavaLocale(String name) {
		if (SOURCE_NAME.equals(name))
			return SOURCE;
		String[] parts = (name + "__").split("_", 3);
		return new Locale(parts[0], parts[1], parts[2].replaceAll("_+$", ""));
	}

	public static String fromJavaLocale(Locale locale) {
		return SOURCE.equals(locale) ? SOURCE_NAME : locale.toString();
	}
}
