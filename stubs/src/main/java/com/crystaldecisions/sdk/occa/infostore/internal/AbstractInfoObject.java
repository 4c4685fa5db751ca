/* Stand-in for the CMS client library (not the real thing): the base of every info object. Its
 * properties are one PropertyBag; the store fills it and keeps it. */
package com.crystaldecisions.sdk.occa.infostore.internal;

import com.crystaldecisions.celib.properties.PropertyBag;
import com.crystaldecisions.sdk.occa.infostore.IInfoObject;
import com.crystaldecisions.sdk.occa.security.internal.ISecuritySession;
import com.crystaldecisions.sdk.properties.IProperties;
import com.crystaldecisions.sdk.properties.IProperty;

public abstract class AbstractInfoObject implements IInfoObject {
	final PropertyBag properties = new PropertyBag();
	InfoStore infoStore;
	boolean isNew = true;

	public IProperties properties() {
		return properties;
	}

	public IProperty getProperty(Object key) {
		return properties.getProperty(key);
	}

	public void setProperty(Object key, Object value) {
		properties.setProperty(key, value);
	}

	public int getID() {
		return properties.getInt("SI_ID");
	}

	public String getTitle() {
		return properties.getString("SI_NAME");
	}

	public int getParentID() {
		return properties.getInt("SI_PARENTID");
	}

	/** True until the store holds this object. */
	public boolean isNew() {
		return isNew;
	}

	public ISecuritySession getSession() {
		return infoStore.session;
	}

	/** The listener that the store runs on an event of that type (2 is the commit); none here. */
	public IInfoObjectEventListener getInfoObjectEventListener(int type) {
		return null;
	}
}
