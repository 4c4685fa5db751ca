/*
 * Immutable key naming a block of cells on a sheet by its top-left row and column plus its row and
 * column counts. Equality and hashing both use all six fields, and the hash is computed lazily and
 * cached.
 */
package com.sap.sdk.plugin.desktop.xcelsius.internal.translation;

/**
 * Holds base information about translatable cells; readonly, can be used as
 * map keys.
 */
public final class CellRange {

	private final String name;
	private final String sheet;
	private final int row;
	private final int col;
	private final int colCount; 
	private final int rowCount;

	private transient int hash;

	/**
	 * Takes rowCount before colCount.
	 */
	public CellRange(String name, String sheet, int row, int col, int rowCount, int colCount) {
		super();
		this.name = name;
		this.sheet = sheet;
		this.row = row;
		this.col = col;
		this.rowCount = rowCount;
		this.colCount = colCount;
	}

	public String getName() {
		return name;
	}

	public String getSheet() {
		return sheet;
	}

	public int getRow() {
		return row;
	}

	public int getCol() {
		return col;
	}
	
	public int getColCount() {
		return colCount;
	}
	
	public int getRowCount() {
		return rowCount;
	}

	@Override
	public int hashCode() {
		// Zero means not yet computed, so a range whose real hash is 0 is recomputed on each call,
		// always with the same result.
		int h = hash;
		if (0 == h) {
			// name and sheet must be non-null, or hashCode and equals throw NullPointerException.
			h = 31 * h + name.hashCode();
			h = 31 * h + sheet.hashCode();
			h = 31 * h + row;
			h = 31 * h + col;
			h = 31 * h + rowCount;
			h = 31 * h + colCount;
			hash = h;
		}
		return h;
	}

	@Override
	public boolean equals(Object obj) {
		// use only the information needed to identify a range object

		if (this == obj)
			return true;
		if (!(obj instanceof CellRange))
			return false;

		CellRange that = (CellRange) obj;
		return row == that.row && col == that.col && rowCount == that.rowCount && colCount == that.colCount &&
				sheet.equals(that.sheet) && name.equals(that.name);
	}

	@Override
	public String toString() {
		return toString(0, 0);
	}
	
    String toString(int rowOffset, int colOffset) {
		// Prints column before row with offsets added: row 2, col 5 with row offset 1 gives "(5,
		// 3)".
		return name + ": " + sheet + " (" + (col + colOffset) + ", " + (row + rowOffset) + ")";
	}

}
