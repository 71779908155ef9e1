/*
 * Exercises PuzzleSolver's hints and duplicate pairing on small grids built by the grid test's
 * helpers, then round-trips a SavedPuzzle through a PacketBuffer. Hints are checked by their
 * return values and by their effects: validation, pairing, stored given-letter flags and the
 * status text.
 */
package app.puzzle;

import static crossword.grid.PuzzleGridTest.grid;
import static crossword.grid.PuzzleGridTest.word;
import static org.junit.Assert.*;

import app.settings.MemoryPreferences;
import app.settings.PacketBuffer;
import app.settings.PreferenceStore;
import crossword.grid.Cell;
import crossword.grid.GridWord;
import crossword.grid.Orientation;
import crossword.grid.PuzzleGrid;
import crossword.grid.PuzzleType;
import org.junit.Test;

public class PuzzleSolverTest {

    private static final PuzzleType TYPE = PuzzleType.WORD_PUZZLE;

    @Test
    public void revealHintRevealsOneCellAtATime() {
        PuzzleGrid g = grid(TYPE);
        GridWord cat = word(g, "cat", 0, 0, Orientation.HORIZONTAL);
        SavedPuzzle puzzle = new SavedPuzzle(TYPE);
        PreferenceStore store = new MemoryPreferences();

        // the word fills up with the third hint, pairs with itself and is complete
        assertEquals(-1, PuzzleSolver.revealHint(puzzle, g, store, TYPE));
        // A null preference store is accepted, and after this middle hint the word is still not
        // validated.
        assertEquals(0, PuzzleSolver.revealHint(puzzle, g, null, TYPE));
        assertFalse(cat.validated);
        assertEquals(1, PuzzleSolver.revealHint(puzzle, g, store, TYPE));
        assertTrue(cat.validated);
        assertSame(cat, cat.placedOnWord);
        // One flag per cell of the three-letter word, all set once the third hint is given.
        assertEquals("111", store.getString("test.gridWord.0.givenLetters", null));
        String shown = g.getStatusText();
        assertEquals(3, shown.length());
        for (Cell c : cat.cells) {
            assertTrue(c.isGiven());
            assertTrue(shown.contains(c.getLetter()));
        }
        // A fully given word yields no further hint and leaves the status text unchanged.
        assertEquals(0, PuzzleSolver.revealHint(puzzle, g, store, TYPE));
        assertEquals(shown, g.getStatusText());
    }

    @Test
    public void pairDuplicatesMatchesEnteredLettersWithAnswers() {
        PuzzleGrid g = grid(TYPE);
        GridWord first = word(g, "cat", 0, 0, Orientation.HORIZONTAL);
        GridWord second = word(g, "cat", 0, 2, Orientation.HORIZONTAL);
        GridWord third = word(g, "dog", 0, 4, Orientation.HORIZONTAL);
        enter(second, "cat");
        enter(third, "dot");

        // Only the second word's typed "cat" matches an answer, so one pair forms, while "dot"
        // against "dog" stays unpaired.
        assertEquals(1, PuzzleSolver.pairDuplicates(g, null, TYPE));
        assertSame(first, second.placedOnWord);
        assertSame(second, first.placedAtWord);
        assertNull(third.placedOnWord);
        // Words already paired are not counted again.
        assertEquals(0, PuzzleSolver.pairDuplicates(g, null, TYPE));
    }

    private static void enter(GridWord w, String letters) {
        for (int i = 0; i < letters.length(); i++) {
            char c = letters.charAt(i);
            // Each cell gets the letter's index in the puzzle language's alphabet, together with
            // the letter itself.
            w.cells[i].setValue(w.puzzle.getLanguage().getAlphabet().indexOf(c), c);
        }
    }

    @Test
    public void savedPuzzleStateReadsBack() {
        SavedPuzzle p = new SavedPuzzle(PuzzleType.NUMBER_PUZZLE);
        p.setLanguage("fr");
        p.setSize(4);
        p.setSelectedIndex(9);
        p.setErrors(2);
        p.setSolution("12");
        PacketBuffer out = new PacketBuffer(200);
        p.writeState(out);

        SavedPuzzle read = new SavedPuzzle(PuzzleType.NUMBER_PUZZLE);
        PacketBuffer in = new PacketBuffer(out.toArray());
        read.readState(in);
        assertTrue(in.isFull());
        // The copies are equal although the solution came back null, so the solution is left out
        // of both the written state and equality, while the error count is part of both.
        assertEquals(p, read);
        assertEquals("fr", read.getLanguage());
        assertEquals(4, read.getSize());
        assertNull(read.getSolution());
        read.setErrors(3);
        assertNotEquals(p, read);
    }
}
