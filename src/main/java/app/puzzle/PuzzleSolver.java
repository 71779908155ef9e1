package app.puzzle;

import app.settings.PreferenceStore;

import java.util.Random;

import crossword.grid.Cell;
import crossword.grid.GridWord;
import crossword.grid.PuzzleGrid;
import crossword.grid.PuzzleType;

/**
 * Helpers for revealing hint letters and pairing filled-in words.
 */
public abstract class PuzzleSolver {
  /**
   * One generator shared by all calls picks the starting word and cell for hints.
   */
  private static Random random = new Random();

  /**
   * A null word, as for a cell lying in one direction only, is ignored; validated is set only when
   * every cell is revealed.
   */
  private static void markComplete(GridWord word, PreferenceStore store, PuzzleType type) {
    if (word == null) {
      return;
    }

    // A word is complete only once every cell is revealed.
    for (Cell cell : word.cells) {
      if (!cell.isGiven()) {
        return;
      }
    }

    word.validated = true;

    if (store != null) {
      word.saveState(store, true);
    }
  }

  /**
   * Pairs every filled-in word with an unclaimed word of the same length whose answers match it.
   *
   * @param grid the grid whose words are paired
   * @param store the PreferenceStore to save to, or null to skip saving
   * @param type the puzzle type
   * @return number of pairs made
   */
  public static int pairDuplicates(PuzzleGrid grid, PreferenceStore store, PuzzleType type) {
    int changed = 0;

    // Words that already point at a partner are skipped; placedAtWord lets a word be claimed as
    // partner at most once.
    for (GridWord word : grid.getWords()) {
      if (word.placedOnWord != null) {
        continue;
      }

      // Only words whose cells are all entered or revealed are paired.
      boolean filled = false;
      // filled turns true only when the last cell is reached without a break, so a word with no
      // cells is never paired.
      for (int i = 0; i < word.cells.length; ++i) {
        if (word.cells[i].getValue() == -1 && !word.cells[i].isGiven()) {
          break;
        }

        if (i == word.cells.length - 1) {
          filled = true;
        }
      }

      if (!filled) {
        continue;
      }

      boolean found = false;

      // Look for an unclaimed word of the same length whose answers match this word.
      for (GridWord other : grid.getWords()) {
        if (other.placedAtWord != null) {
          continue;
        }

        if (word.cells.length != other.cells.length) {
          continue;
        }

        for (int i = 0; i < other.cells.length; ++i) {
          // Revealed cells compare answers, other cells compare the entered letter.
          if (word.cells[i].isGiven()) {
            if (word.cells[i].getAnswer() != other.cells[i].getAnswer()) {
              break;
            }
          } else if (word.cells[i].getValue() != other.cells[i].getAnswer()) {
            break;
          }

          // All cells matched: pair the words.
          if (i == other.cells.length - 1) {
            word.placedOnWord = other;
            other.placedAtWord = word;
            found = true;

            ++changed;

            if (store != null) {
              word.saveState(store, false);
              other.saveState(store, true);
            }

            break;
          }
        }

        if (found) {
          break;
        }
      }
    }

    return changed;
  }

  /**
   * Reveals one cell. Returns the pair count when saving, -1 when saving but nothing paired, and 0
   * without a store or candidate. The grid needs at least one word and each word at least one
   * cell, or nextInt throws.
   */
  public static int revealHint(
      SavedPuzzle puzzle, PuzzleGrid grid, PreferenceStore store, PuzzleType type) {
    // Zero or negative targets are raised to 1.
    int target = Math.max(1, puzzle.getTargetMatches());
    int bestCount = 0;

    Cell bestCell = null;
    GridWord bestWord = null;
    boolean bestCopied = false;
    // Set until the first candidate that is neither copied nor fully crossed is taken.
    boolean firstUncopied = true;
    // Cleared once a cell with exactly the target match count is found.
    boolean defaulting = true;

    // Recently revealed letters.
    String recent = grid.getStatusText();

    // Start at a random word and wrap around.
    int startedAt = random.nextInt(grid.getWords().size());
    int index = startedAt;

    // Visits each word once from startedAt, e.g. 5 words from 3: 3, 4, 0, 1, 2; stops early once
    // defaulting clears.
    for (boolean first = true;
        (first || index != startedAt) && defaulting;
        ++index, index %= grid.getWords().size()) {
      first = false;
      GridWord word = grid.getWords().get(index);
      if (word.placedOnWord != null) {
        continue;
      }

      // Start at a random cell of the word and wrap around.
      int cellIndex = random.nextInt(word.cells.length);
      int cellStart = cellIndex;

      for (boolean firstCell = true; firstCell || cellStart != cellIndex; ++cellIndex, cellIndex %= word.cells.length) {
        firstCell = false;
        Cell cell = word.cells[cellIndex];

        // Only cells that are neither entered nor revealed are candidates.
        if (cell.getValue() != -1 || cell.isGiven()) {
          continue;
        }

        boolean copied = recent.contains(cell.getLetter());

        // The first candidate is a fallback; an uncopied cell replaces a copied fallback.
        if (bestWord == null || (bestCopied && !copied)) {
          bestWord = word;
          bestCell = cell;
          bestCopied = copied;
        }

        // Letters already among the recent reveals are not scored.
        if (copied) {
          continue;
        }

        // Score only cells that belong to at most one word.
        if (cell.getVertical() == null || cell.getHorizontal() == null) {
          if (firstUncopied) {
            bestWord = word;
            bestCell = cell;
            firstUncopied = false;
          }

          // Count words of the same length sharing this cell's answer at the same position.
          int count = 1;
          for (int i = 0; i < grid.getWords().size(); ++i) {
            GridWord other = grid.getWords().get(i);

            if (word == other) {
              continue;
            }

            if (word.cells.length == other.cells.length
                && word.cells[cellIndex].getAnswer() == other.cells[cellIndex].getAnswer()) {
              ++count;
            }
          }

          // Move the best count towards the target.
          boolean shifted =
              bestCount > target && count < bestCount
                  || bestCount < target && count > bestCount;

          if (shifted) {
            bestCount = count;

            bestWord = word;
            bestCell = cell;

            // Exact match of the target ends the search.
            if (count == target) {
              defaulting = false;
              // Leaves only the cell loop; the word loop stops through defaulting.
              break;
            }
          }
        }
      }
    }

    if (bestCell != null) {
      int changed = 0;

      bestCell.setGiven(true);

      // Keep the last three revealed letters.
      String newText = "";
      if (recent.length() < 3) {
        newText += recent + bestCell.getLetter();
      } else {
        // E.g. "ABC" plus D gives "BCD"; longer text is also cut to three.
        newText = recent.substring(1, 3) + bestCell.getLetter();
      }
      grid.setStatusText(newText);

      // Pair duplicates only when saving.
      if (store != null) {
        changed = pairDuplicates(grid, store, type);
      }

      markComplete(bestCell.getHorizontal(), store, type);
      markComplete(bestCell.getVertical(), store, type);

      if (store != null) {
        bestWord.saveState(store, true);

        // Number of pairs made, or -1 if none.
        if (changed != 0) {
          return changed;
        } else {
          return -1;
        }
      } else {
        return 0;
      }
    }

    // No cell could be revealed.
    return 0;
  }
}
