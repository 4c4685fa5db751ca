/*
 * Tests the commentary application object as the info store hands it back: the factory that builds
 * it, the main and test database connections, and the clean-up settings. Before each test the seed
 * store file is copied into a temporary folder and the cms.store system property is pointed at the
 * copy, then a session is opened. Each test fetches the one object that QUERY selects. Write tests
 * change properties and commit the whole queried collection, then open a new session and query
 * again, so the checks read what the commit stored rather than the object still in memory.
 */
package com.sap.sdk.plugin.desktop.internal;

import com.crystaldecisions.sdk.exception.SDKException;
import com.crystaldecisions.sdk.framework.CrystalEnterprise;
import com.crystaldecisions.sdk.occa.infostore.IInfoObjects;
import com.crystaldecisions.sdk.occa.infostore.internal.InfoStore;
import com.sap.sdk.plugin.desktop.ICommentary;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.Locale;

import static org.junit.Assert.*;

public class CommentaryAppPluginTest {
	/**
	 * Selects only the SI_DATABASE_PROPS bag of one object by its CUID; TestAppPluginTest reuses
	 * this query to read back what its program committed.
	 */
	public static final String QUERY = "Select SI_DATABASE_PROPS From CI_APPOBJECTS Where SI_CUID='AbvSrwqx9wtAhUj8DDoihrA'";

	/**
	 * JUnit makes a new folder for each test and deletes it afterwards, so each copied store lasts
	 * for a single test.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private InfoStore infoStore;

	@Before
	public void logOnToCopyOfSeed() throws Exception {
		File store = folder.newFile("cms-store.properties");
		// newFile has already created an empty file at this path, so without REPLACE_EXISTING
		// Files.copy would throw FileAlreadyExistsException.
		Files.copy(Paths.get("../stubs/cms-store.properties"), store.toPath(), StandardCopyOption.REPLACE_EXISTING);
		// Set before logOn because the tests depend on the session opening this copy; the property
		// stays set in the JVM until the next setup overwrites it.
		System.setProperty("cms.store", store.getPath());
		infoStore = logOn();
	}

	/**
	 * Opens a new session with fixed credentials and returns its InfoStore service; it is public
	 * and static so that other test classes, and the re-read after each commit, can start a
	 * session of their own.
	 */
	public static InfoStore logOn() throws SDKException {
		return (InfoStore) CrystalEnterprise.getSessionMgr().logon("user", "password", "localhost", "secEnterprise")
				.getService("InfoStore");
	}

	/**
	 * Takes the first result and casts it to ICommentary, so it depends on the store building this
	 * object through the commentary plug-in, which the first test checks.
	 */
	private ICommentary commentary(InfoStore store) throws SDKException {
		return (ICommentary) store.query(QUERY).get(0);
	}

	@Test
	public void hostMakesThePluginFromItsFactory() throws Exception {
		CommentaryPluginFactory factory = new CommentaryPluginFactory();
		assertTrue(commentary(infoStore) instanceof CommentaryAppPlugin);
		// makePlugin accepts "desktop"; the next test shows the match is case-sensitive, because
		// "Desktop" throws PluginNotFound.
		assertTrue(factory.makePlugin("desktop") instanceof CommentaryAppPlugin);
		// For French the name is the kind string itself, and for English the description is empty.
		assertEquals("CrystalEnterprise.BICommentaryApplication", factory.getLocalizedName(Locale.FRENCH));
		assertEquals("", factory.getLocalizedDescription(Locale.ENGLISH));
	}

	@Test(expected = SDKException.PluginNotFound.class)
	public void factoryRefusesAnotherKind() throws Exception {
		new CommentaryPluginFactory().makePlugin("Desktop");
	}

	@Test
	public void readsTheMainConnection() throws Exception {
		ICommentary commentary = commentary(infoStore);
		assertEquals("db.example.local", commentary.getDBServerName());
		assertEquals("COMMENTARY", commentary.getDBName());
		assertEquals(50000, commentary.getPort());
		assertEquals("commentary", commentary.getUserName());
		assertEquals("commentary-pw", commentary.getPassword());
		assertEquals("DB2", commentary.getDBType());
		assertFalse(commentary.getUseAuditDB());
		assertEquals(Arrays.asList("DB2", "MYSQL", "SQLSERVER", "SYBASE", "SQLANYWHERE", "ORACLE", "MAXDB", "NEWDB"),
				commentary.getSupportedDBs());
	}

	@Test
	public void changesAndCommitsTheMainConnection() throws Exception {
		IInfoObjects objects = infoStore.query(QUERY);
		ICommentary commentary = (ICommentary) objects.get(0);
		commentary.setDBServerName("db2.example.local");
		commentary.setDBName("NOTES");
		commentary.setPort(50001);
		commentary.setUserName("notes");
		commentary.setPassword("n3w");
		commentary.setDBType("ORACLE");
		commentary.setUseAuditDB(true);
		// The whole collection the object came from is committed, not the single object.
		infoStore.commit(objects);

		// The new session re-queries the store, so these values come from what the commit wrote.
		ICommentary stored = commentary(logOn());
		assertEquals("db2.example.local", stored.getDBServerName());
		assertEquals("NOTES", stored.getDBName());
		assertEquals(50001, stored.getPort());
		assertEquals("notes", stored.getUserName());
		assertEquals("n3w", stored.getPassword());
		assertEquals("ORACLE", stored.getDBType());
		assertTrue(stored.getUseAuditDB());
		// The raw SI_DB_PASSWORD string differs from "n3w" while getPassword returns "n3w", so the
		// setter and getter convert between the stored form and the plain text.
		assertNotEquals("the password is stored packed", "n3w",
				stored.properties().getProperties("SI_DATABASE_PROPS").getString("SI_DB_PASSWORD"));
	}

	@Test
	public void readsAndChangesTheTestConnection() throws Exception {
		IInfoObjects objects = infoStore.query(QUERY);
		ICommentary commentary = (ICommentary) objects.get(0);
		assertEquals("test.example.local", commentary.getTestDBServerName());
		assertEquals("COMMENTARY_TEST", commentary.getTestDBName());
		assertEquals(3306, commentary.getTestPort());
		assertEquals("tester", commentary.getTestUserName());
		assertEquals("test-pw", commentary.getTestPassword());
		assertEquals("MYSQL", commentary.getTestDBType());
		commentary.setTestDBServerName("test2.example.local");
		commentary.setTestDBName("T2");
		commentary.setTestPort(3307);
		commentary.setTestUserName("tester2");
		commentary.setTestPassword("t2");
		commentary.setTestDBType("SYBASE");
		infoStore.commit(objects);

		ICommentary stored = commentary(logOn());
		assertEquals("test2.example.local", stored.getTestDBServerName());
		assertEquals("T2", stored.getTestDBName());
		assertEquals(3307, stored.getTestPort());
		assertEquals("tester2", stored.getTestUserName());
		assertEquals("t2", stored.getTestPassword());
		assertEquals("SYBASE", stored.getTestDBType());
		// Committing new test-connection values leaves the main connection's server name as
		// seeded.
		assertEquals("the main connection stays", "db.example.local", stored.getDBServerName());
	}

	@Test
	public void readsAndChangesTheCleanUpSettings() throws Exception {
		IInfoObjects objects = infoStore.query(QUERY);
		ICommentary commentary = (ICommentary) objects.get(0);
		assertTrue(commentary.getUseCleanUp());
		// getCleanUpDays returns a long, so the expected value is 30L, while setCleanUpDays is
		// called with the int 90.
		assertEquals(30L, commentary.getCleanUpDays());
		commentary.setUseCleanUp(false);
		commentary.setCleanUpDays(90);
		infoStore.commit(objects);

		ICommentary stored = commentary(logOn());
		assertFalse(stored.getUseCleanUp());
		assertEquals(90L, stored.getCleanUpDays());
	}
}
