package com.sap.sdk.plugin.desktop.xcelsius.internal;

import com.businessobjects.foundation.language.LangException;
import com.businessobjects.foundation.language.LocaleHelper;
import com.businessobjects.foundation.logging.ILogger;
import com.businessobjects.foundation.logging.LoggerManager;
import com.businessobjects.multilingual.fallback.LocaleConversion;
import com.crystaldecisions.celib.properties.IDHelper;
import com.crystaldecisions.celib.properties.Property;
import com.crystaldecisions.celib.properties.PropertyArrayHelper;
import com.crystaldecisions.celib.properties.PropertyBag;
import com.crystaldecisions.enterprise.ocaframework.idl.OCA.OCAi.ObjectID_Ex;
import com.crystaldecisions.sdk.exception.SDKException;
import com.crystaldecisions.sdk.occa.infostore.IFile;
import com.crystaldecisions.sdk.occa.infostore.IFiles;
import com.crystaldecisions.sdk.occa.infostore.IInfoObject;
import com.crystaldecisions.sdk.occa.infostore.IInfoObjects;
import com.crystaldecisions.sdk.occa.infostore.ILocalFile;
import com.crystaldecisions.sdk.occa.infostore.IRemoteFile;
import com.crystaldecisions.sdk.occa.infostore.IStreamingUploadFile;
import com.crystaldecisions.sdk.occa.infostore.internal.AbstractInfoObjectEventListener;
import com.crystaldecisions.sdk.occa.infostore.internal.AbstractSendableObject;
import com.crystaldecisions.sdk.occa.infostore.internal.IInfoObjectEvent;
import com.crystaldecisions.sdk.occa.infostore.internal.IInfoObjectEventListener;
import com.crystaldecisions.sdk.occa.infostore.internal.IInternalInfoStore;
import com.crystaldecisions.sdk.occa.infostore.internal.ObjectRelatives;
import com.crystaldecisions.sdk.occa.security.internal.ISecuritySession;
import com.crystaldecisions.sdk.properties.IProperty;
import com.crystaldecisions.sdk.properties.internal.PropertyIDs;
import com.sap.sdk.plugin.desktop.xcelsius.IXcelsiusEnterprise;
import com.sap.sdk.plugin.desktop.xcelsius.internal.mobile.CanvasSize;
import com.sap.sdk.plugin.desktop.xcelsius.internal.translation.AbstractTranslationValue;
import com.sap.sdk.plugin.desktop.xcelsius.internal.translation.CellRange;
import com.sap.sdk.plugin.desktop.xcelsius.internal.translation.CellTranslation;
import com.sap.sdk.plugin.desktop.xcelsius.internal.translation.ComponentArrayPropertyTranslation;
import com.sap.sdk.plugin.desktop.xcelsius.internal.translation.ComponentPropertyTranslation;
import com.sap.xcelsius.connection.ConnectionInjector;
import com.sap.xcelsius.connection.IConnectionInjector;
import com.sap.xcelsius.connection.MXPConnectionInjector;
import com.sap.xcelsius.connection.XLFConnectionInjector;
import com.sap.xcelsius.globalization.ITranslationInjector;
import com.sap.xcelsius.globalization.JarCompResourceLoader;
import com.sap.xcelsius.globalization.TranslationInjector;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * The Xcelsius Enterprise InfoObject for managing Xcelsius dashboard
 */
public class XcelsiusEnterprise extends AbstractSendableObject implements IXcelsiusEnterprise
{
    protected XcelsiusEnterprise() {}

    /**
     * Updates the translation information of the given locale.
     * <p/>
     * If addLocale is true, the locale properties of the target locale are created if they do not exist yet
     * (see {@link #getTranslationLocaleProperties(java.util.Locale, boolean)}).
     * <p/>
     * Any files stored for the locale are removed.
     *
     * @param locale the target locale to update
     * @param addLocale if {@code true} the locale properties are created
     * @throws SDKException if the files could not be removed
     */
    public void updateTranslationInfo(Locale locale, boolean addLocale) throws SDKException {
        // SOURCE_LOCALE has no locale properties and cannot be updated.
        if (SOURCE_LOCALE.equals(locale)) throw new IllegalArgumentException("Can't update SOURCE locale");
        if (addLocale) {
            // create the props so that other code can find the locale
            getTranslationLocaleProperties(locale, true);
        }
        // Runs whether or not the locale properties were created.
        removeFiles(locale);
    }

    /**
     * Returns a component translation for the given property of the given component in the given document for the given locale.
     *
     * @param locale      the locale to return a translation instance for
     * @param componentId The component id of the component having the translation
     * @param propertyId  The id of the property holding localized values for the component
     * @return The new {@link com.sap.sdk.plugin.desktop.xcelsius.internal.translation.ComponentPropertyTranslation}
     *         instance
     * @throws IllegalArgumentException if the property specified by componentId and propertyId is an array - the
     *                                  {@link #getComponentArrayPropertyTranslation(java.util.Locale, String, String, Integer)}
     *                                  method should be used instead
     */
    public ComponentPropertyTranslation getComponentPropertyTranslation(Locale locale, String componentId,
                                                                        String propertyId)
    {
        // The component bag is found through the cached position of its ID among the component
        // entries.
        PropertyBag componentBag = getSubPropertyBag(SI_TRANSLATION_COMPONENTS,
                getBagIndex(SI_TRANSLATION_COMPONENTS, componentId));
        PropertyBag translatedProperty =
                getSubPropertyBag(componentBag, PropertyIDs.SI_CHILDREN, propertyId);
        // if this is an array property the property bag will hold the SI_TOTAL entry
        if (null != translatedProperty && translatedProperty.containsKey(PropertyIDs.SI_TOTAL)) {
            // Array properties must go through getComponentArrayPropertyTranslation.
            throw new IllegalArgumentException("The '" + propertyId + "' property is an array");
        }
        // translatedProperty may be null here, and it is passed on as is.
        return new ComponentPropertyTranslation(this, translatedProperty, locale,
                componentBag.getString(SI_TRANSLATION_COMPONENT_NAME), componentId, propertyId);
    }

    /**
     * Returns a component translation for the array property at the given index of the given component in the
     * given document for the given locale.
     *
     * @param locale      the locale to return a translation instance for
     * @param componentId The component id of the component having the translation
     * @param propertyId  The id of the property holding localized values for the component
     * @param index       The array index of the value that is to be translated
     * @return The new {@link com.sap.sdk.plugin.desktop.xcelsius.internal.translation.ComponentArrayPropertyTranslation}
     *         instance
     */
    public ComponentArrayPropertyTranslation getComponentArrayPropertyTranslation(Locale locale, String componentId,
                                                                                  String propertyId, Integer index)
    {
        PropertyBag componentBag = getSubPropertyBag(SI_TRANSLATION_COMPONENTS,
                getBagIndex(SI_TRANSLATION_COMPONENTS, componentId));
        PropertyBag translatedProperty =
                getSubPropertyBag(componentBag, PropertyIDs.SI_CHILDREN, propertyId);
        PropertyBag translatedLocalesBag =
                (PropertyBag) new PropertyArrayHelper(translatedProperty, PropertyIDs.SI_TOTAL).get(index);
        return new ComponentArrayPropertyTranslation(this, translatedLocalesBag, locale,
                componentBag.getString(SI_TRANSLATION_COMPONENT_NAME), componentId, propertyId, index);
    }

    /**
     * Returns a single cell translation of the spreadsheet contained in this document. This method returns a
     * {@link com.sap.sdk.plugin.desktop.xcelsius.internal.translation.CellTranslation } object for a single cell
     * identified by the cell range, its offsets and with text in the given locale
     *
     * @param locale the locale to return a translation instance for
     * @param range  the range id of the cells to translate
     * @return the cell translation object
     */
    public CellTranslation getCellTranslation(Locale locale, String range, int rowOffset, int colOffset) {
        // The range ID is resolved through the cached position among the range entries. An unknown
        // ID leaves a null bag, and reading it throws NullPointerException.
        return getCellTranslation(locale, getCellRange(range), rowOffset, colOffset);
    }

    /**
     * Returns a single cell translation of the spreadsheet contained in this document. This method returns a
     * {@link com.sap.sdk.plugin.desktop.xcelsius.internal.translation.CellTranslation } object for a single cell
     * identified by the cell range, its offsets and with text in the given locale
     *
     * @param locale    the locale to return a translation instance for
     * @param cellRange the cell range to translate
     * @return the cell translation object
     */
    public CellTranslation getCellTranslation(Locale locale, CellRange cellRange, int rowOffset, int colOffset) {
        // The lookup path is sheet position, then absolute row, then absolute column. For a range
        // starting at row 3, column 2, with rowOffset 1 and colOffset 0, the keys are row 4 and
        // column 2.
        PropertyBag cellTranslationLocalesBag = getSubPropertyBag(SI_TRANSLATION_CELLS,
                getBagIndex(SI_TRANSLATION_CELLS, cellRange.getSheet()),
                Integer.valueOf(cellRange.getRow() + rowOffset),
                Integer.valueOf(cellRange.getCol() + colOffset));
        return new CellTranslation(this, cellTranslationLocalesBag, locale,
                cellRange, rowOffset, colOffset);
    }

    /**
     * Removes all translations known for the given locale, and remove locale properties for the locale.
     *
     * @param locale the locale to remove
     */
    public void removeTranslation(final Locale locale) throws SDKException {
        if (SOURCE_LOCALE.equals(locale))
            throw new IllegalArgumentException("Can't remove SOURCE locale");
        // Only cells that hold an entry for this locale are visited, and that entry is removed.
        traverseTranslatableCells(locale,
                new CellTranslationIterator() {
                    public void cell(
                            PropertyBag localesBag,
                            Locale cellLocale,
                            CellRange range,
                            int rowOffset,
                            int colOffset)
                    {
                        localesBag.remove(locale);
                    }
                });
        // Component translation is forced here, so entries are removed even while it is disabled.
        traverseTranslatableComponentProperties(locale, true,
                new ComponentPropertyTranslationIterator() {
                    public void componentProperty(
                            PropertyBag localesBag,
                            Locale propLocale,
                            String componentName,
                            String componentId,
                            String propertyId,
                            Integer index)
                    {
                        localesBag.remove(locale);
                    }
                });
        removeFiles(locale);
        // The locale properties are removed last, after its translations and files.
        getPropertyBag(SI_TRANSLATION_LOCALE_PROPERTIES).remove(locale);
    }

    /**
     * Returns the locale's property bag. The outer bag and the locale bag are created only when
     * createLocaleBag is true; otherwise null is returned when either is absent.
     */
    private PropertyBag getTranslationLocaleProperties(Locale locale, boolean createLocaleBag) {
        // SOURCE_LOCALE never has locale properties, so visibility queries on it throw as well.
        if (SOURCE_LOCALE.equals(locale))
            throw new IllegalArgumentException("SOURCE locale does not have properties");
        PropertyBag propsBag = getPropertyBag(SI_TRANSLATION_LOCALE_PROPERTIES);
        if (null == propsBag && createLocaleBag)
            propsBag = (PropertyBag) addProperty(SI_TRANSLATION_LOCALE_PROPERTIES, null,
                    134217728).getValue();
        PropertyBag locBag = null;
        if (null != propsBag) {
            locBag = propsBag.getPropertyBag(locale);
            if (null == locBag && createLocaleBag)
                locBag = propsBag.addPropertyBag(locale, null).getPropertyBag();
        }
        return locBag;
    }

    /**
     * Checks if the given locale is marked as visible for this document.
     *
     * @param locale
     * @return true if the locale is visible
     */
    public boolean isLocaleVisible(Locale locale) {
        PropertyBag localeBag = getTranslationLocaleProperties(locale, false);
        // A locale without properties counts as not visible.
        return null != localeBag && localeBag.getBoolean(SI_TRANSLATION_LOCALE_PROPS_VISIBLE);
    }

    /**
     * Sets the visibility of the given locale for this document.
     *
     * @param locale
     * @param visible if {@code true} the locale visibility is set to visible else it is set to not visible.
     */
    public void setLocaleVisible(Locale locale, boolean visible) {
        // Creates the locale properties when missing, so even hiding a locale makes it appear in
        // getTranslatedLocales.
        getTranslationLocaleProperties(locale, true).setProperty(SI_TRANSLATION_LOCALE_PROPS_VISIBLE, visible);
    }

    /**
     * Sets the fallback locale of this document.
     * <p/>
     * The locale must be visible, as specified by {@link #setLocaleVisible(java.util.Locale, boolean)}.
     *
     * @param locale The locale to set as fallback. May be {@code null} which implies no fallback locale.
     */
    @Override
    public void setFallbackLocale(Locale locale) {
        // check if locale is visible but only if not null as null is used to set no fallback locale
        if (null != locale && !isLocaleVisible(locale)) throw new IllegalArgumentException("locale is not visible");
        super.setFallbackLocale(locale);
    }

    /**
     * Returns an unmodifiable Set of the translatable component properties of the document in the SOURCE locale.
     * <p/>
     * The set is empty if component translation is not enabled or no components exist within the document.
     *
     * @return the set of component property translations - never {@code null}
     */
    public Set<ComponentPropertyTranslation> getTranslatableComponentProperties() {
        final Set<ComponentPropertyTranslation> translations = new HashSet<ComponentPropertyTranslation>();
        // Uses the enabled check, so the set is empty while component translation is disabled.
        traverseTranslatableComponentProperties(SOURCE_LOCALE, false,
                new ComponentPropertyTranslationIterator() {
                    public void componentProperty(PropertyBag localesBag, Locale locale,
                        String componentName, String componentId, String propertyId, Integer index)
                    {
                        ComponentPropertyTranslation cpt;
                        // A null index means a scalar property. An index means one element of an
                        // array property.
                        if (null == index) {
                            cpt = new ComponentPropertyTranslation(XcelsiusEnterprise.this,
                                    localesBag, locale, componentName, componentId, propertyId);
                        } else {
                            cpt = new ComponentArrayPropertyTranslation(XcelsiusEnterprise.this,
                                    localesBag, locale, componentName, componentId, propertyId, index);
                        }
                        translations.add(cpt);
                    }
                });
        return Collections.unmodifiableSet(translations);
    }

    /**
     * Traverses the this documents infostore for all translatable properties for all components
     * in this document. The method ensures component translation is enabled unless traverseIfNotEnabled
     * is {@code true} in which case the component translatione enabled bit is ignored.
     *
     * @param locale               determines if only the translations for this specific locale are returned if set
     * @param traverseIfNotEnabled
     * @param iterator
     * @see #traverseTranslatableComponentProperties(java.util.Locale[], boolean, ComponentPropertyTranslationIterator)
     */
    final void traverseTranslatableComponentProperties(Locale locale, boolean traverseIfNotEnabled,
                                                       ComponentPropertyTranslationIterator iterator)
    {
        traverseTranslatableComponentProperties(new Locale[]{locale}, traverseIfNotEnabled, iterator);
    }

    /**
     * Traverses the this documents infostore for all translatable properties for all components
     * in this document. The method ensures component translation is enabled unless traverseIfNotEnabled
     * is {@code true} in which case the component translatione enabled bit is ignored.
     *
     * @param locales              determines if only the translations for one of these locales is returned
     * @param traverseIfNotEnabled flag indicating if this method shall traverse the properties
     *                             if this documents components properties are not set
     *                             as translatable
     * @param iterator             the iterator that shall be invoked for each property for each component
     * @see #traverseTranslatableComponentProperties(java.util.Locale, boolean, ComponentPropertyTranslationIterator)
     */
    final void traverseTranslatableComponentProperties(Locale[] locales, boolean traverseIfNotEnabled,
                                                       ComponentPropertyTranslationIterator iterator)
    {
        // Because && binds tighter than ||, this returns when component translation is disabled
        // and not forced, or when the components property is absent. Forcing with
        // traverseIfNotEnabled never helps if the property itself is missing.
        if (!traverseIfNotEnabled && !isComponentTranslationEnabled()
                || null == properties().getProperty(SI_TRANSLATION_COMPONENTS)) return;
        PropertyArrayHelper<PropertyBag> compBagSet = new PropertyArrayHelper(
                getPropertyBag(SI_TRANSLATION_COMPONENTS), PropertyIDs.SI_TOTAL);
        for (PropertyBag compEntry : compBagSet) {
            String compId = compEntry.getString(PropertyIDs.SI_ID);
            String compName = compEntry.getString(SI_TRANSLATION_COMPONENT_NAME);
            PropertyBag properties = compEntry.getPropertyBag(PropertyIDs.SI_CHILDREN);
            for (Map.Entry<Integer, Property> propEntry : properties.entrySet()) {
                // Child keys are property IDs and are converted back to property names.
                String propId = IDHelper.idToName(propEntry.getKey());
                PropertyBag propertyPropBag = propEntry.getValue().getPropertyBag();
                // SI_TOTAL marks an array property. A scalar is wrapped as a one-element list so
                // the same loop handles both.
                final boolean isArray = propertyPropBag.containsKey(PropertyIDs.SI_TOTAL);
                List<PropertyBag> localesBags;
                if (isArray) localesBags = new PropertyArrayHelper(propertyPropBag, PropertyIDs.SI_TOTAL);
                else localesBags = Arrays.asList(propertyPropBag);
                for (int index = 0; index < localesBags.size(); index++) {
                    PropertyBag localesBag = localesBags.get(index);
                    // Locales are tried in array order, and only the first one with an entry for
                    // this value is reported. So each value produces at most one callback, which
                    // is how the fallback chain picks a single translation.
                    for (Locale actualLocale : locales) {
                        // Null locales are skipped, so a document without a fallback locale can
                        // still pass getFallbackLocale() inside the locale array.
                        if (null != actualLocale && null != localesBag.getPropertyBag(actualLocale)) {
                            iterator.componentProperty(localesBag, actualLocale, compName, compId, propId,
                                    isArray ? index : null);
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns a Set of all translatable cells in this document's spreadsheet
     *
     * @return The unmodifiable set of cell translation models in the SOURCE locale
     */
    public Set<CellTranslation> getTranslatableCells() {
        final Set<CellTranslation> cells = new HashSet<CellTranslation>();
        // Unlike component properties, cells are traversed without any enabled check.
        traverseTranslatableCells(SOURCE_LOCALE,
                new CellTranslationIterator() {
                    public void cell(PropertyBag localesBag, Locale locale, CellRange range, int rowOffset,
                        int colOffset)
                    {
                        cells.add(new CellTranslation(XcelsiusEnterprise.this,
                                localesBag, locale, range, rowOffset, colOffset));
                    }
                });
        return Collections.unmodifiableSet(cells);
    }

    /**
     * Traverses the this documents infostore for all translatable cells within the defined cell ranges for
     * this document
     *
     * @param locale   determines if only the translations for this specific locale is returned
     * @param iterator the iterator invoked once for each translatable cell in this documents
     *                 performing the traversal
     * @see #traverseTranslatableCells(java.util.Locale[], CellTranslationIterator)
     */
    final void traverseTranslatableCells(Locale locale, CellTranslationIterator iterator) {
        traverseTranslatableCells(new Locale[]{locale}, iterator);
    }

    /**
     * Traverses the this documents infostore for all translatable cells within the defined cell ranges for
     * this document
     *
     * @param locales  determines if only the translations for any of these locales is returned
     * @param iterator the iterator invoked once for each translatable cell in this documents
     *                 performing the traversal
     */
    final void traverseTranslatableCells(Locale[] locales, CellTranslationIterator iterator) {
        // Both the range definitions and the cell translations must exist, otherwise nothing is
        // visited.
        if (null == properties().getProperty(SI_TRANSLATION_RANGES) ||
                null == properties().getProperty(SI_TRANSLATION_CELLS)) return;
        PropertyBag translatedSheets = getPropertyBag(SI_TRANSLATION_CELLS);
        PropertyArrayHelper<PropertyBag> rangeBags =
                new PropertyArrayHelper(getPropertyBag(SI_TRANSLATION_RANGES), PropertyIDs.SI_TOTAL);
        for (PropertyBag rangeBag : rangeBags) {
            CellRange range = getCellRange(rangeBag);
            // The sheet bag is found by the sheet's position among the entries of
            // SI_TRANSLATION_CELLS, not by its name.
            PropertyBag sheetBag = translatedSheets.getPropertyBag(
                    getBagIndex(SI_TRANSLATION_CELLS, range.getSheet()));
            for (int rOff = 0; rOff < range.getRowCount(); rOff++) {
                // Row and column keys are absolute sheet coordinates. A range at row 5 with 3 rows
                // visits row keys 5, 6 and 7.
                PropertyBag rowBag = sheetBag.get(range.getRow() + rOff).getPropertyBag();
                for (int cOff = 0; cOff < range.getColCount(); cOff++) {
                    PropertyBag colBag = rowBag.get(range.getCol() + cOff).getPropertyBag();
                    // Same first-match rule as for component properties: at most one callback per
                    // cell, and null locales are skipped.
                    for (Locale actualLocale : locales) {
                        if (null != actualLocale && null != colBag.getPropertyBag(actualLocale)) {
                            iterator.cell(colBag, actualLocale, range, rOff, cOff);
                            break;
                        }
                    }
                }
            }
        }
    }

    private static final Integer SI_TRANSLATION_COMPONENTS_ENABLED =
            PropertyIDs.define("SI_TRANSLATION_COMPONENTS_ENABLED");
    private static final Integer SI_TRANSLATION_COMPONENTS = PropertyIDs.define("SI_TRANSLATION_COMPONENTS");
    private static final Integer SI_TRANSLATION_COMPONENT_NAME = PropertyIDs.SI_NAME;
    private static final Integer SI_TRANSLATION_CELLS = PropertyIDs.define("SI_TRANSLATION_CELLS");
    private static final Integer SI_TRANSLATION_RANGES = PropertyIDs.define("SI_TRANSLATION_RANGES");
    private static final Integer SI_TRANSLATION_RANGE_ROW = PropertyIDs.define("SI_ROW");
    private static final Integer SI_TRANSLATION_RANGE_COL = PropertyIDs.define("SI_COL");
    private static final Integer SI_TRANSLATION_RANGE_HEIGHT = PropertyIDs.SI_HEIGHT;
    private static final Integer SI_TRANSLATION_RANGE_WIDTH = PropertyIDs.SI_WIDTH;
    private static final Integer SI_TRANSLATION_RANGE_SHEET = PropertyIDs.define("SI_SHEET");

    private static final String XL_DATASOURCES_PROPERTY = "XL_DATASOURCES";
    private static final String XL_DATASOURCES_ADD_PROPERTY = "SI_ADM_ADD_XL_DATASOURCES";
    private static final String XL_DATASOURCES_DEL_PROPERTY = "SI_ADM_DEL_XL_DATASOURCES";


    private static final String XL_QUERIES_PROPERTY = "XL_QUERIES";
    private static final Integer XL_QUERIES = PropertyIDs.define("XL_QUERIES");
    private static final String XL_QUERIES_ADD_PROPERTY = "SI_ADM_ADD_XL_QUERIES";
    private static final String XL_QUERIES_DEL_PROPERTY = "SI_ADM_DEL_XL_QUERIES";
    private static final Integer SI_FLASHVARS = PropertyIDs.define("SI_FLASHVARS");
    private static final Integer SI_TRANSLATION_LOCALE_PROPERTIES = PropertyIDs.define("SI_TRANSLATION_LOCALES");

    private static final Integer SI_TRANSLATION_LOCALE_PROPS_VISIBLE = PropertyIDs.SI_IS_VISIBLE;
    private static final Locale SOURCE_LOCALE = LocaleConversion.toJavaLocale("SOURCE");
    private static final String ENGLISH_LANG_STR = LocaleConversion.fromJavaLocale(Locale.ENGLISH);

    /**
     * Positions of the design files in the source file list. setSourceFiles adds the SWF first and
     * the XLF second to match these positions.
     */
    private static final int SOURCE_SWF_FILE_INDEX = 0;
    private static final int SOURCE_XLF_FILE_INDEX = 1;
    private static final int SOURCE_MXP_FILE_INDEX = 2;

    private static final Integer SI_CANVAS_SIZE = PropertyIDs.define("SI_CANVAS_SIZE");
    private static final Integer SI_CANVAS_WIDTH = PropertyIDs.define("SI_CANVAS_WIDTH");
    private static final Integer SI_CANVAS_HEIGHT = PropertyIDs.define("SI_CANVAS_HEIGHT");

    private ObjectRelatives m_dataSources;
    private ObjectRelatives m_xlQueries;

    /**
     * Transient, rebuilt lazily after deserialisation by getBagIndex.
     */
    private transient Map<Integer, Map<String, Integer>> ids2index;

    /**
     * Set only by copy.
     */
    private XcelsiusEnterprise sourceXL;

    private IConnectionInjector swfConnectionInjector;
    private IConnectionInjector xlfConnectionInjector;
    private IConnectionInjector mxpConnectionInjector;

    final static ILogger LOG = LoggerManager.getLogger(XcelsiusEnterprise.class);

    /**
     * Unpacks the matched locale entry into value, last-modified date and status. The entry is
     * never null here, because traversal only calls back for locales that have one.
     */
    abstract static class CellTranslationValueIterator implements CellTranslationIterator {
        /**
         * Final so subclasses implement only the unpacked callback.
         */
        public final void cell(PropertyBag localesBag, Locale locale, CellRange range, int rowOffset, int colOffset) {
            PropertyBag entry = localesBag.getPropertyBag(locale);
            String value = entry.getString(AbstractTranslationValue.SI_TRANSLATION_VALUE);
            Date lastModified = entry.getDate(AbstractTranslationValue.SI_TRANSLATION_LAST_MODIFIED);
            String status = entry.getString(AbstractTranslationValue.SI_TRANSLATION_STATUS);
            cell(locale, range, rowOffset, colOffset, value, lastModified, status);
        }

        protected abstract void cell(Locale locale, CellRange range, int rowOffset, int colOffset,
                                     String value, Date lastModified, String status);
    }

    abstract static class ComponentPropertyTranslationValueIterator implements ComponentPropertyTranslationIterator {
        public void componentProperty(PropertyBag localesBag, Locale locale, String componentName,
                                      String componentId, String propertyId, Integer index)
        {
            PropertyBag entry = localesBag.getPropertyBag(locale);
            String value = entry.getString(AbstractTranslationValue.SI_TRANSLATION_VALUE);
            Date lastModified = entry.getDate(AbstractTranslationValue.SI_TRANSLATION_LAST_MODIFIED);
            String status = entry.getString(AbstractTranslationValue.SI_TRANSLATION_STATUS);
            componentProperty(locale, componentName, componentId, propertyId, index,
                    value, lastModified, status);
        }

        protected abstract void componentProperty(Locale locale, String componentName,
                                                  String componentId, String propertyId, Integer index,
                                                  String value, Date lastModified, String status);

    }
    private interface CellTranslationIterator {
        void cell(PropertyBag localesBag, Locale locale, CellRange range, int rowOffset, int colOffset);
    }

    private interface ComponentPropertyTranslationIterator {
        void componentProperty(PropertyBag localesBag, Locale locale, String componentName,
                String componentId, String propertyId, Integer index);
    }

    /**
     * Returns the PropertyBag for a given ID
     *
     * @param bagId
     * @return the PropertyBag or {@code null} if the property does not exist
     * @see #getSubPropertyBag(com.crystaldecisions.celib.properties.PropertyBag, Object...)
     */
    private PropertyBag getPropertyBag(Integer bagId) {
        // Null when the property is absent.
        IProperty property = getProperty(bagId);
        if (property != null)
            return (PropertyBag) property.getValue();
        return null;
    }

    /**
     * Returns the PropertyBag for a given ID.
     * If subBags are provided it traverses those in order.
     *
     * @param table  the table (root PropertyBag) ID to start with
     * @param subBags the keys to traverse
     * @return the inner PropertyBag
     * @see #getPropertyBag(Integer)
     */
    private PropertyBag getSubPropertyBag(Integer table, Object... subBags) {
        return getSubPropertyBag(getPropertyBag(table), subBags);
    }

    /**
     * Returns the inner PropertyBag of the provided PropertyBag using its keys.
     * If subBags are provided it traverses those in order.
     *
     * @param bag  the PropertyBag to start traversing from
     * @param subBags the keys to traverse
     * @return the inner PropertyBag
     * @see com.crystaldecisions.celib.properties.PropertyBag#getPropertyBag(Object)
     */
    private PropertyBag getSubPropertyBag(PropertyBag bag, Object... subBags) {
        // Each key steps one level deeper. If an intermediate step yields null, the next step
        // throws NullPointerException; a null from the last step is returned as is. With no keys,
        // the starting bag itself is returned.
        for (Object subBag : subBags) {
            bag = bag.getPropertyBag(subBag);
        }
        return bag;
    }

    // maps the SI_ID of each entry of the given bag to its 1-based position; cached per bag
    private Integer getBagIndex(Integer bagId, String id) {
        if (null == ids2index) ids2index = new HashMap<Integer, Map<String, Integer>>();
        Map<String, Integer> bagMap = ids2index.get(bagId);
        if (null == bagMap) {
            PropertyArrayHelper<PropertyBag> bagContent = new PropertyArrayHelper(getPropertyBag(bagId),
                    PropertyIDs.SI_TOTAL);
            bagMap = new HashMap<String, Integer>(bagContent.size());
            int len = bagContent.size();
            for (int i = 0; i < len; i++) {
                PropertyBag object = bagContent.get(i);
                String objectId = object.getString(PropertyIDs.SI_ID);
                // Positions are stored 1-based because the result is used directly as a key into
                // the bag. The entry at helper index 0 is looked up under key 1, the next under
                // key 2.
                bagMap.put(objectId, Integer.valueOf(i + 1));
            }
            // The per-bag map is built once for this instance and then reused for every later
            // lookup in that bag.
            ids2index.put(bagId, Collections.unmodifiableMap(bagMap));
        }
        // An unknown id returns null, and callers pass that null on as a bag key.
        return bagMap.get(id);
    }

    private CellRange getCellRange(String range) {
        return getCellRange(getSubPropertyBag(SI_TRANSLATION_RANGES,
                getBagIndex(SI_TRANSLATION_RANGES, range)));
    }

    private CellRange getCellRange(PropertyBag rangesBag) {
        return new CellRange(
                rangesBag.getString(PropertyIDs.SI_ID),
                rangesBag.getString(SI_TRANSLATION_RANGE_SHEET),
                rangesBag.getInt(SI_TRANSLATION_RANGE_ROW),
                rangesBag.getInt(SI_TRANSLATION_RANGE_COL),
                rangesBag.getInt(SI_TRANSLATION_RANGE_HEIGHT),
                rangesBag.getInt(SI_TRANSLATION_RANGE_WIDTH));
    }

    private boolean isComponentTranslationEnabled() {
        return properties().getBoolean(SI_TRANSLATION_COMPONENTS_ENABLED);
    }

    public void generateSWF(final Locale translationLocale, final File resourcesDir)
            throws SDKException, IOException, IllegalArgumentException, NoClassDefFoundError
    {
        // Also rejects SOURCE_LOCALE, since the visibility lookup throws IllegalArgumentException
        // for it.
        if (!isLocaleVisible(translationLocale))
            throw new IllegalArgumentException("locale has no translations");
        final IFiles files =
                getFiles(translationLocale,
                        IInfoObject.LocaleOption.CREATE_IF_NOT_EXIST);
        files.clear();
        // Adapts the streaming upload to OutputStream. SDKException is rethrown as IOException
        // because OutputStream methods may only throw IOException.
        final OutputStream os = new OutputStream() {
            // The upload file is created when this stream is constructed, which is after
            // files.clear(), so it becomes the only file for the locale.
            final private IStreamingUploadFile uploadFile = files.addUniqueStreamingFile(null, null, null);

            @Override
            public void write(byte[] b, int off, int len) throws IOException {
                try {
                    uploadFile.putContent(b, off, len);
                } catch (SDKException e) {
                    throw new IOException(e.getDetailMessage());
                }
            }

            @Override
            public void write(int b) throws IOException {
                try {
                    // A single byte is sent as a one-element array.
                    uploadFile.putContent(new byte[]{(byte) b});
                } catch (SDKException e) {
                    throw new IOException(e.getDetailMessage());
                }
            }
        };
        boolean success = false;
        try {
            generateSWFToOutputStream(translationLocale, resourcesDir, os);
            success = true;
        } finally {
            // On failure the upload is aborted so no partial SWF is stored for the locale. The
            // stream is closed in every case.
            if (!success) files.abort();
            os.close();
        }
    }

    public void generateSWFToOutputStream(final Locale translationLocale, final File resourcesDir,
                                          final OutputStream os)
            throws SDKException, IOException, IllegalArgumentException, NoClassDefFoundError
    {
        // Checked here as well because this method is public and can be called without
        // generateSWF. The fallback chain below is the translation locale, then the document
        // fallback (null when none is set, and then skipped), then SOURCE.
        if (!isLocaleVisible(translationLocale))
            throw new IllegalArgumentException("locale " + translationLocale + " has no translations");
        // the language used to choose the component resources
        final Locale resourceLanguage = LocaleHelper.getEffectiveLocale(
                getInstalledLocales(), translationLocale, Collections.singletonList(ENGLISH_LANG_STR));
        // the fallback sequence to use when reporting translations
        final Locale[] localeFallbacks =
                { translationLocale, getFallbackLocale(), SOURCE_LOCALE };
        // the injection is performed in the initializer of an anonymous class
        new Object() {{
            // The helper method declared on this anonymous class is only reachable from inside it,
            // which is why the whole injection runs in the initializer.
            ITranslationInjector injector = new TranslationInjector();
            // Array property values and cell ranges are buffered here because traversal delivers
            // them one value at a time, while the injector takes whole lists.
            final Map<String, Map<String, List<String>>> arrayProps =
                    new HashMap<String, Map<String, List<String>>>();
            final Map<String, List<List<String>>> cells = new HashMap<String, List<List<String>>>();
            traverseTranslatableCells(localeFallbacks,
                    new CellTranslationValueIterator() {
                        @Override
                        protected void cell(Locale locale, CellRange cellRange, int rowOffset, int colOffset,
                                            String value, Date lastModified, String status)
                        {
                            // Each range's rows are pre-filled with nulls up to the row count, and
                            // each row with nulls up to the column count. That lets set() place a
                            // value by offset in any traversal order. Cells that have no entry in
                            // any of the fallback locales stay null.
                            List<List<String>> range = cells.get(cellRange.getName());
                            if (null == range) {
                                cells.put(cellRange.getName(),
                                        range = new ArrayList<List<String>>(cellRange.getRowCount()));
                                for (int i = 0; i < cellRange.getRowCount(); i++) range.add(null);
                            }
                            List<String> cols = range.get(rowOffset);
                            if (null == cols) {
                                range.set(rowOffset,
                                        cols = new ArrayList<String>(cellRange.getColCount()));
                                for (int i = 0; i < cellRange.getColCount(); i++) cols.add(null);
                            }
                            cols.set(colOffset, value);
                        }
                    });
            for (Map.Entry<String, List<List<String>>> entry : cells.entrySet()) {
                injector.addTranslationCellRange(entry.getKey(), entry.getValue());
            }
            traverseTranslatableComponentProperties(localeFallbacks, false,
                    new ComponentPropertyTranslationValueIterator() {
                        protected void componentProperty(Locale locale, String componentName,
                                                         String componentId, String propertyId, Integer index, String value,
                                                         Date lastModified, String status)
                        {
                            if (null != index) {
                                Map<String, List<String>> comp = arrayProps.get(componentId);
                                if (null == comp) arrayProps.put(componentId, comp = new HashMap<String, List<String>>());
                                List<String> array = comp.get(propertyId);
                                if (null == array) comp.put(propertyId, array = new ArrayList<String>());
                                while (array.size() <= index.intValue()) array.add(null);
                                // The list is padded with nulls up to the index first. For
                                // example, index 4 on an empty list gives five entries, and only
                                // the last one is set.
                                array.set(index.intValue(), value);
                            } else {
                                // Scalar property values need no buffering and go to the injector
                                // immediately.
                                injector.addProperty(componentId, propertyId, value);
                            }
                        }
                    });
            // Array properties reach the injector only after traversal, so each list holds every
            // element found for that property.
            for (Map.Entry<String, Map<String, List<String>>> ap : arrayProps.entrySet()) {
                for (Map.Entry<String, List<String>> entry : ap.getValue().entrySet()) {
                    injector.addProperty(ap.getKey(), entry.getKey(), entry.getValue());
                }
            }
            JarCompResourceLoader resourceLoader = new JarCompResourceLoader(resourcesDir);
            // The resource locale is limited to what the component resource jars offer. English is
            // the second choice if the effective language is not available.
            Locale actualResourceLocale =
                    resourceLoader.chooseLocale(
                            new Locale[] { resourceLanguage, Locale.ENGLISH });
            injector.setResourceLocale(actualResourceLocale, resourceLoader);
            InputStream sourceFile = null;
            try {
                sourceFile = getIFileInputStream(getSourceSWF());
                injector.inject(sourceFile, os);
            } finally {
                // A failure to close the source stream is only logged, so it cannot replace an
                // exception thrown by the injection. The resource loader is closed in every case.
                if (null != sourceFile) try {
                    sourceFile.close();
                } catch (IOException e) {
                    if (LOG.isErrorEnabled()) LOG.error("Failed to close injection source file", e);
                }
                resourceLoader.close();
            }
        }

            // Any file that is not local is cast to IRemoteFile, so another file type fails with
            // ClassCastException.
            private InputStream getIFileInputStream(IFile file) throws SDKException, IOException {
                if (file instanceof ILocalFile) return ((ILocalFile) file).getInputStream();
                return ((IRemoteFile) file).getInputStream();
            }

        };
    }

    /**
     * Order matters: the SWF must be added first and the XLF second to land on
     * SOURCE_SWF_FILE_INDEX and SOURCE_XLF_FILE_INDEX. clear() drops any existing source file,
     * including one at SOURCE_MXP_FILE_INDEX.
     */
    public void setSourceFiles(InputStream xlf, InputStream swf) throws SDKException {
        IFiles files = getSourceFiles(IInfoObject.LocaleOption.CREATE_IF_NOT_EXIST);
        boolean succeeded = false;
        try {
            files.clear();
            files.addUniqueStreamingFile(null, null, null).putContent(swf);
            files.addUniqueStreamingFile(null, null, null).putContent(xlf);
            succeeded = true;
        } finally {
            // On any failure the pending file changes are aborted, so the partial set of source
            // files is not kept.
            if (!succeeded) files.abort();
        }
    }

    /**
     * Replaces every file stored for the locale with the single given stream. A failure aborts the
     * change.
     */
    public void setSWF(final Locale locale, final InputStream is)
            throws SDKException {
        IFiles files = getFiles(locale,
                IInfoObject.LocaleOption.CREATE_IF_NOT_EXIST);
        boolean succeeded = false;
        try {
            files.clear();
            files.addUniqueStreamingFile(null, null, null).putContent(is);
            succeeded = true;
        } finally {
            if (!succeeded) files.abort();
        }
    }

    public IFile getXLF() throws SDKException {
        // Relies on the file order established by setSourceFiles.
        return getSourceFiles(IInfoObject.LocaleOption.DEFAULT).get(SOURCE_XLF_FILE_INDEX);
    }

    public IFile getSourceSWF() throws SDKException {
        return getSourceFiles(IInfoObject.LocaleOption.DEFAULT).get(SOURCE_SWF_FILE_INDEX);
    }

    /**
     * Return list of any corporate categories ID.
     *
     * @return the set of corporate categories IDs this document belongs to
     * @throws com.crystaldecisions.sdk.exception.SDKException
     */
    @Override
    public Set<Integer> getCorporateCategories() throws SDKException {
        return super.getCorporateCategories();
    }

    /**
     * Return list of any personal categories ID.
     *
     * @return the set of personal categories IDs this document belongs to
     * @throws com.crystaldecisions.sdk.exception.SDKException
     * @see #getCorporateCategories()
     */
    @Override
    public Set<Integer> getPersonalCategories() throws SDKException {
        return super.getPersonalCategories();
    }

    /**
     * Retrieves the associated data sources if any
     * <p/>
     * <b>Usage notes</b>: To add an association simply do {@code getDataSources().add(dataSource.getID());}
     * or remove {@code getDataSources().remove(dataSource.getID());} Remember to
     * save this object for the associations to actually apply
     *
     * @return the ObjectRelatives containing the ids of the selected DataSource objects
     */
    public ObjectRelatives getDataSources() throws SDKException {
        // Built lazily once. An already-saved document that was loaded without XL_DATASOURCES
        // throws PropertyNotFound instead of returning an empty set, while a new document starts
        // empty.
        if (m_dataSources == null) {
            if (!isNew() && null == getProperty(XL_DATASOURCES_PROPERTY))
                throw new SDKException.PropertyNotFound(XL_DATASOURCES_PROPERTY);
            m_dataSources = new ObjectRelatives();
            m_dataSources.initialize(properties(),
                    XL_DATASOURCES_PROPERTY,
                    XL_DATASOURCES_ADD_PROPERTY,
                    XL_DATASOURCES_DEL_PROPERTY,
                    null, null, false, true, false, isNew());
        }
        return m_dataSources;
    }

    /**
     * Retrieves the associated {@link XcelsiusQuery} objects if any
     * <p/>
     * <b>Usage notes</b>: To add an association simply do {@code getXlQueries().add(query.getID());}
     * or remove {@code getXlQueries().remove(query.getID());} Remember to
     * save this object for the associations to actually apply
     *
     * @return the ObjectRelatives containing the ids of the selected XLQuery objects
     */
    public ObjectRelatives getXlQueries() throws SDKException {
        if (m_xlQueries == null) {
            // The presence check uses the defined ID, while initialize below takes the property
            // name.
            if (!isNew() && null == getProperty(XL_QUERIES))
                throw new SDKException.PropertyNotFound(XL_QUERIES);
            m_xlQueries = new ObjectRelatives();
            m_xlQueries.initialize(properties(),
                    XL_QUERIES_PROPERTY,
                    XL_QUERIES_ADD_PROPERTY,
                    XL_QUERIES_DEL_PROPERTY,
                    null, null, false, true, false, isNew());
        }
        return m_xlQueries;
    }

    /**
     * Returns all the query IOs associated to the instance of this Xcelsius Document.
     * <p/>
     * Any query IO found on the InfoObjects collection is added first, additional query IOs are
     * retrieved from the infostore.
     *
     * @return the list of XLQuery objects and never null
     * @throws SDKException if some of the query IOs do not exist
     */
    public List<IInfoObject> getXLQueryIOs(final IInfoObjects collection) throws SDKException {
        final IInternalInfoStore infoStore = getInfoStore();
        final List<IInfoObject> queryIOs = infoStore.newInfoObjectCollection();
        // A copy of the related ids, so removing matched ones does not change the document's
        // relations.
        final List<Integer> queryIDs = new ArrayList<Integer>(getXlQueries());
        if (collection != null) {
            // Each collected ID is removed once it is found in the collection, so only the
            // remaining ones are queried from the infostore.
            for (Iterator<Integer> iterator = queryIDs.iterator(); iterator.hasNext();) {
                Integer queryID = iterator.next();
                for (IInfoObject io : collection) {
                    if (queryID.intValue() == io.getID()) {
                        queryIOs.add(io);
                        iterator.remove();
                    }
                }
            }
        }
        // In case there are some query infoObjects not in infoObjet collection,
        // then query db using infostore
        if (!queryIDs.isEmpty()) {
            StringBuilder sb = new StringBuilder("SELECT SI_ID, SI_CUID, SI_DSL_UNIVERSE, ")
                    .append("SI_DOC_COMMON_CONNECTION, SI_QUERYSPEC, SI_CATALOG_NAME, SI_CUBE_NAME ")
                    .append("FROM CI_APPOBJECTS WHERE SI_ID IN (");
            for (Integer queryID : queryIDs) {
                sb.append(queryID).append(", ");
            }
            // Turns the trailing ", " into ") ". For example, "IN (12, 34, " becomes "IN (12, 34)
            // ", and trim() then drops the trailing space.
            sb.setCharAt(sb.length() - 2, ')');
            List<IInfoObject> resultIOs = infoStore.query(sb.toString().trim());
            // A size mismatch is treated as missing objects. The exception lists every requested
            // ID that did not come back.
            if (resultIOs.size() != queryIDs.size()) {
                Set<Integer> missingIDs = new HashSet<Integer>(queryIDs);
                for (Iterator<IInfoObject> iterator = resultIOs.iterator(); iterator.hasNext();) {
                    IInfoObject resultIO = iterator.next();
                    missingIDs.remove(resultIO.getID());
                }
                throw new SDKException.ObjectNotFound(missingIDs.toString());
            }
            queryIOs.addAll(resultIOs);
        }
        return queryIOs;
    }

    /**
     * Returns a name:value pair map of the flash vars stored with this document.
     * <p/>
     * If no flash vars are stored with the document an empty map is returned.
     *
     * @return an unmodifiable map of flash vars found for this document
     */
    public Map<String, String> getFlashVars() {
        // An immutable empty map is returned when no flash variables are stored.
        PropertyBag bag = getPropertyBag(SI_FLASHVARS);
        if (null == bag || bag.isEmpty()) return Collections.emptyMap();
        Map<String, String> vars = new HashMap<String, String>(bag.size());
        for (Property prop : bag.values()) {
            // Keys are property IDs converted back to their names.
            vars.put(IDHelper.idToName(prop.getID()), prop.getString());
        }
        return Collections.unmodifiableMap(vars);
    }

    /**
     * Sets a name:value pair flash var to this document.
     *
     * @param name the name key for this flash var
     * @param value the pair value
     */
    public void setFlashVar(String name, String value) {
        PropertyBag fvBag = getPropertyBag(SI_FLASHVARS);
        if (fvBag == null) {
            fvBag = (PropertyBag) addProperty(SI_FLASHVARS, null, 134217728).getValue();
        }
        // Stored by name.
        fvBag.setProperty(name, value);
    }

    public Set<Locale> getAvailableLocales() {
        // Only visible locales are returned, unlike getTranslatedLocales, which also returns
        // hidden ones.
        return getTranslatedLocales(false);
    }
    /**
     * Returns the set of java.util.Locale objects with localized translation
     *
     * @return The unmodifiable set of translated locales (0 or more)
     */
    public Set<Locale> getTranslatedLocales() {
        return getTranslatedLocales(true);
    }

    private Set<Locale> getTranslatedLocales(boolean includeNonVisible) {
        PropertyBag localeBag = getPropertyBag(SI_TRANSLATION_LOCALE_PROPERTIES);
        if (null == localeBag || localeBag.isEmpty()) return Collections.emptySet();
        Set<Locale> locales = new HashSet<Locale>(localeBag.size());
        Set<Integer> locIntSet = localeBag.keySet();
        for (Integer locInt : locIntSet) {
            // A locale without a visibility value counts as hidden here.
            if (includeNonVisible || localeBag.getPropertyBag(locInt).getBoolean(SI_TRANSLATION_LOCALE_PROPS_VISIBLE)) {
                // Locale keys are stored as property IDs and converted back through their names.
                locales.add(LocaleConversion.toJavaLocale(IDHelper.idToName(locInt)));
            }
        }
        return Collections.unmodifiableSet(locales);
    }

    private List<Locale> getInstalledLocales() {
        try {
            // A failure is logged and treated as no installed locales, so the effective resource
            // language then comes from the English fallback list.
            return LocaleHelper.getInstalledLocales();
        } catch (LangException e) {
            if (LOG.isErrorEnabled()) LOG.error("Failed to retrieve installed locales", e);
        }
        return Collections.emptyList();
    }

    /**
     * Every associated query is added to ios if absent, so the caller's collection holds each
     * modified query. Failures are logged and rethrown.
     */
    private void setPropOnAllQueryIOs(IInfoObjects ios, Object id, Object value) throws SDKException {
        try {
            for (IInfoObject xlQuery : getXLQueryIOs(ios)) {
                if (!ios.contains(xlQuery)) {
                    ios.add(xlQuery);
                }
                xlQuery.properties().setProperty(id, value);
            }
        } catch (SDKException e) {
            if (LOG.isErrorEnabled()) {
                LOG.error("Failed to set property on XL.Query InfoObjects. Property " +
                        id.toString() + " will not be set.", e);
            }
            throw e;
        }
    }

    /**
     * The document's own property is set first, then the same value is set on every associated
     * query.
     */
    public void setProcessingServerGroup(IInfoObjects ios, int serverGroup) throws SDKException {
        properties().setProperty(PropertyIDs.SI_MACHINE_R21_PROC, serverGroup);
        setPropOnAllQueryIOs(ios, PropertyIDs.SI_MACHINE_R21_PROC, serverGroup);
    }

    public int getProcessingServerGroup() {
        return properties().getInt(PropertyIDs.SI_MACHINE_R21_PROC);
    }

    public void setCacheServerGroup(IInfoObjects ios, int serverGroup) throws SDKException {
        properties().setProperty(PropertyIDs.SI_MACHINE, serverGroup);
        setPropOnAllQueryIOs(ios, PropertyIDs.SI_MACHINE, serverGroup);
    }

    public int getCacheServerGroup() {
        return properties().getInt(PropertyIDs.SI_MACHINE);
    }

    public void setProcessingServerGroupChoice(IInfoObjects ios, int mode) throws SDKException {
        // Only modes 0 to 2 inclusive are accepted. Any other value throws InvalidArg before
        // anything is set.
        if(mode >= 0 && mode <= 2){
            properties().setProperty(PropertyIDs.SI_MACHINE_R21_PROC_CHOICE, mode);
            setPropOnAllQueryIOs(ios, PropertyIDs.SI_MACHINE_R21_PROC_CHOICE, mode);
        }else{
            throw new SDKException.InvalidArg("mode");
        }
    }

    public int getProcessingServerGroupChoice() {
        return properties().getInt(PropertyIDs.SI_MACHINE_R21_PROC_CHOICE);
    }

    public void setCacheServerGroupChoice(IInfoObjects ios, int mode) throws SDKException {
        // Same 0 to 2 range rule as for the processing server group choice.
        if (mode >= 0 && mode <= 2) {
            properties().setProperty(PropertyIDs.SI_MACHINECHOICE, mode);
            setPropOnAllQueryIOs(ios, PropertyIDs.SI_MACHINECHOICE, mode);
        } else {
            throw new SDKException.InvalidArg("mode");
        }
    }

    public int getCacheServerGroupChoice() {
        return properties().getInt(PropertyIDs.SI_MACHINECHOICE);
    }

    public boolean isUseXLEntIOSharingSettings() {
        return properties().getBoolean(PropertyIDs.SI_SHARE_SETTINGS);
    }

    public void setUseXLEntIOSharingSettings(IInfoObjects ios, boolean useXLEntIOSpecificSharing) throws SDKException {
        properties().setProperty(PropertyIDs.SI_SHARE_SETTINGS, useXLEntIOSpecificSharing);
        setPropOnAllQueryIOs(ios, PropertyIDs.SI_SHARE_SETTINGS, useXLEntIOSpecificSharing);
    }

    public boolean isShareQuery(){
        return properties().getBoolean(PropertyIDs.SI_SHARING);
    }

    public void setShareQuery(IInfoObjects ios, boolean bShareQuery) throws SDKException {
        properties().setProperty(PropertyIDs.SI_SHARING, bShareQuery);
        setPropOnAllQueryIOs(ios, PropertyIDs.SI_SHARING, bShareQuery);
    }

    public int getShareInterval() {
        return properties().getInt(PropertyIDs.SI_SHARE_INTERVAL);
    }

    public void setShareInterval(IInfoObjects ios, int newVal) throws SDKException {
        properties().setProperty(PropertyIDs.SI_SHARE_INTERVAL, newVal);
        setPropOnAllQueryIOs(ios, PropertyIDs.SI_SHARE_INTERVAL, newVal);
    }

    public char getDeviceType() {
        // The device type is the first character of the mobile-ready types, or '0' when these are
        // null or empty.
        String mobileReadyTypes = getMobileReadyTypes();
        if (mobileReadyTypes != null && mobileReadyTypes.length() > 0) return mobileReadyTypes.charAt(0);
        return DEVICE_TYPE_DEFAULT;
    }

    public void setDeviceType(char type) {
        String mobileReadyTypes = getMobileReadyTypes();
        // Only the first character is replaced and the rest is kept. "ab" with 'x' becomes "xb",
        // and null or a single character becomes just the type.
        StringBuffer sb = new StringBuffer(String.valueOf(type));
        if (mobileReadyTypes != null && mobileReadyTypes.length() > 1) {
            sb.append(mobileReadyTypes.substring(1, mobileReadyTypes.length()));
        }
        setMobileReadyTypes(sb.toString());

    }

    public CanvasSize getCanvasSize() {
        CanvasSize sizeObj = new CanvasSize();
        PropertyBag sizeBag = getPropertyBag(SI_CANVAS_SIZE);
        // With no stored size, a default CanvasSize object is returned.
        if (sizeBag != null && !sizeBag.isEmpty()) {
            sizeObj.setWidth(sizeBag.getLong(SI_CANVAS_WIDTH));
            sizeObj.setHeight(sizeBag.getLong(SI_CANVAS_HEIGHT));
        }
        return sizeObj;
    }

    public void setCanvasSize(long width, long height) {
        // Negative sizes are rejected before the size bag is created.
        if (width < 0 || height < 0) {
            throw new IllegalArgumentException("Canvas size should not be negative value: [width, height] = ["
                    + width + ", " + height + "].");
        }
        PropertyBag sizeBag = getPropertyBag(SI_CANVAS_SIZE);
        if (sizeBag == null) {
            sizeBag = (PropertyBag) addProperty(SI_CANVAS_SIZE, null, 134217728).getValue();
        }
        // Written by name here and read back by ID in getCanvasSize.
        sizeBag.setProperty(IDHelper.idToName(SI_CANVAS_WIDTH), width);
        sizeBag.setProperty(IDHelper.idToName(SI_CANVAS_HEIGHT), height);
    }

    /**
     * Overriding Copy call - Copying Xcelsius Documents with XLQuery objects attached also copies those
     * query objects and updates the connection properties of the design files.
     */
    @Override
    public void copy(ISecuritySession securitySession, IInfoObjects collection, ObjectID_Ex id,
                     IInfoObject source, int mode) throws SDKException
    {
        if (source instanceof XcelsiusEnterprise) {
            // Remembered so that the later connection injections read the design files of the
            // document being copied.
            sourceXL = (XcelsiusEnterprise) source;
            // no XLQuery objects to copy - just do normal copy
            if (0 == mode || sourceXL.getXlQueries().isEmpty()) {
                super.copy(securitySession, collection, id, source, mode);
            } else {
                // The source queries are fetched before the flag is set. A query id without an
                // object throws ObjectNotFound here, before anything is copied.
                List<IInfoObject> sourceXLQueryIOs = sourceXL.getXLQueryIOs(null);
                // The XL.Query objects are copied separately below, so the source's
                // XL_QUERIES property is flagged before copying the shell
                PropertyBag sourcePropBag = (PropertyBag) sourceXL.properties();
                Property sourceXLQueryProp = sourcePropBag.getItem(XL_QUERIES);
                sourceXLQueryProp.setFlag(33554432);
                // Copy the Xcelsius IO shell first
                super.copy(securitySession, collection, id, sourceXL, mode);
                // Do not remove unnecessary property tree updates
                setProperty(PropertyIDs.SI_REMOVE_TREE_UPDATES, false);
                // Now copy XL.Query IO files
                try {
                    // 1. Construct title names for copied files
                    String[] names = new String[sourceXLQueryIOs.size()];
                    for (int i = 0; i < sourceXLQueryIOs.size(); i++) {
                        names[i] = sourceXLQueryIOs.get(i).getTitle();
                    }
                    // Safe because this branch only runs when queries exist, and getXLQueryIOs
                    // throws rather than return fewer objects than ids. All copies are named
                    // against the folder of the first query.
                    int parentFolderID = sourceXLQueryIOs.get(0).getParentID();
                    names = createUniqueNames(getInfoStore(), names, parentFolderID, null);
                    // 2. Copy all necessary properties from source queryIO into copied one
                    for (int i = 0; i < sourceXLQueryIOs.size(); i++) {
                        XcelsiusQuery sourceXLQueryIO = (XcelsiusQuery) sourceXLQueryIOs.get(i);
                        XcelsiusQuery copyOfXLQueryIO = (XcelsiusQuery) collection.copy(sourceXLQueryIO, mode);
                        copyOfXLQueryIO.setTitle(names[i]);
                        // A query spec that cannot be read is only logged, and the copy proceeds
                        // without it.
                        try {
                            String querySpec = sourceXLQueryIO.getQuerySpec();
                            if (querySpec != null) {
                                copyOfXLQueryIO.setQuerySpec(querySpec);
                            }
                        } catch (SDKException e) {
                            if(LOG.isInfoEnabled()) {
                                LOG.info("Fail to get QuerySpec from XL.Query IO.", e);
                            }
                        }

                        String catalogName = sourceXLQueryIO.getCatalogName();
                        String cubeName = sourceXLQueryIO.getCubeName();
                        // The info query is copied only when both the catalog name and the cube
                        // name are present.
                        if (catalogName != null && cubeName != null) {
                            copyOfXLQueryIO.setInfoQuery(catalogName, cubeName);
                        }
                        // Add the new query to associated one
                        getXlQueries().add(Integer.valueOf(copyOfXLQueryIO.getID()));
                        // Inspect connection properties: queryInfoObjID
                        updateSWFConnectionProperty(collection, "queryInfoObjID", sourceXLQueryIO.getCUID(), copyOfXLQueryIO.getCUID());
                        // Each copied query's CUID replaces the source query's CUID in all three
                        // design files, so the copied dashboard points to its own queries.
                        updateXLFConnectionProperty(collection, "queryInfoObjID", sourceXLQueryIO.getCUID(), copyOfXLQueryIO.getCUID());
                        updateMXPConnectionProperty(collection, "queryInfoObjID", sourceXLQueryIO.getCUID(), copyOfXLQueryIO.getCUID());
                    }
                } catch (SDKException e) {
                    if (LOG.isErrorEnabled()) {
                        LOG.error("Fail to copy XL.Query IOs.", e);
                    }
                    throw e;
                }
            }
            // Inspect connection properties: dashboardCUID
            updateSWFConnectionProperty(collection, "dashboardCUID", sourceXL.getCUID(), getCUID());
            // The dashboard CUID is replaced on both the plain and the query-copying path.
            updateXLFConnectionProperty(collection, "dashboardCUID", sourceXL.getCUID(), getCUID());
            updateMXPConnectionProperty(collection, "dashboardCUID", sourceXL.getCUID(), getCUID());
        } else {
            // Only another Xcelsius document can be copied into this one.
            throw new SDKException.InvalidType(source, KIND);
        }
    }

    private String[] createUniqueNames(IInternalInfoStore infostore, String[] oldNames, int parentID, String newNamePattern)
            throws SDKException
    {

        String[] result = new String[oldNames.length];
        // A single query fetches every title in the parent folder that starts with one of the old
        // names. The OR list is parenthesised only when there is more than one name, so it binds
        // inside the AND.
        StringBuilder whereClause = new StringBuilder("SI_PARENTID = " + parentID + " AND ");
        if (oldNames.length > 1)
            whereClause.append("(");
        for (int i = 0; i < oldNames.length; i++) {
            if (i != 0)
                whereClause.append(" OR ");
            // Wildcard and quote characters in a title are escaped, so the LIKE prefix matches the
            // title literally.
            whereClause.append("SI_NAME LIKE '" + wrapWildCardCharsFromString(oldNames[i]) + "%'");
        }
        if (oldNames.length > 1)
            whereClause.append(")");
        String qry = "SELECT SI_NAME, SI_ML_NAME FROM CI_APPOBJECTS WHERE " + whereClause;
        IInfoObjects existingObjs = infostore.query(qry);
        Map<String, Boolean> names = new HashMap<String, Boolean>();

        for (Iterator<IInfoObject> iter = existingObjs.iterator(); iter.hasNext();) {
            IInfoObject obj = iter.next();
            names.put(obj.getTitle(), Boolean.TRUE);
        }
        for (int i = 0; i < oldNames.length; i++) {
            String title = oldNames[i];
            String newName = title;
            // Without a pattern the suffix starts at 1. If "Sales" is taken, the tries are
            // "Sales(1)", then "Sales(2)". Only copy calls this method, and it passes a null
            // pattern.
            int num = 0;
            String alternateName = null;
            if (newNamePattern != null) {
                // The first argument keeps a literal "{0}" for a second formatting pass, and the
                // title fills the second. A pattern that drops "{0}" falls back to title + " {0}".
                // In this branch the tries are " " first, then " (2) ", " (3) " and so on.
                alternateName = MessageFormat.format(newNamePattern, "{0}", title);
                if (alternateName.indexOf("{0}") == -1)
                    alternateName = title + " {0}";
                num = 0;
            }
            while (names.get(newName) != null) {
                num++;
                if (newNamePattern != null) {
                    String param = num > 1 ? " (" + num + ") " : " ";
                    newName = MessageFormat.format(alternateName, param);
                } else {
                    newName = title + "(" + num + ")";
                }
            }
            result[i] = newName;
            // Each chosen name is registered, so later names in the same batch avoid it. Two
            // sources titled "Q" where "Q" already exists become "Q(1)" and "Q(2)".
            names.put(newName, Boolean.TRUE);
        }

        return result;
    }

    /**
     * A bracket pair holds one literal character, and a single quote is doubled. For example,
     * "50%_a" becomes "50[%][_]a". Null and empty input are returned unchanged.
     */
    private String wrapWildCardCharsFromString(String text) {
        if (null == text || "".equals(text))
            return text;
        StringBuffer result = new StringBuffer();
        for (int i = 0; i < text.length(); i++)
            switch (text.charAt(i)) {
                default:
                    result.append(text.charAt(i));
                    break;

                case '[':
                    result.append("[[]");
                    break;

                case ']':
                    result.append("[]]");
                    break;

                case '\'':
                    result.append("''");
                    break;

                case '_':
                    result.append("[_]");
                    break;

                case '%':
                    result.append("[%]");
                    break;
            }

        return result.toString();
    }

    /**
     * Update universe of current Xcelsius Document ( XLQueryIO and connection properties inside design file)
     *
     * @param oldDataSourceCUID, dataSourceCUID to be replaced
     * @param newDataSourceCUID, dataSource to be set
     * @throws SDKException
     */
    public void updateDataSource(IInfoObjects collection, String oldDataSourceCUID, String newDataSourceCUID)
            throws SDKException
    {
        IInternalInfoStore infoStore = getInfoStore();
        // Both CUIDs are resolved before any query is changed, so an unknown CUID throws with
        // nothing modified.
        int oldDataSourceID = cuid2id(infoStore, oldDataSourceCUID);
        int newDataSourceID = cuid2id(infoStore, newDataSourceCUID);

        // Update universe and connection ID of each XLQuery IO
        for (IInfoObject queryIO : getXLQueryIOs(collection)) {
            XcelsiusQuery query = (XcelsiusQuery) queryIO;
            // Update universe ID
            int universeID = query.getUniverseID();
            // The universe and the common connection are matched and replaced independently. A
            // query may have either one, both, or neither changed.
            if (oldDataSourceID == universeID) {
                query.setUniverseID(newDataSourceID);
            }
            // Update connection ID
            int connectionID = query.getCommonConnectionID();
            if (oldDataSourceID == connectionID) {
                query.setCommonConnectionID(newDataSourceID);
            }

            // collection must not be null here. Each examined query is added to it whether or not
            // it changed.
            if (!collection.contains(query)) {
                collection.add(query);
            }
        }
        // Inspect connection properties: universeID
        updateSWFConnectionProperty(collection, "universeID", oldDataSourceCUID, newDataSourceCUID);
        updateXLFConnectionProperty(collection, "universeID", oldDataSourceCUID, newDataSourceCUID);
        updateMXPConnectionProperty(collection, "universeID", oldDataSourceCUID, newDataSourceCUID);
    }

    private int cuid2id(IInternalInfoStore infoStore, String cuid) throws SDKException {
        // quotes are doubled so the CUID cannot end the string literal of the query
        List<IInfoObject> resultIOs =
                infoStore.query("SELECT SI_ID FROM CI_APPOBJECTS, CI_INFOOBJECTS WHERE SI_CUID = '"
                        + (cuid == null ? null : cuid.replace("'", "''")) + "'");
        // A CUID with no matching object is reported as a wrapped IllegalArgumentException.
        // Otherwise the ID of the first result is used.
        if (resultIOs.isEmpty()) {
            throw new SDKException.ExceptionWrapper(new IllegalArgumentException(
                    cuid + " doesn't exist."));
        }
        return resultIOs.get(0).getID();
    }

    private void updateSWFConnectionProperty(IInfoObjects collection,
            String propertyName, String oldValue, String newValue)
    {
        // The injector is created once and collects every replacement registered on it. The file
        // is rewritten later, when the event listener runs the injections.
        if (swfConnectionInjector == null) {
            swfConnectionInjector = new ConnectionInjector();
        }
        swfConnectionInjector.updateProperty(propertyName, oldValue,
                newValue);
        setFlag(524288);
        // The document is added to the caller's collection so the rewritten files are part of the
        // same batch.
        if (!collection.contains(this)) {
            collection.add(this);
        }
    }

    private void updateXLFConnectionProperty(IInfoObjects collection, String propertyName, String oldValue,
            String newValue)
    {
        if (xlfConnectionInjector == null) {
            xlfConnectionInjector = new XLFConnectionInjector();
        }
        xlfConnectionInjector.updateProperty(propertyName, oldValue, newValue);
        setFlag(524288);
        if(!collection.contains(this)) {
            collection.add(this);
        }
    }

    private void updateMXPConnectionProperty(IInfoObjects collection, String propertyName, String oldValue,
            String newValue)
    {
        if (mxpConnectionInjector == null) {
            mxpConnectionInjector = new MXPConnectionInjector();
        }
        mxpConnectionInjector.updateProperty(propertyName, oldValue, newValue);
        setFlag(524288);
        if (!collection.contains(this)) {
            collection.add(this);
        }
    }

    @Override
    public IInfoObjectEventListener getInfoObjectEventListener(int type) {
        final IInfoObjectEventListener superListener = super.getInfoObjectEventListener(type);
        // For event type 2, all three design files are rewritten with the accumulated connection
        // changes. Every other type gets the inherited listener unchanged.
        if (type == 2) {
            return new AbstractInfoObjectEventListener() {
                protected IInfoObjectEventListener getSuperEventListener() {
                    return superListener;
                }
                protected void processEvent(IInfoObjectEvent event) throws SDKException {
                    injectSWFConnectionProperties();
                    injectXLFConnectionProperties();
                    injectMXPConnectionProperties();
                }
            };
        } else {
            return superListener;
        }
    }

    void injectSWFConnectionProperties() throws SDKException {
        // Runs only after a connection update has created the injector. Otherwise there is nothing
        // to inject.
        if (swfConnectionInjector == null) return;
        InputStream is = null;
        ByteArrayOutputStream baos = null;
        try {
            // Connection data is read from the document this one was copied from when there is
            // one, otherwise from this document. The rewritten file is always stored in this
            // document's source files.
            IFiles sourceFiles = sourceXL != null ? sourceXL.getSourceFiles(IInfoObject.LocaleOption.DEFAULT) :
                    getSourceFiles(IInfoObject.LocaleOption.DEFAULT);
            IFile sourceFile = sourceFiles.get(SOURCE_SWF_FILE_INDEX);
            is = getFileInputStream(sourceFile);
            // The output buffer starts at the size of the source file, cast to int.
            baos = new ByteArrayOutputStream((int) sourceFile.getSize());
            boolean injected = swfConnectionInjector.inject(is, baos);
            // Files are replaced only when the injector reports a change, so an update with
            // nothing to replace leaves the stored SWF untouched.
            if (injected) {
                IFiles targetFiles = getSourceFiles(IInfoObject.LocaleOption.DEFAULT);
                targetFiles.replaceUnique(SOURCE_SWF_FILE_INDEX,
                        baos.toByteArray(), "", sourceFile.getName(), "");
                targetFiles.commit();
                // Every translated SWF is discarded once the source SWF changes, so none remains
                // built from the previous source. They are produced again by generateSWF.
                for (Locale locale : getTranslatedLocales()) {
                    removeFiles(locale);
                }
            }
        }
        catch (Exception e)
        {
            LOG.error("Fail to inject SWF connection properties.", e);
            throw new SDKException.ExceptionWrapper(e);
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    LOG.error("Fail to close input stream of injection source file.", e);
                }
            }
            if (baos != null) {
                try {
                    baos.flush();
                    baos.close();
                } catch (IOException e) {
                    LOG.error("Fail to close output stream of injection source file.", e);
                }
            }
        }
    }

    void injectXLFConnectionProperties() throws SDKException {
        if (xlfConnectionInjector == null) return;
        InputStream is = null;
        ByteArrayOutputStream baos = null;
        try {
            // Same read-from-copy-source rule as the SWF injection. Unlike the SWF, no locale
            // files are removed after an XLF change.
            IFiles sourceFiles = sourceXL != null ? sourceXL.getSourceFiles(IInfoObject.LocaleOption.DEFAULT) :
                    getSourceFiles(IInfoObject.LocaleOption.DEFAULT);
            IFile sourceFile = sourceFiles.get(SOURCE_XLF_FILE_INDEX);
            is = getFileInputStream(sourceFile);
            baos = new ByteArrayOutputStream((int) sourceFile.getSize());
            boolean injected = xlfConnectionInjector.inject(is, baos);
            if (injected) {
                IFiles targetFiles = getSourceFiles(IInfoObject.LocaleOption.DEFAULT);
                targetFiles.replaceUnique(SOURCE_XLF_FILE_INDEX,
                                baos.toByteArray(), "", sourceFile.getName(), "");
                targetFiles.commit();
            }
        } catch (Exception e) {
            LOG.error("Fail to inject XLF connection properties.", e);
            throw new SDKException.ExceptionWrapper(e);
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    LOG.error("Fail to close input stream of injection source file.", e);
                }
            }
            if (baos != null) {
                try {
                    baos.flush();
                    baos.close();
                } catch (IOException e) {
                    LOG.error("Fail to close output stream of injection source file.", e);
                }
            }
        }
    }

    void injectMXPConnectionProperties() {
        if (mxpConnectionInjector == null) return;
        InputStream is = null;
        ByteArrayOutputStream baos = null;
        try {
            // Same read-from-copy-source rule as the SWF injection. No locale files are removed
            // after an MXP change.
            IFiles sourceFiles = sourceXL != null ? sourceXL.getSourceFiles(IInfoObject.LocaleOption.DEFAULT) :
                    getSourceFiles(IInfoObject.LocaleOption.DEFAULT);
            IFile sourceFile = sourceFiles.get(SOURCE_MXP_FILE_INDEX);
            is = getFileInputStream(sourceFile);
            baos = new ByteArrayOutputStream((int) sourceFile.getSize());
            boolean injected = mxpConnectionInjector.inject(is, baos);
            if (injected) {
                IFiles targetFiles = getSourceFiles(IInfoObject.LocaleOption.DEFAULT);
                targetFiles.replaceUnique(SOURCE_MXP_FILE_INDEX,
                        baos.toByteArray(), "", sourceFile.getName(), "");
                targetFiles.commit();
            }
        } catch (Exception e) {
            LOG.error("Fail to inject MXP connection properties.", e);
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    LOG.error("Fail to close input stream of injection source file.", e);
                }
            }
            if (baos != null) {
                try {
                    baos.flush();
                    baos.close();
                } catch (IOException e) {
                    LOG.error("Fail to close output stream of injection source file.", e);
                }
            }
        }
    }

    /**
     * Returns null for a file that is neither local nor remote.
     */
    private InputStream getFileInputStream(IFile file) throws IOException, SDKException {
        if (file instanceof ILocalFile) {
            return ((ILocalFile) file).getInputStream();
        } else if (file instanceof IRemoteFile) {
            return ((IRemoteFile) file).getInputStream();
        }
        return null;
    }

    /**
     * Always true for this document type.
     */
    public boolean isUnmanagedDestinationSupported() {
        return true;
    }
}
