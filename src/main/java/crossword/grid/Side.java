package crossword.grid;

/**
 * A side of a cell, as picked by PuzzleGrid.nearestSide.
 */
public enum Side {

	TOP, BOTTOM, LEFT, RIGHT
}
