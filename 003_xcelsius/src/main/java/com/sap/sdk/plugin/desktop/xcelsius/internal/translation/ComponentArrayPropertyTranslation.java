/*
 * Component property translation for one element of an array-valued property, told apart by an
 * extra index; the null checks and storage come from the parent.
 */
package com.sap.sdk.plugin.desktop.xcelsius.internal.translation;

import com.crystaldecisions.celib.properties.PropertyBag;
import com.sap.sdk.plugin.desktop.xcelsius.internal.XcelsiusEnterprise;

import java.util.Locale;

public class ComponentArrayPropertyTranslation extends ComponentPropertyTranslation {
	private final Integer index;

	public ComponentArrayPropertyTranslation(final XcelsiusEnterprise xl, PropertyBag localeBag, Locale locale, 
			String componentName, String componentId, String propertyId, final Integer index) {
		super(xl, localeBag, locale, componentName, componentId, propertyId);
		this.index = index;
	}

	public final Integer getIndex() {
		return index;
	}

	@Override
	public String toString() {
		// Formats like "name.prop[2] (fr): value"; a null index prints as "null".
		return getComponentName() + '.' + getPropertyId() + "[" + index + "] (" + locale + "): " + getValue();
	}
	
}
