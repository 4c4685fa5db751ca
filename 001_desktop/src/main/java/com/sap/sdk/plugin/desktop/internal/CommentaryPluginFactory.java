package com.sap.sdk.plugin.desktop.internal;

import com.crystaldecisions.sdk.exception.SDKException;
import com.crystaldecisions.sdk.occa.pluginmgr.IPluginFactory;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Commentary application PluginFactory.
 * 
 */
public class CommentaryPluginFactory implements IPluginFactory {

	private static final String DEFAULT_PLUGIN_NAME = "CrystalEnterprise.BICommentaryApplication";
	
	/*
	 * (non-Javadoc)
	 * @see com.crystaldecisions.sdk.occa.pluginmgr.IPluginFactory#getLocalizedDescription(java.util.Locale)
	 */
	public String getLocalizedDescription(Locale locale) {
		// we do not have a description
		return "";
	}

	/*
	 * (non-Javadoc)
	 * @see com.crystaldecisions.sdk.occa.pluginmgr.IPluginFactory#getLocalizedName(java.util.Locale)
	 */
	public String getLocalizedName(Locale locale) {
		String logicalName = null;

		// A missing bundle falls back to the fixed default name. A bundle that loads but lacks
		// "plugin.job.name" makes getString throw MissingResourceException, which is not caught
		// here.
		ResourceBundle localizedRes = getBundle(locale);
		if (null == localizedRes) {
			// we cannot find the localized resource, fall back to using default (English)
			logicalName = DEFAULT_PLUGIN_NAME;
		} else {
			logicalName = localizedRes.getString("plugin.job.name");
		}
		return logicalName;
	}

	/**
	 * Get an instance.
	 * @param kind Kind "desktop"
	 * @throws SDKException.PluginNotFound no plugin of this kind.
	 */
	public Object makePlugin(String kind) throws SDKException {
		// Only the exact, case-sensitive kind "desktop" is served; a null kind throws
		// NullPointerException.
		if (kind.equals("desktop")) {
			// return the Commentary plugin
			return new CommentaryAppPlugin();
		} else {
			// unknown kind of plugin
			throw new SDKException.PluginNotFound(DEFAULT_PLUGIN_NAME);
		}
	}

	/**
	 * A null locale means the JVM default. A missing bundle returns null instead of throwing, so
	 * callers must check for it.
	 */
	private static ResourceBundle getBundle(Locale locale) {
		if (null == locale)
			locale = Locale.getDefault();

		try {
			return ResourceBundle.getBundle("com.businessobjects.lcm.ApplicationResources", locale);
		} catch (MissingResourceException ex) {
			return null;
		}
	}
}
