/*
 * Logs on to a CMS, loads one commentary application object by CUID and prints its main connection
 * settings. It then overwrites those settings and commits, then prints and overwrites the test
 * connection settings and commits again. Which main values get written depends on the current
 * audit flag, and the write flips that flag.
 */
package com.sap.sdk.plugin.desktop.test;

import com.crystaldecisions.sdk.framework.CrystalEnterprise;
import com.crystaldecisions.sdk.framework.IEnterpriseSession;
import com.crystaldecisions.sdk.framework.ISessionMgr;
import com.crystaldecisions.sdk.occa.infostore.IInfoObjects;
import com.crystaldecisions.sdk.occa.infostore.internal.InfoStore;
import com.sap.sdk.plugin.desktop.ICommentary;

/**
 * Programmatically testing commentary plug-in
 */
public class TestAppPlugin {

	public static void main(String[] args) throws Exception {
		
		// The CMS is given as host:port and passed as the third argument to logon.
		String cms="localhost:6400";
		String uid="<cms-user>";
		String pwd="<cms-password>";

		ISessionMgr sessionMgr =CrystalEnterprise.getSessionMgr();
		// "secEnterprise" chooses Enterprise authentication. This session serves every call below
		// and is logged off in the finally block.
		IEnterpriseSession m_entsession=sessionMgr.logon(uid,pwd,cms,"secEnterprise");	

		try {
			// The service is cast to the internal InfoStore class, on which both query and commit
			// are called.
			InfoStore infostore = (InfoStore) m_entsession
					.getService("InfoStore");
		
			//Retrieve info objects for source CMS
			IInfoObjects source_infoobjects = infostore.query("Select SI_DATABASE_PROPS,SI_TEST_DATABASE_PROPS From CI_APPOBJECTS Where SI_CUID='AbvSrwqx9wtAhUj8DDoihrA'");
			//Retrieve current connection details
			ICommentary commentary = (ICommentary) source_infoobjects.get(0);
			System.out.println("DBName-"+commentary.getDBName());
			System.out.println("DBServerName-"+commentary.getDBServerName());
			System.out.println("getPort-"+commentary.getPort());
			System.out.println("getUserName-"+commentary.getUserName());
			// getPassword already unpacks the stored value, so this line and the next both print
			// the decoded password.
			System.out.println("getPassword-"+commentary.getPassword());
			System.out.println("getPassword-"+"decoded:"+commentary.getPassword());
			System.out.println("getSupportedDBs-"+commentary.getSupportedDBs().toString());
			System.out.println("getUseAuditDB-"+commentary.getUseAuditDB());
			System.out.println("getDBType-"+commentary.getDBType());

			// Each branch sets the flag to the opposite of its current value. A run that finds
			// false writes port 7 and true; the next run takes the else branch and writes port
			// 30815 and false.
			if (!commentary.getUseAuditDB()) {
				//Storing new values to current connection
				commentary.setDBName("NEW-dbNAME");
				commentary.setDBServerName("NEW-getDBServerName");
				commentary.setPort(7);
				commentary.setUserName("NEW-getUserName");
				commentary.setPassword("NEW-getPassword");
				commentary.setUseAuditDB(true);
				commentary.setDBType("NEW -DBTYPE");
			}
			else {
				//Storing new values to current connection
				commentary.setDBName("NEW-dbNAME");
				commentary.setDBServerName("203.0.113.10");
				commentary.setPort(30815);
				commentary.setUserName("dbuser");
				commentary.setPassword("<db-password>");
				commentary.setUseAuditDB(false);
				commentary.setDBType("NEWDB");
			}			
		
			//write updates to back end
			infostore.commit(source_infoobjects);

			//retrieve test connection data and print it
			commentary = (ICommentary) source_infoobjects.get(0);
			// The query fetched only the two database bags and not SI_CLEAN_UP_PROPS. These test
			// getters read the test bag, so the main values just committed do not show up here.
			System.out.println("DBName-"+commentary.getTestDBName());
			System.out.println("DBServerName-"+commentary.getTestDBServerName());
			System.out.println("getPort-"+commentary.getTestPort());
			System.out.println("getUserName-"+commentary.getTestUserName());
			System.out.println("getPassword-"+commentary.getTestPassword());
			System.out.println("getPassword-"+"decoded:"+commentary.getTestPassword());
			System.out.println("getSupportedDBs-"+commentary.getSupportedDBs().toString());
			System.out.println("getDBType-"+commentary.getTestDBType());

		
			//set test connection data
			commentary.setTestDBName("NEW-dbNAME");
			// The test connection always gets the same values as the else branch, whatever the
			// audit flag is.
			commentary.setTestDBServerName("203.0.113.10");
			commentary.setTestPort(30815);
			commentary.setTestUserName("dbuser");
			commentary.setTestPassword("<db-password>");
			commentary.setTestDBType("NEWDB");

			//commit changes to back end
			infostore.commit(source_infoobjects);
		} finally {
			// Runs whether or not an earlier step threw, so the session is always ended.
			m_entsession.logoff();
		}

	}

}
