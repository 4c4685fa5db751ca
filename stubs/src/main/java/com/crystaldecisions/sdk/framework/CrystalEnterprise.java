/* Stand-in for the CMS client library (not the real thing). Sign-in is a plain stand-in that lets
 * any user on; the session's only service, "InfoStore", is the store file named by the system
 * property cms.store, read at logon, and is refused once the session is logged off. */
package com.crystaldecisions.sdk.framework;

import com.crystaldecisions.sdk.exception.SDKException;
import com.crystaldecisions.sdk.occa.infostore.internal.InfoStore;

import java.io.File;

public class CrystalEnterprise {

	public static ISessionMgr getSessionMgr() {
		return new ISessionMgr() {
			public IEnterpriseSession logon(String user, String password, String cms, String authentication)
					throws SDKException {
				final InfoStore infoStore = new InfoStore(new File(System.getProperty("cms.store", "cms-store.properties")));
				return new IEnterpriseSession() {
					private boolean loggedOn = true;

					public Object getService(String name) throws SDKException {
						if (!loggedOn || !"InfoStore".equals(name))
							throw new SDKException.InvalidArg(name);
						return infoStore;
					}

					public void logoff() {
						loggedOn = false;
					}
				};
			}
		};
	}
}
