/*
 * Declares shared constants: the object's kind and program ID strings, and its device-type codes.
 */
package com.sap.sdk.plugin.desktop.xcelsius;

public interface IXcelsiusEnterpriseBase {
	public final static String KIND = "XL.XcelsiusEnterprise";
	public final static String PROGID = "CrystalEnterprise.XL.XcelsiusEnterprise";

	/**
	 * The codes are the char digits '0' to '3', not ints.
	 */
	public final static char DEVICE_TYPE_DEFAULT = '0';
	public final static char DEVICE_TYPE_DESKTOP = '1';
	public final static char DEVICE_TYPE_MOBILE = '2';
	public final static char DEVICE_TYPE_DESKTOP_OR_MOBILE = '3';
}
