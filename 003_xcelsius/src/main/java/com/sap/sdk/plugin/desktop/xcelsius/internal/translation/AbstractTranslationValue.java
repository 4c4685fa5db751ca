/*
 * Base for one locale's translation, stored as a per-locale sub-bag inside a shared locales bag.
 * Getters look the sub-bag up on each call and return null when it is absent. All setters go
 * through one private helper that creates or removes the sub-bag, then reports the change to the
 * owning XcelsiusEnterprise. The SOURCE locale cannot be written through this class.
 */
package com.sap.sdk.plugin.desktop.xcelsius.internal.translation;

import com.businessobjects.multilingual.fallback.LocaleConversion;
import com.crystaldecisions.celib.properties.PropertyBag;
import com.crystaldecisions.sdk.exception.SDKException;
import com.crystaldecisions.sdk.properties.internal.PropertyIDs;
import com.sap.sdk.plugin.desktop.xcelsius.internal.XcelsiusEnterprise;

import java.util.Date;
import java.util.Locale;

public abstract class AbstractTranslationValue {
	public static final Integer SI_TRANSLATION_VALUE = PropertyIDs.SI_VALUE;
	public static final Integer SI_TRANSLATION_LAST_MODIFIED = PropertyIDs
			.define("SI_LAST_MODIFIED");
	public static final Integer SI_TRANSLATION_STATUS = PropertyIDs.SI_TRANSLATION_STATE;

	/**
	 * Locale built from the "SOURCE" marker; setters reject it so source text is never changed
	 * here.
	 */
	private static final Locale SOURCE_LOCALE = LocaleConversion
			.toJavaLocale("SOURCE");

	private final XcelsiusEnterprise xl;
	private final PropertyBag localesBag;
	final Locale locale;

	AbstractTranslationValue(XcelsiusEnterprise xl, PropertyBag localesBag,
			Locale locale) {
		this.xl = xl;
		this.localesBag = localesBag;
		this.locale = locale;
	}

	public final Locale getLocale() {
		return locale;
	}

	public final Date getLastModified() {
		// Looked up on every call rather than cached, so results reflect later adds or removals of
		// the sub-bag.
		final PropertyBag bag = localesBag.getPropertyBag(locale);
		return null == bag ? null : bag.getDate(SI_TRANSLATION_LAST_MODIFIED);
	}

	public final String getValue() {
		final PropertyBag bag = localesBag.getPropertyBag(locale);
		return null == bag ? null : bag.getString(SI_TRANSLATION_VALUE);
	}

	public final String getStatus() {
		final PropertyBag bag = localesBag.getPropertyBag(locale);
		return null == bag ? null : bag.getString(SI_TRANSLATION_STATUS);
	}

	public void setValue(String newValue) throws SDKException {
		setTranslationProperty(true, SI_TRANSLATION_VALUE, newValue);
	}

	public void setStatus(String newStatus) throws SDKException {
		setTranslationProperty(false, SI_TRANSLATION_STATUS, newStatus);
	}

	public void setLastModified(Date newLastModified) throws SDKException {
		setTranslationProperty(false, SI_TRANSLATION_LAST_MODIFIED,
				newLastModified);
	}

	private void setTranslationProperty(boolean deleteIfNull, Integer name,
			Object value) throws SDKException {
		if (locale.equals(SOURCE_LOCALE)) {
			throw new IllegalArgumentException(
					"Can't set SOURCE locale properties");
		}
		// Only setValue passes deleteIfNull, so clearing the value drops the locale's whole
		// sub-bag, status and date included; a null status or date is stored as a property
		// instead.
		if (deleteIfNull && null == value) { // then we should delete it
			if (null != localesBag.getPropertyBag(locale)) {
				localesBag.removeLocal(locale);
			}
		} else {
			PropertyBag bag = localesBag.getPropertyBag(locale);
			if (null == bag) {
				bag = localesBag.addPropertyBag(locale, null).getPropertyBag();
			}
			bag.setProperty(name, value);
		}

		// Runs after every write, with true only when a non-null value was given, including when
		// there was no sub-bag to remove.
		xl.updateTranslationInfo(locale, null != value);
	}
}
