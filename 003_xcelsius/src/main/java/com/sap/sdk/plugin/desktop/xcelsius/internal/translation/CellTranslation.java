/*
 * Translation of a single cell inside a CellRange, located by row and column offsets from the
 * range's top-left corner; its value is read and written through the inherited locale sub-bag.
 */
package com.sap.sdk.plugin.desktop.xcelsius.internal.translation;

import com.crystaldecisions.celib.properties.PropertyBag;
import com.sap.sdk.plugin.desktop.xcelsius.internal.XcelsiusEnterprise;

import java.util.Locale;

/**
 * Holds a cell translation.
 */
public final class CellTranslation extends AbstractTranslationValue {
	private final CellRange range;
	private final int rowOffset;
	private final int colOffset;

	public CellTranslation(XcelsiusEnterprise xl, PropertyBag localeBag,
			Locale locale, CellRange range, int rowOffset, int colOffset) {
		super(xl, localeBag, locale);
		this.range = range;
		this.rowOffset = rowOffset;
		this.colOffset = colOffset;
	}

	public CellRange getCellRange() {
		return range;
	}

	public int getRowOffset() {
		return rowOffset;
	}

	public int getColOffset() {
		return colOffset;
	}

	/**
	 * Example: a range at col 4 with colOffset 2 gives absolute column 6.
	 */
	public int getAbsoluteCol() {
		return range.getCol() + colOffset;
	}

	public int getAbsoluteRow() {
		return range.getRow() + rowOffset;
	}

	public String getSheet() {
		return range.getSheet();
	}

	@Override
	public String toString() {
		// Shows the offset position, locale and current value, which is null when the locale has
		// no sub-bag.
		return range.toString(rowOffset, colOffset) + " (" + locale + "): "
				+ getValue();
	}

}
