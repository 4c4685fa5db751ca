package com.sap.sdk.plugin.desktop.xcelsius;

import com.crystaldecisions.sdk.occa.infostore.IInfoObject;

/**
 * Provides access to manage Xcelsius Applications.
 * See IXcelsiusAppBase for description.
 */
public interface IXcelsiusApp extends IInfoObject, IXcelsiusAppBase
{
}
