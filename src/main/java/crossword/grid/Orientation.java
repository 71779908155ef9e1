/*
 * swapAxis turns VERTICAL into HORIZONTAL and every other direction, diagonals included, into
 * VERTICAL.
 */
package crossword.grid;

import java.io.Serializable;

public enum Orientation implements Serializable {

	HORIZONTAL, VERTICAL, DIAGNOL_TTB, DIAGNOL_BTT;

	public Orientation swapAxis() {
		if (this == VERTICAL) {
			return HORIZONTAL;
		}
		return VERTICAL;
	}
}
