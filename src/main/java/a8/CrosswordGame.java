package a8;

import app.game.PlayerReward;
import app.game.SaveMode;
import app.puzzle.PuzzleListener;
import app.puzzle.PuzzleScreen;
import app.puzzle.SavedPuzzle;
import app.puzzle.WordSearchSettings;
import app.settings.PacketBuffer;
import app.settings.PersistentSettings;
import core.StringIds;
import crossword.grid.GridWord;
import crossword.grid.PuzzleGrid;

/**
 * A crossword game: its puzzle, the words placed (progress) of the words in it (maximum), the
 * coins it pays and its clock, which runs a second a tick until every word is solved.
 */
public class CrosswordGame extends PlayerReward {
	private final PuzzleScreen puzzle;

	public CrosswordGame(PersistentSettings profile, SavedPuzzle params, WordSearchSettings settings, PuzzleListener listener) {
		super(profile, params);
		puzzle = new PuzzleScreen(params.getType(), settings, params, listener, this);
	}

	public PuzzleScreen getPuzzle() {
		return puzzle;
	}

	public boolean isPuzzleSolved() {
		PuzzleGrid grid = puzzle.getGrid();
		if (grid == null) {
			return false;
		}
		for (GridWord word : grid.getWords()) {
			if (!word.validated) {
				return false;
			}
		}
		return true;
	}

	@Override
	public void onTick() {
		if (isUnlocked() || isClosed() || puzzle.getGrid() == null) {
			return;
		}
		if (isPuzzleSolved()) {
			puzzle.getGrid().setLocked(true);
			setOwned(true);
			setProgress(getMaximum());
		} else {
			incrementCounter();
		}
	}

	@Override
	public int getScore() {
		return puzzle.getScore();
	}

	@Override
	public int getProgressLabel() {
		return StringIds.WORDS_PLACED;
	}

	@Override
	public int getMaximumLabel() {
		return StringIds.WORDS;
	}

	@Override
	public boolean isCompletable() {
		return true;
	}

	@Override
	public boolean isPurchasable() {
		return false;
	}

	// Coins a word pays; a solved puzzle pays its score on top.
	@Override
	public int getRequiredAmount() {
		return puzzle.getHintMultiplier();
	}

	@Override
	public int getBonusLimit() {
		return puzzle.getScore();
	}

	// The play state: the grid's word links and marks, then the puzzle's.
	@Override
	public void writeExtra(PacketBuffer buffer) {
		puzzle.getGrid().writeState(buffer, SaveMode.STATE);
		puzzle.saveState(buffer);
	}

	@Override
	public boolean readExtra(PacketBuffer buffer) {
		return puzzle.getGrid().readUpdate(buffer) && puzzle.restoreState(buffer);
	}
}
