package com.sap.sdk.plugin.desktop.xcelsius.internal;

import com.crystaldecisions.sdk.exception.SDKException;
import com.crystaldecisions.sdk.occa.pluginmgr.IPluginFactory;
import com.sap.sdk.plugin.desktop.xcelsius.IXcelsiusAppBase;

import java.util.Locale;

/**
 * Constructs an Xcelsius Application plugin implementation.
 */
public class XcelsiusAppFactory implements IPluginFactory
{
    /**
     * Returns a plugin object of the given type.
     * 
     * @param type
     *            the type of plugin object desired.
     * @return an instance of the plugin object.
     * @throws com.crystaldecisions.sdk.exception.SDKException
     *             if the plugin object is of the wrong type.
     */
    public Object makePlugin(String type) throws SDKException
    {
        // Only the exact, case-sensitive "desktop" type is supported; a null type throws
        // NullPointerException rather than PluginNotFound.
        if (type.equals("desktop"))
        {
            return new XcelsiusAppImpl();
        }
 
        // The exception names this plugin's PROGID, not the type that was requested.
        throw new SDKException.PluginNotFound(IXcelsiusAppBase.PROGID);
    }
 
    /**
     * Gets the name of this plugin in the given Locale.
     * 
     * @param locale
     *            the Locale used to express the name.
     * @return the name of this plugin.
     */
    public String getLocalizedName(Locale locale)
    {
        // The locale is ignored; every locale gets the same English text.
        return "Dashboards";
    }
 
    /**
     * Gets a description of this plugin in the given Locale.
     * 
     * @param locale
     *            the Locale used to express the description.
     * @return a description of this plugin.
     */
    public String getLocalizedDescription(Locale locale)
    {
        return "Modify settings of the Dashboards application";
    }
}
