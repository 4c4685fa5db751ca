/*
 * Translation of one named property of a component, identified by component name, component ID and
 * property ID on top of the inherited locale storage.
 */
package com.sap.sdk.plugin.desktop.xcelsius.internal.translation;

import com.crystaldecisions.celib.properties.PropertyBag;
import com.sap.sdk.plugin.desktop.xcelsius.internal.XcelsiusEnterprise;

import java.util.Locale;

public class ComponentPropertyTranslation extends AbstractTranslationValue {
	
	private final String componentId;
	private final String propertyId;
	private final String componentName;
	
	public ComponentPropertyTranslation(final XcelsiusEnterprise xl, PropertyBag localeBag, Locale locale, 
			final String componentName, final String componentId, final String propertyId) {
		super(xl, localeBag, locale);
		// Only the three string arguments are checked here, after the parent constructor has
		// already run.
		if(null == componentName || null == componentId || null == propertyId) {
			throw new NullPointerException("xl, locale, component and property can not be null");
		}
		this.componentName = componentName;
		this.componentId = componentId;
		this.propertyId = propertyId;
	}

	public final String getComponentId() {
		return componentId;
	}

	public final String getComponentName() {
		return componentName;
	}

	public String getPropertyId() {
		return propertyId;
	}
	
	@Override
	public String toString() {
		// Reads the current value on each call, so the output changes after setValue and shows
		// null when no translation is stored.
		return componentName + '.' + propertyId + " (" + locale + "): " + getValue();
	}

}
