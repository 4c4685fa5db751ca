/*
 * Joins the info-object, category-content and constant base interfaces into one type with no
 * members of its own.
 */
package com.sap.sdk.plugin.desktop.xcelsius;

import com.crystaldecisions.sdk.occa.infostore.ICategoryContent;
import com.crystaldecisions.sdk.occa.infostore.IInfoObject;

public interface IXcelsiusEnterprise extends IInfoObject, IXcelsiusEnterpriseBase, ICategoryContent {
}
