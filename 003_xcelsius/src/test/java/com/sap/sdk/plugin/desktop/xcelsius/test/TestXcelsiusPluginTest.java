/*
 * Runs the TestXcelsiusPlugin example's main on a logged-on copy of the seed store, then reads the
 * stored dashboard back. It checks that the example left "Umsatz" as the German text of title1,
 * both as a translation and as a line of the first German file. It also checks that the dashboard
 * and each of its queries are set to processing server group 1.
 */
package com.sap.sdk.plugin.desktop.xcelsius.test;

import com.crystaldecisions.sdk.occa.infostore.IInfoObject;
import com.crystaldecisions.sdk.properties.internal.PropertyIDs;
import com.sap.sdk.plugin.desktop.xcelsius.internal.XcelsiusEnterprise;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.util.Locale;

import static com.sap.sdk.plugin.desktop.xcelsius.internal.XcelsiusEnterpriseTest.*;
import static org.junit.Assert.*;

public class TestXcelsiusPluginTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void theExampleStoresWhatItDid() throws Exception {
		logOnToCopyOfSeed(folder);
		TestXcelsiusPlugin.main(new String[0]);

		XcelsiusEnterprise stored = stored();
		assertEquals("Umsatz", stored.getComponentPropertyTranslation(Locale.GERMANY, "title1", "text").getValue());
		// The German file holds each translation as a key=value line, so the text must contain the
		// exact line with its newline.
		assertTrue(text(stored.getFiles(Locale.GERMANY, IInfoObject.LocaleOption.DEFAULT).get(0))
				.contains("title1.text=Umsatz\n"));
		assertEquals(1, stored.getProcessingServerGroup());
		for (IInfoObject query : stored.getXLQueryIOs(null))
			assertEquals(1, query.properties().getInt(PropertyIDs.SI_MACHINE_R21_PROC));
	}
}
