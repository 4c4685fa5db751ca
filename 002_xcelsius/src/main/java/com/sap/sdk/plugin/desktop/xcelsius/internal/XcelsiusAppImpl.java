/*
 * Concrete info object that XcelsiusAppFactory returns for the "desktop" type; all behaviour comes
 * from AbstractInfoObject.
 */
package com.sap.sdk.plugin.desktop.xcelsius.internal;

import com.crystaldecisions.sdk.occa.infostore.internal.AbstractInfoObject;
import com.sap.sdk.plugin.desktop.xcelsius.IXcelsiusApp;

/**
 * Represents an Xcelsius Application instance.
 */
public class XcelsiusAppImpl extends AbstractInfoObject implements IXcelsiusApp
{
    /**
     * Protected, so only same-package code such as the factory, or subclasses, can create
     * instances.
     */
    protected XcelsiusAppImpl()
    {
    }
}
