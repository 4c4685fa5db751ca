/* Stand-in for the CMS client library (not the real thing): the base of every info object. Its
 * properties are one PropertyBag and its files one InfoObjectFiles a locale; the store fills and
 * keeps both. */
package com.crystaldecisions.sdk.occa.infostore.internal;

import com.businessobjects.multilingual.fallback.LocaleConversion;
import com.crystaldecisions.celib.properties.Property;
import com.crystaldecisions.celib.properties.PropertyBag;
import com.crystaldecisions.enterprise.ocaframework.idl.OCA.OCAi.ObjectID_Ex;
import com.crystaldecisions.sdk.exception.SDKException;
import com.crystaldecisions.sdk.occa.infostore.IFiles;
import com.crystaldecisions.sdk.occa.infostore.IInfoObject;
import com.crystaldecisions.sdk.occa.infostore.IInfoObjects;
import com.crystaldecisions.sdk.occa.security.internal.ISecuritySession;
import com.crystaldecisions.sdk.properties.IProperties;
import com.crystaldecisions.sdk.properties.IProperty;

import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public abstract class AbstractInfoObject implements IInfoObject {
	/** The flag of a property that copy leaves out. */
	private static final int NOT_COPIED = 33554432;
	private static final Locale SOURCE = LocaleConversion.toJavaLocale("SOURCE");

	final PropertyBag properties = new PropertyBag();
	/** The files of each locale by its name, the source files under SOURCE. */
	final Map<String, InfoObjectFiles> files = new TreeMap<String, InfoObjectFiles>();
	InfoStore infoStore;
	boolean isNew = true;

	public IProperties properties() {
		return properties;
	}

	public IProperty getProperty(Object key) {
		return properties.getProperty(key);
	}

	public void setProperty(Object key, Object value) {
		properties.setProperty(key, value);
	}

	public IProperty addProperty(Object key, Object value, int flags) {
		return properties.addProperty(key, value, flags);
	}

	public int getID() {
		return properties.getInt("SI_ID");
	}

	public String getCUID() {
		return properties.getString("SI_CUID");
	}

	public String getTitle() {
		return properties.getString("SI_NAME");
	}

	public void setTitle(String title) {
		properties.setProperty("SI_NAME", title);
	}

	public int getParentID() {
		return properties.getInt("SI_PARENTID");
	}

	/** True until the store holds this object. */
	public boolean isNew() {
		return isNew;
	}

	/** The stand-in store keeps no object flags. */
	public void setFlag(int flag) {
	}

	public ISecuritySession getSession() {
		return infoStore.session;
	}

	public IInternalInfoStore getInfoStore() {
		return infoStore;
	}

	/** The listener that the store runs on an event of that type (2 is the commit); none here. */
	public IInfoObjectEventListener getInfoObjectEventListener(int type) {
		return null;
	}

	public Locale getFallbackLocale() {
		String name = properties.getString("SI_FALLBACK_LOCALE");
		return name == null ? null : LocaleConversion.toJavaLocale(name);
	}

	public void setFallbackLocale(Locale locale) {
		properties.setProperty("SI_FALLBACK_LOCALE", locale == null ? null : LocaleConversion.fromJavaLocale(locale));
	}

	public String getMobileReadyTypes() {
		return properties.getString("SI_MOBILE_READY_TYPES");
	}

	public void setMobileReadyTypes(String types) {
		properties.setProperty("SI_MOBILE_READY_TYPES", types);
	}

	public Set<Integer> getCorporateCategories() throws SDKException {
		return relatives("SI_CORPORATE_CATEGORIES");
	}

	public Set<Integer> getPersonalCategories() throws SDKException {
		return relatives("SI_PERSONAL_CATEGORIES");
	}

	private Set<Integer> relatives(String name) {
		ObjectRelatives relatives = new ObjectRelatives();
		relatives.initialize(properties, name, null, null, null, null, false, false, false, isNew);
		return new HashSet<Integer>(relatives);
	}

	public IFiles getFiles(Locale locale, LocaleOption option) {
		return files(LocaleConversion.fromJavaLocale(locale));
	}

	public IFiles getSourceFiles(LocaleOption option) {
		return getFiles(SOURCE, option);
	}

	/** Drops the locale's files, as a pending change. */
	public void removeFiles(Locale locale) {
		getFiles(locale, LocaleOption.DEFAULT).clear();
	}

	InfoObjectFiles files(String locale) {
		InfoObjectFiles localeFiles = files.get(locale);
		if (localeFiles == null)
			files.put(locale, localeFiles = new InfoObjectFiles());
		return localeFiles;
	}

	/**
	 * Takes every property of the source but its id, CUID and those flagged to be left out, and the
	 * source's files.
	 */
	public void copy(ISecuritySession session, IInfoObjects collection, ObjectID_Ex id, IInfoObject source, int mode)
			throws SDKException {
		AbstractInfoObject from = (AbstractInfoObject) source;
		PropertyBag taken = new PropertyBag();
		for (Property property : from.properties.values())
			if ((property.getFlags() & NOT_COPIED) == 0)
				taken.put(property.getID(), property);
		Map<String, String> values = new TreeMap<String, String>();
		InfoStore.write("", taken, values);
		for (Map.Entry<String, String> value : values.entrySet())
			InfoStore.read(properties, value.getKey(), value.getValue());
		properties.setProperty("SI_ID", id.id);
		properties.setProperty("SI_CUID", id.cuid);
		for (Map.Entry<String, InfoObjectFiles> localeFiles : from.files.entrySet())
			files(localeFiles.getKey()).stored.addAll(localeFiles.getValue().current());
	}
}
