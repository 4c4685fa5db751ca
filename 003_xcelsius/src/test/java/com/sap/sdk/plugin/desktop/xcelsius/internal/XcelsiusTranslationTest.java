/*
 * Tests the translation side of the dashboard document: listing translatable component properties
 * and spreadsheet cells, reading and writing single translations, the rules that guard writes,
 * locale visibility and the fallback locale, removing a locale, and generating a locale's SWF.
 * Each test starts on a fresh copy of the seed store through the helpers imported from
 * XcelsiusEnterpriseTest and works on document 401 from one queried collection. Changes are
 * committed through that collection and then read back with stored().
 */
package com.sap.sdk.plugin.desktop.xcelsius.internal;

import com.businessobjects.multilingual.fallback.LocaleConversion;
import com.crystaldecisions.sdk.occa.infostore.IInfoObject;
import com.crystaldecisions.sdk.occa.infostore.IInfoObjects;
import com.crystaldecisions.sdk.occa.infostore.internal.InfoStore;
import com.sap.sdk.plugin.desktop.xcelsius.internal.translation.CellRange;
import com.sap.sdk.plugin.desktop.xcelsius.internal.translation.CellTranslation;
import com.sap.sdk.plugin.desktop.xcelsius.internal.translation.ComponentArrayPropertyTranslation;
import com.sap.sdk.plugin.desktop.xcelsius.internal.translation.ComponentPropertyTranslation;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import static com.sap.sdk.plugin.desktop.xcelsius.internal.XcelsiusEnterpriseTest.*;
import static org.junit.Assert.*;

public class XcelsiusTranslationTest {
	/**
	 * Java form of the SOURCE pseudo-locale; its translations hold the untranslated values and
	 * refuse every write.
	 */
	private static final Locale SOURCE = LocaleConversion.toJavaLocale("SOURCE");
	/**
	 * Spanish for Spain is translated in the seed but not visible, so it is among the translated
	 * locales and not among the available ones.
	 */
	private static final Locale HIDDEN = new Locale("es", "ES");

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private InfoStore infoStore;
	private IInfoObjects objects;
	private XcelsiusEnterprise document;

	@Before
	public void queryTheDocument() throws Exception {
		infoStore = logOnToCopyOfSeed(folder);
		objects = infoStore.query(DOCUMENT);
		document = (XcelsiusEnterprise) objects.get(0);
	}

	private static <T> Set<T> set(T... elements) {
		return new HashSet<T>(Arrays.asList(elements));
	}

	@Test
	public void listsTheTranslatableComponentPropertiesAndCells() throws Exception {
		Set<String> properties = new HashSet<String>();
		// Each property becomes componentId.propertyId=value, with [index] added for array
		// entries, so the set can be compared without depending on order.
		for (ComponentPropertyTranslation property : document.getTranslatableComponentProperties())
			properties.add(property.getComponentId() + '.' + property.getPropertyId()
					+ (property instanceof ComponentArrayPropertyTranslation
							? "[" + ((ComponentArrayPropertyTranslation) property).getIndex() + "]" : "")
					+ '=' + property.getValue());
		assertEquals(set("title1.text=Sales", "legend1.labels[0]=North", "legend1.labels[1]=South"), properties);
		Set<String> cells = new HashSet<String>();
		// Each cell is keyed as sheet name, absolute row, a comma, then absolute column;
		// "Sheet12,3" is sheet Sheet1, row 2, column 3.
		for (CellTranslation cell : document.getTranslatableCells())
			cells.add(cell.getSheet() + cell.getAbsoluteRow() + ',' + cell.getAbsoluteCol() + '=' + cell.getValue());
		assertEquals(set("Sheet12,3=Region", "Sheet12,4=Revenue"), cells);

		// Turning SI_TRANSLATION_COMPONENTS_ENABLED off empties the component property list but
		// leaves both cells.
		document.properties().setProperty("SI_TRANSLATION_COMPONENTS_ENABLED", false);
		assertTrue(document.getTranslatableComponentProperties().isEmpty());
		assertEquals(2, document.getTranslatableCells().size());
	}

	@Test
	public void getsAndSetsOneTranslation() throws Exception {
		ComponentPropertyTranslation title = document.getComponentPropertyTranslation(Locale.FRANCE, "title1", "text");
		assertEquals("Ventes", title.getValue());
		assertEquals("translated", title.getStatus());
		// The last-modified time is a Date and is compared by its millisecond value.
		assertEquals(new Date(1765000000000L), title.getLastModified());
		title.setValue("Les ventes");
		title.setStatus("reviewed");
		title.setLastModified(new Date(1766000000000L));
		ComponentArrayPropertyTranslation south =
				document.getComponentArrayPropertyTranslation(Locale.GERMANY, "legend1", "labels", 1);
		// An array entry with no German translation returns null, not the source value.
		assertNull(south.getValue());
		south.setValue("Sued");
		// A cell is addressed by range name plus row and column inside the range, or by the
		// CellRange that a translation returns, as the Italian write that follows does.
		CellTranslation revenue = document.getCellTranslation(Locale.GERMANY, "Headers", 0, 1);
		assertEquals("Umsatz", revenue.getValue());
		revenue.setValue("Erloes");
		CellRange headers = revenue.getCellRange();
		document.getCellTranslation(Locale.ITALY, headers, 0, 0).setValue("Regione");
		infoStore.commit(objects);

		XcelsiusEnterprise stored = stored();
		title = stored.getComponentPropertyTranslation(Locale.FRANCE, "title1", "text");
		assertEquals("Les ventes", title.getValue());
		assertEquals("reviewed", title.getStatus());
		assertEquals(new Date(1766000000000L), title.getLastModified());
		assertEquals("Sued", stored.getComponentArrayPropertyTranslation(Locale.GERMANY, "legend1", "labels", 1).getValue());
		assertEquals("Erloes", stored.getCellTranslation(Locale.GERMANY, headers, 0, 1).getValue());
		assertEquals("Regione", stored.getCellTranslation(Locale.ITALY, "Headers", 0, 0).getValue());
		// Writing an Italian translation adds ITALY to the translated locales, but it stays hidden
		// until it is made visible.
		assertTrue("a write registers its locale", stored.getTranslatedLocales().contains(Locale.ITALY));
		assertFalse(stored.isLocaleVisible(Locale.ITALY));
	}

	@Test
	public void translationWritesFollowTheirRules() throws Exception {
		ComponentPropertyTranslation source = document.getComponentPropertyTranslation(SOURCE, "title1", "text");
		// Every write to a SOURCE translation throws IllegalArgumentException and leaves the value
		// as "Sales".
		assertThrows(IllegalArgumentException.class, () -> source.setValue("Sold"));
		assertThrows(IllegalArgumentException.class, () -> source.setStatus("reviewed"));
		assertThrows(IllegalArgumentException.class, () -> source.setLastModified(new Date()));
		assertEquals("Sales", source.getValue());
		// Asking for labels, an array property, through the single-value getter throws; array
		// entries need getComponentArrayPropertyTranslation with an index.
		assertThrows(IllegalArgumentException.class,
				() -> document.getComponentPropertyTranslation(Locale.FRANCE, "legend1", "labels"));

		ComponentPropertyTranslation title = document.getComponentPropertyTranslation(Locale.FRANCE, "title1", "text");
		// Setting a null value removes the whole locale entry, so the status also reads null
		// afterwards.
		title.setValue(null);
		assertNull(title.getValue());
		assertNull("the whole locale entry is gone", title.getStatus());

		// Changing a German cell translation drops the German SWF stored just before, so getFiles
		// has nothing at index 0.
		document.setSWF(Locale.GERMANY, stream("german swf"));
		document.getCellTranslation(Locale.GERMANY, "Headers", 0, 0).setValue("Gebiet");
		assertThrows(IndexOutOfBoundsException.class,
				() -> document.getFiles(Locale.GERMANY, IInfoObject.LocaleOption.DEFAULT).get(0));
	}

	@Test
	public void setsLocaleVisibilityAndTheFallbackLocale() throws Exception {
		assertEquals(set(Locale.FRANCE, Locale.GERMANY, HIDDEN), document.getTranslatedLocales());
		assertEquals(set(Locale.FRANCE, Locale.GERMANY), document.getAvailableLocales());
		assertEquals(Locale.FRANCE, document.getFallbackLocale());
		// The fallback must be a visible locale: HIDDEN is refused at first, null clears the
		// fallback, and HIDDEN is accepted once it has been made visible.
		assertThrows(IllegalArgumentException.class, () -> document.setFallbackLocale(HIDDEN));
		document.setLocaleVisible(HIDDEN, true);
		document.setLocaleVisible(Locale.GERMANY, false);
		document.setFallbackLocale(null);
		assertNull(document.getFallbackLocale());
		document.setFallbackLocale(HIDDEN);
		infoStore.commit(objects);

		XcelsiusEnterprise stored = stored();
		assertEquals(set(Locale.FRANCE, HIDDEN), stored.getAvailableLocales());
		assertFalse(stored.isLocaleVisible(Locale.GERMANY));
		assertEquals(HIDDEN, stored.getFallbackLocale());
	}

	@Test
	public void removesALocalesTranslations() throws Exception {
		// The SOURCE locale cannot be removed.
		assertThrows(IllegalArgumentException.class, () -> document.removeTranslation(SOURCE));
		document.setSWF(Locale.FRANCE, stream("french swf"));
		// Removing FRANCE clears its component, array and cell translations and its SWF, while
		// German and Spanish keep theirs.
		document.removeTranslation(Locale.FRANCE);
		infoStore.commit(objects);

		XcelsiusEnterprise stored = stored();
		assertEquals(set(Locale.GERMANY, HIDDEN), stored.getTranslatedLocales());
		assertNull(stored.getComponentPropertyTranslation(Locale.FRANCE, "title1", "text").getValue());
		assertNull(stored.getComponentArrayPropertyTranslation(Locale.FRANCE, "legend1", "labels", 0).getValue());
		assertNull(stored.getCellTranslation(Locale.FRANCE, "Headers", 0, 0).getValue());
		assertEquals("Nord", stored.getComponentArrayPropertyTranslation(Locale.GERMANY, "legend1", "labels", 0).getValue());
		assertThrows(IndexOutOfBoundsException.class,
				() -> stored.getFiles(Locale.FRANCE, IInfoObject.LocaleOption.DEFAULT).get(0));
	}

	@Test
	public void generatesTheSWFOfAVisibleLocaleFromItsFallbacks() throws Exception {
		// Each value is taken from the locale first, then the fallback locale, then SOURCE: German
		// has no title, so French "Ventes" is used, and label 1 has neither a German nor a French
		// value, so SOURCE's "South" is used.
		document.generateSWF(Locale.GERMANY, folder.getRoot());
		infoStore.commit(objects);

		String swf = text(stored().getFiles(Locale.GERMANY, IInfoObject.LocaleOption.DEFAULT).get(0));
		assertTrue(swf.startsWith("swf dashboardCUID="));
		assertTrue("the fallback locale's value", swf.contains("title1.text=Ventes\n"));
		assertTrue("the locale's value, then SOURCE's", swf.contains("legend1.labels=[Nord, South]\n"));
		assertTrue(swf.contains("Headers=[[Zone, Umsatz]]\n"));

		ByteArrayOutputStream french = new ByteArrayOutputStream();
		// Writes the French SWF to the given stream instead of storing it on the document; French
		// label 0 is its own "Nord (fr)".
		document.generateSWFToOutputStream(Locale.FRANCE, folder.getRoot(), french);
		assertTrue(french.toString("UTF-8").contains("legend1.labels=[Nord (fr), South]\n"));
		// A locale that is not visible cannot be generated and throws IllegalArgumentException.
		assertThrows(IllegalArgumentException.class, () -> document.generateSWF(HIDDEN, folder.getRoot()));
	}
}
