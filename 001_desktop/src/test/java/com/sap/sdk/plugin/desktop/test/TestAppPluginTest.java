/*
 * Runs TestAppPlugin.main twice against one copied store and reads the commentary object back
 * after each run. After the first run the audit flag is true and the port, password and test
 * settings have new values. After the second run the flag is false again and the port and password
 * have changed once more, which shows that the second run sees what the first committed.
 */
package com.sap.sdk.plugin.desktop.test;

import com.crystaldecisions.sdk.occa.infostore.internal.InfoStore;
import com.sap.sdk.plugin.desktop.ICommentary;
import com.sap.sdk.plugin.desktop.internal.CommentaryAppPluginTest;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import static org.junit.Assert.*;

public class TestAppPluginTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void aSecondRunReadsWhatTheFirstStored() throws Exception {
		File store = new File(folder.getRoot(), "cms-store.properties");
		// No copy option is given because the copy goes to a fresh folder root where no file of
		// that name exists yet.
		Files.copy(Paths.get("../stubs/cms-store.properties"), store.toPath());
		System.setProperty("cms.store", store.getPath());

		TestAppPlugin.main(new String[0]);
		ICommentary first = stored();
		assertTrue(first.getUseAuditDB());
		assertEquals(7, first.getPort());
		assertEquals("NEW-getPassword", first.getPassword());
		assertEquals("NEWDB", first.getTestDBType());
		assertEquals("<db-password>", first.getTestPassword());

		TestAppPlugin.main(new String[0]);
		ICommentary second = stored();
		assertFalse(second.getUseAuditDB());
		assertEquals(30815, second.getPort());
		assertEquals("<db-password>", second.getPassword());
	}

	private static ICommentary stored() throws Exception {
		// Each call opens its own session through the shared logOn, so the object returned
		// reflects the store after main has committed.
		InfoStore infoStore = CommentaryAppPluginTest.logOn();
		return (ICommentary) infoStore.query(CommentaryAppPluginTest.QUERY).get(0);
	}
}
