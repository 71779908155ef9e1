package crossword.grid;

/**
 * One column of a grid; cells are indexed by row and start out null.
 */
public class GridColumn {

	public Cell[] cells;

	public GridColumn(int rows) {
		cells = new Cell[rows];
	}
}
