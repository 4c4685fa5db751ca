/*
 * Creates plugin instances for the plugin manager; only the "desktop" kind yields an object and
 * any other kind throws, while the display name and description are fixed for every locale.
 */
package com.sap.sdk.plugin.desktop.xcelsius.internal;

import com.crystaldecisions.sdk.exception.SDKException;
import com.crystaldecisions.sdk.occa.pluginmgr.IPluginFactory;
import com.sap.sdk.plugin.desktop.xcelsius.IXcelsiusEnterpriseBase;

import java.util.Locale;

public class XcelsiusEnterpriseFactory implements IPluginFactory {

	@Override
	public Object makePlugin(String infoKind) throws SDKException {
		// A null infoKind throws NullPointerException here; for "mobile" the error names
		// "XL.XcelsiusEnterprise.mobile".
		if (infoKind.equals("desktop")) {
			return new XcelsiusEnterprise();
		}
		throw new SDKException.PluginNotFound(
				IXcelsiusEnterpriseBase.KIND + '.' + infoKind);
	}

	@Override
	public String getLocalizedName(Locale locale) {
		return "Dashboards";
	}

	@Override
	public String getLocalizedDescription(Locale locale) {
		return "A Dashboards InfoObject";
	}
}
