package crossword.grid;

/**
 * EDGE cells form the ring around a grid built without blacks; EMPTY cells become LETTER when a
 * word is placed on them, or BLACK when fillEmptyCellsBlack runs.
 */
public enum CellType {

	EMPTY, LETTER, BLACK, EDGE
}
