/*
 * Plugin factory that creates new XcelsiusQuery instances and returns fixed display text, whatever
 * locale is passed.
 */
package com.sap.sdk.plugin.desktop.xcelsius.internal;

import com.crystaldecisions.sdk.exception.SDKException;
import com.crystaldecisions.sdk.occa.pluginmgr.IPluginFactory;

import java.util.Locale;

public class XcelsiusQueryFactory implements IPluginFactory {

    /*
     * Creates a new XcelsiusQuery for the "desktop" plugin type.
     */
    public Object makePlugin(String type) throws SDKException {
        // Any type other than "desktop" throws PluginNotFound naming the query's PROGID, and a
        // null type throws NullPointerException.
        if (type.equals("desktop"))
            return new XcelsiusQuery();
        else
            throw new SDKException.PluginNotFound(XcelsiusQuery.PROGID);
    }

    public String getLocalizedName(Locale locale) {
        return "Dashboards Query";
    }

    public String getLocalizedDescription(Locale locale) {
        return "A DSL query inside an Dashboards dashboard";
    }
}
