/* Stand-in for the CMS client library (not the real thing): what the host asks of a plug-in's factory. */
package com.crystaldecisions.sdk.occa.pluginmgr;

import com.crystaldecisions.sdk.exception.SDKException;

import java.util.Locale;

public interface IPluginFactory {
	Object makePlugin(String kind) throws SDKException;

	String getLocalizedName(Locale locale);

	String getLocalizedDescription(Locale locale);
}
