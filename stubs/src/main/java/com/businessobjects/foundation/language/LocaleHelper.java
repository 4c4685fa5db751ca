/* Stand-in for the CMS client library (not the real thing): the installed locales, named by the
 * system property cms.locales (comma-separated locale names, English by default). */
package com.businessobjects.foundation.language;

import com.businessobjects.multilingual.fallback.LocaleConversion;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class LocaleHelper {

	public static List<Locale> getInstalledLocales() throws LangException {
		List<Locale> locales = new ArrayList<Locale>();
		for (String name : System.getProperty("cms.locales", "en").split(","))
			locales.add(LocaleConversion.toJavaLocale(name.trim()));
		return locales;
	}

	/** The wanted locale if installed, else an installed one of its language, else the first fallback language. */
	public static Locale getEffectiveLocale(List<Locale> installed, Locale wanted, List<String> fallbackLanguages) {
		if (installed.contains(wanted))
			return wanted;
		for (Locale locale : installed)
			if (locale.getLanguage().equals(wanted.getLanguage()))
				return locale;
		return LocaleConversion.toJavaLocale(fallbackLanguages.get(0));
	}
}
