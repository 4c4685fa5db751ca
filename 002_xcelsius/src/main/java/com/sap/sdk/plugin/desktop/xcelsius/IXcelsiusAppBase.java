package com.sap.sdk.plugin.desktop.xcelsius;

/**
 * Defines the static properties of an Xcelsius Application plugin.
 */
public interface IXcelsiusAppBase
{
    /** Programmatic identifier for this plugin class */
    final static String PROGID  = "CrystalEnterprise.XL.XcelsiusApplication";
    
    /** Programmatic identifier for this object in CMS system */
    final static String KIND = "XL.XcelsiusApplication";    
}
