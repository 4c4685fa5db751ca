/*
 * Standalone program that logs on to a CMS at a fixed host and port and reads the dashboard
 * application object and the first dashboard document. It prints their titles, the document's
 * available and fallback locales, and its translatable component properties. It then writes a
 * German title translation, generates the German SWF from the resources folder, sets processing
 * server group 1 and commits the queried collection. The session is logged off in the finally
 * block whether the steps succeed or throw.
 */
package com.sap.sdk.plugin.desktop.xcelsius.test;

import com.crystaldecisions.sdk.framework.CrystalEnterprise;
import com.crystaldecisions.sdk.framework.IEnterpriseSession;
import com.crystaldecisions.sdk.framework.ISessionMgr;
import com.crystaldecisions.sdk.occa.infostore.IInfoObject;
import com.crystaldecisions.sdk.occa.infostore.IInfoObjects;
import com.crystaldecisions.sdk.occa.infostore.internal.InfoStore;
import com.sap.sdk.plugin.desktop.xcelsius.IXcelsiusApp;
import com.sap.sdk.plugin.desktop.xcelsius.IXcelsiusEnterprise;
import com.sap.sdk.plugin.desktop.xcelsius.internal.XcelsiusEnterprise;
import com.sap.sdk.plugin.desktop.xcelsius.internal.translation.ComponentPropertyTranslation;

import java.io.File;
import java.util.Locale;

/**
 * Programmatically testing the dashboard plug-ins
 */
public class TestXcelsiusPlugin {

	public static void main(String[] args) throws Exception {

		// Host and CMS port in host:port form, as passed to logon.
		String cms="localhost:6400";
		String uid="<cms-user>";
		String pwd="<cms-password>";

		ISessionMgr sessionMgr =CrystalEnterprise.getSessionMgr();
		// If logon throws, there is no session yet and the try block is never entered, so the
		// finally block only logs off a session that was actually opened.
		IEnterpriseSession m_entsession=sessionMgr.logon(uid,pwd,cms,"secEnterprise");
		try {
			InfoStore infostore = (InfoStore) m_entsession.getService("InfoStore");

			//Retrieve the dashboard application
			IXcelsiusApp app = (IXcelsiusApp) infostore
					.query("Select SI_NAME From CI_APPOBJECTS Where SI_KIND='" + IXcelsiusApp.KIND + "'").get(0);
			System.out.println("Application-"+app.getTitle());

			//Retrieve the dashboard documents
			IInfoObjects source_infoobjects = infostore
					.query("Select SI_ID From CI_INFOOBJECTS Where SI_KIND='" + IXcelsiusEnterprise.KIND + "'");
			XcelsiusEnterprise document = (XcelsiusEnterprise) source_infoobjects.get(0);
			System.out.println("Document-"+document.getTitle());
			System.out.println("AvailableLocales-"+document.getAvailableLocales());
			System.out.println("FallbackLocale-"+document.getFallbackLocale());
			for (ComponentPropertyTranslation property : document.getTranslatableComponentProperties()) {
				System.out.println("Translatable-"+property);
			}

			//Translate the title into German
			ComponentPropertyTranslation title = document.getComponentPropertyTranslation(Locale.GERMANY, "title1", "text");
			title.setValue("Umsatz");
			System.out.println("Translation-"+title);

			//Generate the German SWF from the component resources in ./resources
			document.generateSWF(Locale.GERMANY, new File("resources"));
			System.out.println("GeneratedSWF-"
					+document.getFiles(Locale.GERMANY, IInfoObject.LocaleOption.DEFAULT).get(0).getSize()+" bytes");

			//Set the processing server group of the document and its queries
			document.setProcessingServerGroup(source_infoobjects, 1);
			System.out.println("ProcessingServerGroup-"+document.getProcessingServerGroup());

			//write updates to back end
			infostore.commit(source_infoobjects);
			System.out.println("Committed-"+source_infoobjects.size()+" objects");
		} finally {
			m_entsession.logoff();
		}
	}

}
