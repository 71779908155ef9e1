/*
 * Fills one level's table of ten best times, lower first, and checks the slot each insert returns
 * and that the entries array fetched earlier reflects later inserts.
 */
package app.game;

import static org.junit.Assert.*;

import org.junit.Test;

public class HighScoresTest {

    @Test
    public void placesTheFasterTimesFirstAndDropsThoseOffTheTable() {
        HighScores scores = HighScores.create();
        assertEquals(0, scores.insert(3, 80));
        assertEquals(0, scores.insert(3, 50));
        // An equal time goes below the older one.
        assertEquals(2, scores.insert(3, 80));
        for (int i = 0; i < 7; i++) {
            scores.insert(3, 60);
        }
        HighScoreEntry[] entries = scores.getList(3).getEntries();
        assertEquals(50, entries[0].score);
        assertEquals(80, entries[9].score);
        assertEquals(-1, scores.insert(3, 90));
        // Slot 8 of 50, 60 ×7, 80, 80 pushes the last 80 off, and the games count of 12 includes
        // the refused 90.
        assertEquals(8, scores.insert(3, 75));
        assertEquals(75, entries[8].score);
        assertEquals(80, entries[9].score);
        assertEquals(12, scores.getList(3).getGamesCount());
        assertEquals(0, scores.getList(4).getGamesCount());
    }
}
