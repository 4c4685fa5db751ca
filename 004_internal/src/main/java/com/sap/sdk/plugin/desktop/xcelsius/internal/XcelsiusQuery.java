/*
 * Wraps a stored query object. Its query spec, catalog name and cube name live in the object's
 * property bag under IDs registered when the class loads. Its universe and common-connection links
 * are kept as ObjectRelatives lists, built on first access and then cached in fields. The
 * single-ID getters and setters go through those cached lists: the first entry is read as the ID,
 * and a set replaces the whole list. getInfoObjectEventListener replaces the inherited listener
 * for event types 1 and 2: it returns no listener for type 1, and for type 2 a listener that
 * checks a right on the current universe and exposes the inherited listener through
 * getSuperEventListener.
 */
package com.sap.sdk.plugin.desktop.xcelsius.internal;

import com.crystaldecisions.sdk.exception.SDKException;
import com.crystaldecisions.sdk.occa.infostore.RightDescriptor;
import com.crystaldecisions.sdk.occa.infostore.internal.AbstractInfoObject;
import com.crystaldecisions.sdk.occa.infostore.internal.AbstractInfoObjectEventListener;
import com.crystaldecisions.sdk.occa.infostore.internal.IInfoObjectEvent;
import com.crystaldecisions.sdk.occa.infostore.internal.IInfoObjectEventListener;
import com.crystaldecisions.sdk.occa.infostore.internal.ObjectRelatives;
import com.crystaldecisions.sdk.occa.security.ISecRights;
import com.crystaldecisions.sdk.properties.internal.PropertyIDs;

import java.util.Iterator;

public class XcelsiusQuery extends AbstractInfoObject {
	public static final String	KIND	= "XL.Query";
	public static final String	PROGID	= "CrystalEnterprise." + XcelsiusQuery.KIND;

	// Shared properties
	public static final String	SHARING_PROPERTY				= PropertyIDs.idToName(PropertyIDs.SI_SHARING);
	public static final String	USE_SHARING_SETTINGS_PROPERTY	= PropertyIDs.idToName(PropertyIDs.SI_SHARE_SETTINGS);
	public static final String	SHARE_INTERVAL_PROPERTY			= PropertyIDs.idToName(PropertyIDs.SI_SHARE_INTERVAL);

	// Query specific properties
	public static final String	COMMON_CONNECTION_PROPERTY	= "SI_DOC_COMMON_CONNECTION";
	public static final String	UNIVERSES_PROPERTY			= "SI_DSL_UNIVERSE";
	public static final String	QUERYSPEC_PROPERTY			= "SI_QUERYSPEC";
	public static final String	CATALOG_NAME_PROPERTY		= "SI_CATALOG_NAME";
	public static final String	CUBE_NAME_PROPERTY			= "SI_CUBE_NAME";
	
	/**
	 * These IDs are registered once at class load, and the query-spec, catalog and cube accessors
	 * use them instead of the string names.
	 */
	private static final Integer  QUERYSPEC_PROPERTY_ID    = PropertyIDs.define(QUERYSPEC_PROPERTY);
	private static final Integer  CATALOG_NAME_PROPERTY_ID = PropertyIDs.define(CATALOG_NAME_PROPERTY);
	private static final Integer  CUBE_NAME_PROPERTY_ID    = PropertyIDs.define(CUBE_NAME_PROPERTY);	

	// Constants
	private static final String	UNIVERSES_ADD_PROPERTY	    = "SI_ADM_ADD_"+ UNIVERSES_PROPERTY;
	private static final String	UNIVERSES_DEL_PROPERTY	    = "SI_ADM_DEL_"+ UNIVERSES_PROPERTY;
	private static final String	COMMON_CONNECTION_ADD_PROPERTY	= "SI_ADM_ADD_"+ COMMON_CONNECTION_PROPERTY;
	private static final String	COMMON_CONNECTION_DEL_PROPERTY	= "SI_ADM_DEL_"+ COMMON_CONNECTION_PROPERTY;

	// Lists
	private ObjectRelatives		m_universes;
	private ObjectRelatives		m_connections;

	protected XcelsiusQuery() {
	}

	/**
	 * Returns the Business View XML as a string.
	 */
	public String getQuerySpec() throws SDKException {
		String query = properties().getString(QUERYSPEC_PROPERTY_ID);
		// A missing spec throws PropertyNotFound, while getCatalogName and getCubeName simply
		// return what the property bag gives back.
		if (query == null)
			throw new SDKException.PropertyNotFound(QUERYSPEC_PROPERTY_ID);
		return query;
	}

	/**
	 * Sets the Business View XML as a string.
	 */
	public void setQuerySpec(String querySpec) {
		setProperty(QUERYSPEC_PROPERTY_ID, querySpec);
	}

	/**
	 * Sets the catalog and cube names of the query.
	 */
	public void setInfoQuery(String catalogName, String cubeName) {
		// Catalog and cube are always written together; there is no setter for only one of them.
		setProperty(CATALOG_NAME_PROPERTY_ID, catalogName);
		setProperty(CUBE_NAME_PROPERTY_ID,    cubeName);	
	}

	/**
	 * Returns the catalog name of the query.
	 */
	public String getCatalogName() {
		return properties().getString(CATALOG_NAME_PROPERTY_ID);
	}

	/**
	 * Returns the cube name of the query.
	 */
	public String getCubeName() {
		return properties().getString(CUBE_NAME_PROPERTY_ID);
	}

	/**
	 * Returns a list of universes of the query.
	 * 
	 * @see ObjectRelatives
	 */
	public ObjectRelatives getUniverses() throws SDKException {
		if (m_universes == null) {
			// A saved object whose properties lack the list throws PropertyNotFound instead of
			// getting a list. A new object skips this check, and isNew() is also passed on to
			// initialize.
			if (!isNew() && null == getProperty(UNIVERSES_PROPERTY))
				throw new SDKException.PropertyNotFound(UNIVERSES_PROPERTY);
			m_universes = new ObjectRelatives();
			m_universes.initialize(properties(), UNIVERSES_PROPERTY, UNIVERSES_ADD_PROPERTY, UNIVERSES_DEL_PROPERTY, null, null, false, true, false, isNew());
		}
		return m_universes;
	}

	/**
	 * Returns a list of common connections of the query.
	 * 
	 * @see ObjectRelatives
	 */
	public ObjectRelatives getCommonConnections() throws SDKException {
		if (m_connections == null) {
			// This follows the same rule as getUniverses: a saved object must carry the connection
			// property.
			if (!isNew() && null == getProperty(COMMON_CONNECTION_PROPERTY))
				throw new SDKException.PropertyNotFound(COMMON_CONNECTION_PROPERTY);

			m_connections = new ObjectRelatives();
			m_connections.initialize(properties(), COMMON_CONNECTION_PROPERTY, COMMON_CONNECTION_ADD_PROPERTY, COMMON_CONNECTION_DEL_PROPERTY, null, null, false, true, false, isNew());
		}

		return m_connections;
	}

	public int getUniverseID() throws SDKException {
		// Only the first listed ID is returned, and -1 stands for an empty list.
		Iterator<Integer> iter = getUniverses().iterator();
		if (!iter.hasNext())
			return -1;
		return iter.next().intValue();
	}

	public void setUniverseID(int id) throws SDKException {
		// Clearing first leaves id as the only entry, so a following getUniverseID returns id.
		getUniverses().clear();
		getUniverses().add(id);
	}

	public int getCommonConnectionID() throws SDKException {
		Iterator<Integer> iter = getCommonConnections().iterator();
		if (!iter.hasNext())
			return -1;
		return iter.next().intValue();
	}

	public void setCommonConnectionID(int id) throws SDKException {
		getCommonConnections().clear();
		getCommonConnections().add(id);
	}

	/*
	 * Security
	 */

	@Override
	public IInfoObjectEventListener getInfoObjectEventListener(int type) {
		// The inherited listener is fetched for every type. For type 1 it is discarded and null is
		// returned, and for types other than 1 and 2 it is returned unchanged.
		IInfoObjectEventListener superListener = super.getInfoObjectEventListener(type);
		switch (type) {
			case 1:
				return null;
			case 2:
				return new AbstractInfoObjectEventListener() {
					private final static String	DSL_UNIVERSE_KIND	= "DSL.Universe";
					// Each listener instance builds this right descriptor with id 8 on the
					// DSL.Universe kind, and it is checked against the query's universe ID.
					private final RightDescriptor	CREATE_AND_EDIT_QUERIES_RIGHT	= new RightDescriptor(8, DSL_UNIVERSE_KIND, false, "this", DSL_UNIVERSE_KIND);

					protected IInfoObjectEventListener getSuperEventListener() {
						return superListener;
					}

					/*
					 * Requires the create-and-edit-queries right on the
					 * query's universe, if one is set.
					 */
					protected void processEvent(IInfoObjectEvent event) throws SDKException {
						// getUniverseID returns -1 when no universe is listed, so any id of 0 or
						// below skips the rights check. For a saved object lacking the universe
						// property, this call throws PropertyNotFound.
						int id = getUniverseID();
						if (id <= 0)
							return;

						ISecRights secRights = XcelsiusQuery.this.getSession().getSecurityInfoMgr().getRights();
						// Only a checkRight result of 2 counts as granted. Any other value throws
						// NoRight carrying the right's id and the universe id.
						boolean granted = secRights.checkRight(CREATE_AND_EDIT_QUERIES_RIGHT, id) == 2;
						if (!granted)
							throw new SDKException.NoRight(CREATE_AND_EDIT_QUERIES_RIGHT.id, id);
					}
				};
		}
		return superListener;
	}

}
