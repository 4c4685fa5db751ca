/*
 * Tests the dashboard document object: its factory, its source and per-locale files, the related
 * query objects, flash variables, server group and sharing settings that also go onto every query,
 * device type and canvas size, copying together with its queries, switching its data source, and
 * its categories. Static helpers prepare a copied seed store, open a new session, read a file as
 * UTF-8 text and turn text into a stream, and XcelsiusTranslationTest imports them. Most tests
 * change the object held in a queried collection, commit that collection, and then check the
 * result through stored(), which opens a new session and queries document 401 again.
 */
package com.sap.sdk.plugin.desktop.xcelsius.internal;

import com.crystaldecisions.sdk.exception.SDKException;
import com.crystaldecisions.sdk.framework.CrystalEnterprise;
import com.crystaldecisions.sdk.occa.infostore.IFile;
import com.crystaldecisions.sdk.occa.infostore.IInfoObject;
import com.crystaldecisions.sdk.occa.infostore.IInfoObjects;
import com.crystaldecisions.sdk.occa.infostore.ILocalFile;
import com.crystaldecisions.sdk.occa.infostore.internal.InfoStore;
import com.crystaldecisions.sdk.properties.internal.PropertyIDs;
import com.sap.sdk.plugin.desktop.xcelsius.IXcelsiusEnterprise;
import com.sap.sdk.plugin.desktop.xcelsius.internal.mobile.CanvasSize;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static org.junit.Assert.*;

public class XcelsiusEnterpriseTest {
	/**
	 * Document 401 is the seeded dashboard; the tests below show that its queries are 201 and 202
	 * and its data source is 301.
	 */
	public static final String DOCUMENT = "SELECT * FROM CI_INFOOBJECTS WHERE SI_ID = 401";
	/**
	 * CUID of the universe the seeded queries start on; updatesTheDataSource moves them off it and
	 * then tries to move them back.
	 */
	static final String UNIVERSE = "AUniverse0Sales00000001";

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	InfoStore infoStore;

	@Before
	public void logOnToCopyOfSeed() throws Exception {
		infoStore = logOnToCopyOfSeed(folder);
	}

	/**
	 * Shared with XcelsiusTranslationTest so that each test starts on its own copy of the seed;
	 * Files.copy is given no options, so calling this twice with the same folder would fail
	 * because the file already exists.
	 */
	public static InfoStore logOnToCopyOfSeed(TemporaryFolder folder) throws Exception {
		File store = new File(folder.getRoot(), "cms-store.properties");
		Files.copy(Paths.get("../stubs/cms-store.properties"), store.toPath());
		System.setProperty("cms.store", store.getPath());
		return logOn();
	}

	static InfoStore logOn() throws SDKException {
		return (InfoStore) CrystalEnterprise.getSessionMgr().logon("user", "password", "localhost", "secEnterprise")
				.getService("InfoStore");
	}

	/**
	 * Each call opens a new session, so the document returned reflects only what has been
	 * committed, not unsaved changes on objects from earlier sessions.
	 */
	public static XcelsiusEnterprise stored() throws Exception {
		return (XcelsiusEnterprise) logOn().query(DOCUMENT).get(0);
	}

	/**
	 * Reads the file's stream one byte at a time until read returns -1, then decodes the whole
	 * buffer at once as UTF-8, so multi-byte characters are never split across reads.
	 */
	public static String text(IFile file) throws Exception {
		InputStream in = ((ILocalFile) file).getInputStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (int read; (read = in.read()) != -1;)
			out.write(read);
		return new String(out.toByteArray(), StandardCharsets.UTF_8);
	}

	static InputStream stream(String text) {
		return new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8));
	}

	@Test
	public void hostMakesTheDocumentFromItsFactory() throws Exception {
		XcelsiusEnterpriseFactory factory = new XcelsiusEnterpriseFactory();
		XcelsiusEnterprise document = (XcelsiusEnterprise) infoStore.query(DOCUMENT).get(0);
		assertEquals("Sales dashboard", document.getTitle());
		assertTrue(document.isUnmanagedDestinationSupported());
		assertEquals("Dashboards", factory.getLocalizedName(Locale.ENGLISH));
		assertEquals("A Dashboards InfoObject", factory.getLocalizedDescription(Locale.ENGLISH));
		try {
			factory.makePlugin("web");
			fail("made a plug-in of another kind");
		} catch (SDKException.PluginNotFound e) {
			// The detail message names the refused plug-in as the document KIND followed by
			// ".web".
			assertTrue(e.getDetailMessage().contains(IXcelsiusEnterprise.KIND + ".web"));
		}
	}

	@Test
	public void setsTheSourceFilesAndALocaleSWF() throws Exception {
		IInfoObjects objects = infoStore.query(DOCUMENT);
		XcelsiusEnterprise document = (XcelsiusEnterprise) objects.get(0);
		assertTrue(text(document.getSourceSWF()).startsWith("swf "));
		assertTrue(text(document.getXLF()).startsWith("xlf "));
		// The XLF stream comes first and the SWF stream second; the next check shows that
		// getSourceSWF returns the new SWF before any commit.
		document.setSourceFiles(stream("new xlf"), stream("new swf"));
		document.setSWF(Locale.FRANCE, stream("french swf"));
		assertEquals("new swf", text(document.getSourceSWF()));
		infoStore.commit(objects);

		XcelsiusEnterprise stored = stored();
		assertEquals("new swf", text(stored.getSourceSWF()));
		assertEquals("new xlf", text(stored.getXLF()));
		assertEquals("french swf", text(stored.getFiles(Locale.FRANCE, IInfoObject.LocaleOption.DEFAULT).get(0)));
	}

	@Test
	public void getsTheRelatedQueriesFromTheCollectionThenTheStore() throws Exception {
		// Query 201 is fetched in the same collection as the document and comes back at index 0,
		// ahead of the document at index 1.
		IInfoObjects objects = infoStore.query("SELECT * FROM CI_INFOOBJECTS WHERE SI_ID IN (401, 201)");
		XcelsiusEnterprise document = (XcelsiusEnterprise) objects.get(1);
		assertEquals(Collections.singletonList(301), new ArrayList<Integer>(document.getDataSources()));
		assertEquals(Arrays.asList(201, 202), new ArrayList<Integer>(document.getXlQueries()));
		// Walks the query IDs in order: 201 is already in the given collection, so that very
		// instance is returned, while 202 is not there and is loaded from the store as an
		// XcelsiusQuery.
		List<IInfoObject> queries = document.getXLQueryIOs(objects);
		assertSame(objects.get(0), queries.get(0));
		assertEquals(202, queries.get(1).getID());
		assertTrue(queries.get(1) instanceof XcelsiusQuery);

		// The ID lists are live views, so removing from them changes the document; removing 201 a
		// second time finds nothing and returns false.
		assertTrue(document.getXlQueries().remove(Integer.valueOf(201)));
		assertFalse(document.getXlQueries().remove(Integer.valueOf(201)));
		assertTrue(document.getDataSources().remove(Integer.valueOf(301)));
		infoStore.commit(objects);
		assertEquals(Collections.singletonList(202), new ArrayList<Integer>(stored().getXlQueries()));
		assertTrue(stored().getDataSources().isEmpty());

		// With null as the collection every ID is looked up in the store, and an ID that matches
		// no object, here 999, throws ObjectNotFound with the ID in its message.
		document.getXlQueries().add(999);
		try {
			document.getXLQueryIOs(null);
			fail("found a query that no object has");
		} catch (SDKException.ObjectNotFound e) {
			assertTrue(e.getDetailMessage().contains("999"));
		}
	}

	@Test
	public void setsFlashVars() throws Exception {
		IInfoObjects objects = infoStore.query(DOCUMENT);
		XcelsiusEnterprise document = (XcelsiusEnterprise) objects.get(0);
		document.setFlashVar("lang", "fr");
		infoStore.commit(objects);
		Map<String, String> expected = new HashMap<String, String>();
		expected.put("theme", "dark");
		expected.put("refresh", "60");
		expected.put("lang", "fr");
		// The seed already holds theme and refresh; setFlashVar adds lang and keeps the other two.
		assertEquals(expected, stored().getFlashVars());
	}

	@Test
	public void setsServerGroupsAndSharingOnTheDocumentAndEveryQuery() throws Exception {
		IInfoObjects objects = infoStore.query(DOCUMENT);
		XcelsiusEnterprise document = (XcelsiusEnterprise) objects.get(0);
		// Each setter takes the collection, and these calls add the two queries to it, so it holds
		// three objects and the one commit saves the document and both queries.
		document.setProcessingServerGroup(objects, 7);
		document.setCacheServerGroup(objects, 8);
		document.setProcessingServerGroupChoice(objects, 1);
		document.setCacheServerGroupChoice(objects, 2);
		document.setUseXLEntIOSharingSettings(objects, true);
		document.setShareQuery(objects, true);
		document.setShareInterval(objects, 15);
		assertEquals(3, objects.size());
		infoStore.commit(objects);

		XcelsiusEnterprise stored = stored();
		assertEquals(7, stored.getProcessingServerGroup());
		assertEquals(8, stored.getCacheServerGroup());
		assertEquals(1, stored.getProcessingServerGroupChoice());
		assertEquals(2, stored.getCacheServerGroupChoice());
		assertTrue(stored.isUseXLEntIOSharingSettings());
		assertTrue(stored.isShareQuery());
		assertEquals(15, stored.getShareInterval());
		// Each stored query carries processing group 7, the value 2 under SI_MACHINECHOICE, which
		// matches the cache choice set above, and share interval 15.
		for (IInfoObject query : stored.getXLQueryIOs(null)) {
			assertEquals(7, query.properties().getInt(PropertyIDs.SI_MACHINE_R21_PROC));
			assertEquals(2, query.properties().getInt(PropertyIDs.SI_MACHINECHOICE));
			assertEquals(15, query.properties().getInt(XcelsiusQuery.SHARE_INTERVAL_PROPERTY));
		}
	}

	@Test
	public void refusesAServerGroupChoiceOutsideZeroToTwo() throws Exception {
		XcelsiusEnterprise document = (XcelsiusEnterprise) infoStore.query(DOCUMENT).get(0);
		// 2 is accepted for the processing choice, while -1 and 3 make the cache choice setter
		// throw InvalidArg.
		document.setProcessingServerGroupChoice(infoStore.newInfoObjectCollection(), 2);
		for (int mode : new int[] { -1, 3 }) {
			try {
				document.setCacheServerGroupChoice(infoStore.newInfoObjectCollection(), mode);
				fail("took mode " + mode);
			} catch (SDKException.InvalidArg expected) {
			}
		}
		// The rejected calls leave the cache choice at its value of 0.
		assertEquals(0, document.getCacheServerGroupChoice());
	}

	@Test
	public void setsTheDeviceTypeAndCanvasSize() throws Exception {
		IInfoObjects objects = infoStore.query(DOCUMENT);
		XcelsiusEnterprise document = (XcelsiusEnterprise) objects.get(0);
		assertEquals(XcelsiusEnterprise.DEVICE_TYPE_DESKTOP, document.getDeviceType());
		assertEquals(0, document.getCanvasSize().getWidth());
		document.setDeviceType(XcelsiusEnterprise.DEVICE_TYPE_MOBILE);
		// 800 by 600 is kept; the negative height then throws IllegalArgumentException, and the
		// stored size read after the commit is still 800 by 600.
		document.setCanvasSize(800, 600);
		try {
			document.setCanvasSize(800, -1);
			fail("took a negative height");
		} catch (IllegalArgumentException expected) {
		}
		infoStore.commit(objects);

		XcelsiusEnterprise stored = stored();
		assertEquals(XcelsiusEnterprise.DEVICE_TYPE_MOBILE, stored.getDeviceType());
		CanvasSize size = stored.getCanvasSize();
		assertEquals(800, size.getWidth());
		assertEquals(600, size.getHeight());
	}

	@Test
	public void copiesTheDocumentWithItsQueries() throws Exception {
		IInfoObjects objects = infoStore.query(DOCUMENT);
		XcelsiusEnterprise source = (XcelsiusEnterprise) objects.get(0);
		source.setLocaleVisible(Locale.FRANCE, true);
		source.setSWF(Locale.FRANCE, stream("french swf"));
		// copy(source, 1) adds a copy of the document to the same collection, and the commit saves
		// that copy together with copies of its two queries.
		XcelsiusEnterprise copy = (XcelsiusEnterprise) objects.copy(source, 1);
		infoStore.commit(objects);

		List<IInfoObject> queries = copy.getXLQueryIOs(null);
		// Copied queries get "(1)" appended to their titles and are placed under parent 20.
		assertEquals("Sales query(1)", queries.get(0).getTitle());
		assertEquals("Stock query(1)", queries.get(1).getTitle());
		assertEquals(20, queries.get(0).getParentID());
		// The copy's SWF, XLF and third source file are rewritten so that dashboardCUID and
		// queryInfoObjID name the copy and its new queries, while the original's SWF keeps its own
		// CUID.
		String swf = text(copy.getSourceSWF());
		assertTrue(swf.contains("dashboardCUID=\"" + copy.getCUID() + "\""));
		assertTrue(swf.contains("queryInfoObjID=\"" + ((XcelsiusQuery) queries.get(0)).getCUID() + "\""));
		assertTrue(text(copy.getXLF()).contains("dashboardCUID=\"" + copy.getCUID() + "\""));
		assertTrue(text(copy.getSourceFiles(IInfoObject.LocaleOption.DEFAULT).get(2))
				.contains("queryInfoObjID=\"" + ((XcelsiusQuery) queries.get(1)).getCUID() + "\""));
		assertTrue(text(stored().getSourceSWF()).contains("dashboardCUID=\"ADashboard0Sales0000001\""));
		// The French SWF set on the source before copying is not carried over, so the copy has no
		// French file.
		try {
			copy.getFiles(Locale.FRANCE, IInfoObject.LocaleOption.DEFAULT).get(0);
			fail("kept a translated SWF built from the old source");
		} catch (IndexOutOfBoundsException expected) {
		}

		// A second copy made from a fresh query gets "(2)" titles, and exactly one object is named
		// Sales query(2) afterwards.
		IInfoObjects again = infoStore.query(DOCUMENT);
		again.copy(again.get(0), 1);
		infoStore.commit(again);
		assertEquals(1, infoStore.query("SELECT * FROM CI_APPOBJECTS WHERE SI_NAME = 'Sales query(2)'").size());
	}

	@Test
	public void updatesTheDataSource() throws Exception {
		IInfoObjects objects = infoStore.query(DOCUMENT);
		XcelsiusEnterprise document = (XcelsiusEnterprise) objects.get(0);
		try {
			// A target CUID that names no object is refused with ExceptionWrapper.
			document.updateDataSource(objects, UNIVERSE, "no'such");
			fail("took an unknown CUID");
		} catch (SDKException.ExceptionWrapper expected) {
		}
		// Moves the queries from UNIVERSE to the second universe; after the commit every query has
		// universe 302 and connection 303, the SWF and XLF name the new CUID, and the third source
		// file no longer mentions the old one.
		document.updateDataSource(objects, UNIVERSE, "AUniverse0Sales20000002");
		infoStore.commit(objects);

		XcelsiusEnterprise stored = stored();
		for (IInfoObject query : stored.getXLQueryIOs(null)) {
			assertEquals(302, ((XcelsiusQuery) query).getUniverseID());
			assertEquals(303, ((XcelsiusQuery) query).getCommonConnectionID());
		}
		assertTrue(text(stored.getSourceSWF()).contains("universeID=\"AUniverse0Sales20000002\""));
		assertTrue(text(stored.getXLF()).contains("universeID=\"AUniverse0Sales20000002\""));
		assertFalse(text(stored.getSourceFiles(IInfoObject.LocaleOption.DEFAULT).get(2)).contains(UNIVERSE));

		IInfoObjects unreadable = infoStore.query(DOCUMENT);
		document = (XcelsiusEnterprise) unreadable.get(0);
		// Clearing the source file list in memory leaves no design files to rewrite;
		// updateDataSource still returns normally, but the commit throws, and the stored query
		// keeps universe 302.
		document.getSourceFiles(IInfoObject.LocaleOption.DEFAULT).clear();
		document.updateDataSource(unreadable, "AUniverse0Sales20000002", UNIVERSE);
		try {
			infoStore.commit(unreadable);
			fail("saved the update though its design files could not be read");
		} catch (SDKException.ExceptionWrapper expected) {
		}
		assertEquals(302, ((XcelsiusQuery) stored().getXLQueryIOs(null).get(0)).getUniverseID());
	}

	@Test
	public void readsTheCategories() throws Exception {
		XcelsiusEnterprise document = (XcelsiusEnterprise) infoStore.query(DOCUMENT).get(0);
		// The document is filed in corporate category 501 and personal category 502.
		assertEquals(Collections.singleton(501), document.getCorporateCategories());
		assertEquals(Collections.singleton(502), document.getPersonalCategories());
	}
}
