/*
 * Checks that the store builds the dashboard application object through its plug-in factory, and
 * that the factory reports a fixed name and description and refuses an unknown plug-in type. The
 * store is prepared as in the other tests: the seed file is copied into a temporary folder, and
 * the cms.store property names the copy before logon.
 */
package com.sap.sdk.plugin.desktop.xcelsius.internal;

import com.crystaldecisions.sdk.exception.SDKException;
import com.crystaldecisions.sdk.framework.CrystalEnterprise;
import com.crystaldecisions.sdk.occa.infostore.internal.InfoStore;
import com.sap.sdk.plugin.desktop.xcelsius.IXcelsiusApp;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Locale;

import static org.junit.Assert.*;

public class XcelsiusAppFactoryTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void hostMakesTheApplicationObjectFromItsFactory() throws Exception {
		File store = new File(folder.getRoot(), "cms-store.properties");
		// The fresh temporary folder is empty, so copying without options cannot hit an existing
		// file.
		Files.copy(Paths.get("../stubs/cms-store.properties"), store.toPath());
		System.setProperty("cms.store", store.getPath());
		InfoStore infoStore = (InfoStore) CrystalEnterprise.getSessionMgr()
				.logon("user", "password", "localhost", "secEnterprise").getService("InfoStore");

		IXcelsiusApp app = (IXcelsiusApp) infoStore
				.query("SELECT SI_ID FROM CI_APPOBJECTS WHERE SI_KIND = '" + IXcelsiusApp.KIND + "'").get(0);
		assertTrue(app instanceof XcelsiusAppImpl);
		assertEquals("Dashboards", app.getTitle());
		XcelsiusAppFactory factory = new XcelsiusAppFactory();
		// Even for the German locale the factory returns the English name and description.
		assertEquals("Dashboards", factory.getLocalizedName(Locale.GERMAN));
		assertEquals("Modify settings of the Dashboards application", factory.getLocalizedDescription(Locale.GERMAN));
	}

	@Test(expected = SDKException.PluginNotFound.class)
	public void factoryRefusesAnotherType() throws Exception {
		// "web" is not a type this factory makes, so makePlugin throws PluginNotFound.
		new XcelsiusAppFactory().makePlugin("web");
	}
}
