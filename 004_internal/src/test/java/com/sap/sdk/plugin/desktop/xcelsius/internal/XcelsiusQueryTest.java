/*
 * Tests the query plug-in on object 201 of a store file. Each test logs on to its own copy of the
 * seed and reads the query, then checks or changes its spec, catalog, cube, universe and
 * connection ids. Most tests then commit and log on again to read what was written. Other tests
 * drop property lines from the copy to reach missing properties, or check the commit's right on
 * the universe.
 */
package com.sap.sdk.plugin.desktop.xcelsius.internal;

import com.crystaldecisions.sdk.exception.SDKException;
import com.crystaldecisions.sdk.framework.CrystalEnterprise;
import com.crystaldecisions.sdk.occa.infostore.IInfoObjects;
import com.crystaldecisions.sdk.occa.infostore.internal.InfoStore;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Locale;
import java.util.stream.Collectors;

import static org.junit.Assert.*;

public class XcelsiusQueryTest {
	private static final String SALES_QUERY = "SELECT * FROM CI_APPOBJECTS WHERE SI_ID = 201";

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private Path store;
	private InfoStore infoStore;

	@Before
	public void logOnToCopyOfSeed() throws Exception {
		// Each test works on its own copy in the rule's temporary folder, so commits never touch
		// the seed file. The property must be set before logOn, because logon reads the store file
		// that cms.store names.
		store = new File(folder.getRoot(), "cms-store.properties").toPath();
		Files.copy(Paths.get("../stubs/cms-store.properties"), store);
		System.setProperty("cms.store", store.toString());
		infoStore = logOn();
	}

	/**
	 * Each call builds a new store from the file, so a second logOn after a commit sees only what
	 * was written.
	 */
	private static InfoStore logOn() throws SDKException {
		return (InfoStore) CrystalEnterprise.getSessionMgr().logon("user", "password", "localhost", "secEnterprise")
				.getService("InfoStore");
	}

	/** Takes the lines that start with the prefix out of the stored copy and logs on again. */
	private void storeWithout(String prefix) throws Exception {
		// The prefixes used below show that the lines of object 201 start with its id and the
		// property name, so dropping them removes that property. Logging on again then reads the
		// changed file.
		Files.write(store, Files.lines(store).filter(line -> !line.startsWith(prefix)).collect(Collectors.toList()));
		infoStore = logOn();
	}

	@Test
	public void hostMakesTheQueryFromItsFactory() throws Exception {
		XcelsiusQueryFactory factory = new XcelsiusQueryFactory();
		assertTrue(infoStore.query(SALES_QUERY).get(0) instanceof XcelsiusQuery);
		assertEquals("Dashboards Query", factory.getLocalizedName(Locale.ENGLISH));
		assertEquals("A DSL query inside an Dashboards dashboard", factory.getLocalizedDescription(Locale.ENGLISH));
	}

	@Test(expected = SDKException.PluginNotFound.class)
	public void factoryRefusesAnotherType() throws Exception {
		// The factory refuses "server", a kind it does not make, with PluginNotFound.
		new XcelsiusQueryFactory().makePlugin("server");
	}

	@Test
	public void setsTheQuerySpecCatalogAndCube() throws Exception {
		IInfoObjects objects = infoStore.query(SALES_QUERY);
		XcelsiusQuery query = (XcelsiusQuery) objects.get(0);
		assertEquals("<query universe=\"Sales\"><result>Revenue</result></query>", query.getQuerySpec());
		assertEquals("SalesCatalog", query.getCatalogName());
		assertEquals("RevenueCube", query.getCubeName());
		query.setQuerySpec("<query/>");
		query.setInfoQuery("Catalog2", "Cube2");
		infoStore.commit(objects);

		// A new logon reads the file, so these checks see the committed values rather than the
		// objects changed in memory.
		XcelsiusQuery stored = (XcelsiusQuery) logOn().query(SALES_QUERY).get(0);
		assertEquals("<query/>", stored.getQuerySpec());
		assertEquals("Catalog2", stored.getCatalogName());
		assertEquals("Cube2", stored.getCubeName());
	}

	@Test(expected = SDKException.PropertyNotFound.class)
	public void aQueryWithoutSpecThrows() throws Exception {
		storeWithout("201.SI_QUERYSPEC");
		((XcelsiusQuery) infoStore.query(SALES_QUERY).get(0)).getQuerySpec();
	}

	@Test
	public void setsTheUniverseAndConnectionIDs() throws Exception {
		IInfoObjects objects = infoStore.query(SALES_QUERY);
		XcelsiusQuery query = (XcelsiusQuery) objects.get(0);
		assertEquals(301, query.getUniverseID());
		assertEquals(303, query.getCommonConnectionID());
		query.setUniverseID(302);
		// With the common connections cleared, getCommonConnectionID reports -1, already before
		// the commit.
		query.getCommonConnections().clear();
		assertEquals(-1, query.getCommonConnectionID());
		infoStore.commit(objects);

		XcelsiusQuery stored = (XcelsiusQuery) logOn().query(SALES_QUERY).get(0);
		assertEquals(302, stored.getUniverseID());
		// setUniverseID replaced 301 with 302 rather than adding a second universe.
		assertEquals(1, stored.getUniverses().size());
		assertEquals(-1, stored.getCommonConnectionID());
	}

	@Test(expected = SDKException.PropertyNotFound.class)
	public void aSavedQueryWithoutUniversesThrows() throws Exception {
		// A missing universe property makes getUniverseID throw, whereas a cleared universe list
		// reads back as -1 in the last test.
		storeWithout("201.SI_DSL_UNIVERSE");
		((XcelsiusQuery) infoStore.query(SALES_QUERY).get(0)).getUniverseID();
	}

	@Test
	public void commitIsRefusedWithoutTheRightOnTheUniverse() throws Exception {
		IInfoObjects objects = infoStore.query(SALES_QUERY);
		XcelsiusQuery query = (XcelsiusQuery) objects.get(0);
		// 303 is the common connection id read in the seed, and the test expects the commit to be
		// refused with NoRight when it is set as the universe.
		query.setUniverseID(303);
		query.setQuerySpec("<refused/>");
		try {
			infoStore.commit(objects);
			fail("committed a query on a connection");
		} catch (SDKException.NoRight expected) {
		}
		// The refused commit must leave the file as it was, with the seed's universe and spec.
		XcelsiusQuery stored = (XcelsiusQuery) logOn().query(SALES_QUERY).get(0);
		assertEquals(301, stored.getUniverseID());
		assertNotEquals("<refused/>", stored.getQuerySpec());
	}

	@Test
	public void aQueryWithoutUniverseCommitsUnchecked() throws Exception {
		IInfoObjects objects = infoStore.query(SALES_QUERY);
		XcelsiusQuery query = (XcelsiusQuery) objects.get(0);
		// With no universe there is no right to check, so the commit goes through and the universe
		// id reads back as -1.
		query.getUniverses().clear();
		infoStore.commit(objects);
		assertEquals(-1, ((XcelsiusQuery) logOn().query(SALES_QUERY).get(0)).getUniverseID());
	}
}
