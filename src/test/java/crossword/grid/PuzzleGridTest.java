/*
 * Exercises PuzzleGrid on a 5 by 5 English grid: round trips through PacketBuffer and through the
 * preference store, mapping a pixel line to cells, comparing crossword words and finding a point's
 * nearest side. The grid and word helpers build fixtures. dump turns the words and every cell into
 * one string, so two grids are compared with a single equality check.
 */
package crossword.grid;

import static org.junit.Assert.*;

import app.game.SaveMode;
import app.locale.Language;
import app.settings.MemoryPreferences;
import app.settings.PacketBuffer;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;

public class PuzzleGridTest {

    public static final Language EN = new Language("en", "abcdefghijklmnopqrstuvwxyz", true);
    // a game context reads the preferences, so a store is set first
    static { MemoryPreferences.defaultStore(); }
    /**
     * Static initializers run top to bottom, so this context is built only after the block above
     * has set a store.
     */
    public static final GameContext CONTEXT = new GameContext("test.");

    public static PuzzleGrid grid(PuzzleType type) {
        // Every fixture grid is 5 columns by 5 rows, with the same two trailing flags.
        return new PuzzleGrid(CONTEXT, EN, 5, 5, type, true, true);
    }

    public static GridWord word(PuzzleGrid grid, String text, int x, int y, Orientation orientation) {
        GridWord w = new GridWord(grid);
        w.setWord(text);
        // Length, position and orientation are set on the fields before addWord, so they are in
        // place when the grid takes the word.
        w.length = text.length();
        w.gridX = x;
        w.gridY = y;
        w.orientation = orientation;
        grid.addWord(w);
        return w;
    }

    /** Words, then every cell: type, letter, answer index, given/wrong and its words by index. */
    static String dump(PuzzleGrid grid) {
        StringBuilder sb = new StringBuilder(grid.getWords().toString());
        for (int i = 0; i < grid.getColumns(); i++) {
            for (int j = 0; j < grid.getRows(); j++) {
                Cell c = grid.getCell(i, j);
                // Cells are visited column by column; indexOf gives -1 where a cell's link matches
                // no word in the list.
                sb.append('|').append(c.type).append(c.getLetter()).append(c.getAnswer())
                        .append(c.isGiven() ? 'G' : '-').append(c.isWrong() ? 'W' : '-')
                        .append(grid.getWords().indexOf(c.getHorizontal()))
                        .append(grid.getWords().indexOf(c.getVertical()));
            }
        }
        return sb.toString();
    }

    static PuzzleGrid crossing(PuzzleType type) {
        PuzzleGrid g = grid(type);
        // cat across and cow down start at the same cell (0,0), both with c, so that cell links to
        // both words.
        word(g, "cat", 0, 0, Orientation.HORIZONTAL);
        word(g, "cow", 0, 0, Orientation.VERTICAL);
        return g;
    }

    @Test
    public void writtenGameReadsBackWithSameWordsAndCells() {
        // The same two-word layout must survive the round trip for both puzzle types.
        for (PuzzleType type : new PuzzleType[] {PuzzleType.WORD_PUZZLE, PuzzleType.CROSSWORD}) {
            PuzzleGrid g = crossing(type);
            // Cells outside both words become black; cat covers (0,0) to (2,0) and cow (0,0) to
            // (0,2), so (4,4) is one of them.
            g.fillEmptyCellsBlack();
            PacketBuffer out = new PacketBuffer(1000);
            g.writeGame(out);
            PuzzleGrid read = grid(type);
            PacketBuffer in = new PacketBuffer(out.toArray());
            // The read must succeed and leave the buffer in the state isFull checks, before the
            // dumps are compared field by field.
            assertTrue(read.readGame(in));
            assertTrue(in.isFull());
            assertEquals(dump(g), dump(read));
            assertEquals("c", read.getCell(0, 0).getLetter());
            assertEquals(CellType.BLACK, read.getCell(4, 4).type);

            // play state: given and wrong marks come back onto the cells of the read grid
            g.getCell(1, 0).setGiven(true);
            g.getCell(0, 2).setWrong(true);
            out = new PacketBuffer(1000);
            // Only the play state is written now, and readUpdate applies it to the grid already
            // built by readGame.
            g.writeState(out, SaveMode.STATE);
            in = new PacketBuffer(out.toArray());
            assertTrue(read.readUpdate(in));
            assertTrue(in.isFull());
            // The full dump is compared only for crosswords; for word puzzles the test checks just
            // that the update reads and fills the buffer.
            if (type == PuzzleType.CROSSWORD) {
                assertEquals(dump(g), dump(read));
            }
        }
    }

    @Test
    public void savedToPreferencesLoadsBack() {
        MemoryPreferences.defaultStore();
        PuzzleGrid g = crossing(PuzzleType.WORD_PUZZLE);
        g.fillEmptyCellsBlack();
        // The grid goes out through the preference store and a newly built grid loads it back;
        // both words and every cell must match.
        g.saveToPreferences();
        PuzzleGrid loaded = grid(PuzzleType.WORD_PUZZLE);
        loaded.loadFromPreferences();
        assertEquals(2, loaded.getWords().size());
        assertEquals(dump(g), dump(loaded));
    }

    @Test
    public void cellsAlongLineFromTheFirstPoint() {
        PuzzleGrid g = grid(PuzzleType.WORD_SEARCH);
        // The arguments are two pixel points and a cell size of 20 by 25: (10,12) is cell (0,0)
        // and (90,12) is cell (4,0), so all five cells of row 0 come back in order.
        assertEquals(cells(g, 0, 0, 1, 0, 2, 0, 3, 0, 4, 0), g.cellsAlongLine(10, 12, 90, 12, 20, 25));
        // From (50,62), cell (2,2), back to (10,12): cells are listed from the first point, so the
        // diagonal runs (2,2), (1,1), (0,0).
        assertEquals(cells(g, 2, 2, 1, 1, 0, 0), g.cellsAlongLine(50, 62, 10, 12, 20, 25));
        // outside the grid is skipped; nothing past the second point is taken
        assertEquals(cells(g, 4, 0), g.cellsAlongLine(90, 12, 150, 12, 20, 25));
        // 39 pixels is still column 1, as 39 / 20 = 1, so the line stops at (1,0).
        assertEquals(cells(g, 0, 0, 1, 0), g.cellsAlongLine(10, 12, 39, 12, 20, 25));
    }

    private static List<Cell> cells(PuzzleGrid g, int... xy) {
        Cell[] c = new Cell[xy.length / 2];
        // Arguments come as x, y pairs; an odd last value is dropped by the integer division.
        for (int i = 0; i < c.length; i++) c[i] = g.getCell(xy[2 * i], xy[2 * i + 1]);
        return Arrays.asList(c);
    }

    @Test
    public void crosswordWordsOfOneOrientationAndClueNumberCompareEqual() {
        PuzzleGrid g = grid(PuzzleType.CROSSWORD);
        GridWord a = word(g, "cat", 0, 0, Orientation.HORIZONTAL), b = word(g, "dog", 0, 2, Orientation.HORIZONTAL);
        // Same orientation and equal clue numbers must compare as 0 both ways, although the words
        // and rows differ.
        a.clueNumber = b.clueNumber = -1;
        assertEquals(0, a.compareTo(b));
        assertEquals(0, b.compareTo(a));
    }

    @Test
    public void nearestSideOfThePointInItsCell() {
        PuzzleGrid g = grid(PuzzleType.WORD_PUZZLE);
        // With 20 by 20 cells, (47,16) lies in cell (2,0) at offset (7,16), 4 pixels from the
        // bottom edge, nearer than left 7, right 13 or top 16.
        assertEquals(Side.BOTTOM, g.nearestSide(47, 16, 20, 20));
        // (5,5) is 5 pixels from both the left and top edges; LEFT is the side expected for that
        // tie.
        assertEquals(Side.LEFT, g.nearestSide(5, 5, 20, 20));
        assertEquals(Side.TOP, g.nearestSide(15, 3, 20, 20));
        // (39,32) is offset (19,12) in cell (1,1), 1 pixel from the right edge.
        assertEquals(Side.RIGHT, g.nearestSide(39, 32, 20, 20));
    }
}
