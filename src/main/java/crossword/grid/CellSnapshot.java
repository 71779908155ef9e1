/*
 * Holds three parallel short arrays of cell indexes, values and states, kept as the same array
 * references the constructor receives.
 */
package crossword.grid;

import java.io.Serializable;

public class CellSnapshot implements Serializable {

	public short[] cellIndexes;
	public short[] cellValues;
	public short[] cellStates;

	public CellSnapshot(final short[] cellIndexes, final short[] cellValues,
			final short[] cellStates) {
		this.cellIndexes = cellIndexes;
		this.cellValues = cellValues;
		this.cellStates = cellStates;
	}
}
