package crossword.grid;

import app.game.PackEventListener;
import app.game.PlayerReward;
import app.game.ProgressItem;
import app.game.TierTables;
import app.locale.LocaleRegistry;
import app.puzzle.SavedPuzzle;
import app.puzzle.WordSearchSettings;
import app.settings.PacketBuffer;
import app.settings.PreferenceManager;
import app.settings.PreferenceStore;
import core.Analytics;
import core.StringIds;
import game.view.AppContext;
import text.Alphabet;

/**
 * A puzzle being played: its grid, the store its play state is saved to as it changes, the game
 * (reward) that books its coins, progress and time, and the values its score is worked out from.
 * Subclasses hold the rules of one kind of puzzle.
 */
public abstract class PuzzleBase {

	protected PuzzleGrid grid;
	// The grid shown, the one being played.
	protected PuzzleGrid board;
	protected PreferenceStore store;
	protected GameContext options;
	protected PlayerReward reward;
	protected Alphabet alphabet;
	protected int rows, columns;
	protected int level;
	// Words placed or solved.
	protected int score;
	// Words in the puzzle, which its score is worked out from.
	protected int baseValue;
	// Coins earned by the last check.
	protected int earnedPoints;

	public PuzzleBase(WordSearchSettings options, SavedPuzzle settings, PlayerReward reward) {
		this.options = options;
		this.reward = reward;
		store = PreferenceManager.getInstance().getDefaultStore();
		alphabet = LocaleRegistry.getInstance().getLanguage(settings.getLanguage()).getAlphabet();
		columns = settings.getWidth();
		rows = settings.getHeight();
		level = reward.getLevel();
	}

	public PuzzleGrid getGrid() {
		return grid;
	}

	public int getLevel() {
		return level;
	}

	// A locked grid takes no more moves.
	public boolean isLocked() {
		return grid != null && grid.isLocked();
	}

	/**
	 * A new grid is the game's: its size, level and words are taken, and the game keeps the grid as
	 * the one its progress counts against.
	 */
	protected void onGridLoaded(PuzzleGrid grid, int wordCount) {
		board = grid;
		rows = grid.getRows();
		columns = grid.getColumns();
		level = grid.getLevel();
		baseValue = wordCount;
		reward.setReward(grid, wordCount);
	}

	protected void setWordCount(int count) {
		reward.setMaximum(count);
	}

	protected void setScore(int score) {
		this.score = score;
		reward.setProgress(score);
	}

	// Points added to (or, negative, taken from) the game's time; scaled by the level when asked.
	protected void addPoints(int amount, boolean scaled) {
		reward.applyProgress(amount, scaled);
	}

	protected double computeFactor(int value, double factor) {
		return reward.scaleValue(value, factor);
	}

	protected int computeHints(int amount) {
		return reward.scaleByMultiplier(amount);
	}

	protected int computeLimit(int amount, int factor) {
		return TierTables.scaleHints(amount * factor, 0);
	}

	protected int scaledValue(int value) {
		return TierTables.scaleHints(value, 0);
	}

	// The player moved: the game is started.
	protected void notifyChanged() {
		reward.setActive(true);
		requestRedraw(false);
	}

	protected void refreshWords() {
		requestRedraw(false);
	}

	protected void refreshCells() {
		requestRedraw(false);
	}

	// The screen is drawn again from the puzzle; all lays it out again first.
	protected void requestRedraw(boolean all) {
		if (all) {
			AppContext.NavigatorInstance.refreshScreen();
		}
	}

	// A short message with the amount a step cost or brought; key names the step for the log.
	protected void showMessage(int amount, String key) {
		Analytics.Instance.getLogger().logEvent(key, Integer.toString(amount));
		AppContext.NavigatorInstance.showMessage(Integer.toString(amount) + " " + Analytics.Instance.getString(StringIds.COINS));
	}

	public void addInfoEntries(PackEventListener messages) {
		messages.onEventWithData(StringIds.LEVEL, Integer.toString(level), level);
	}

	protected StringBuilder buildShareText(int flags) {
		StringBuilder sb = new StringBuilder(Analytics.Instance.getString(getTitleStringId()));
		ProgressItem.appendLabelValue(sb, StringIds.LEVEL, level, true);
		ProgressItem.appendLabelValue(sb, StringIds.SCORE, getScore(), true);
		return sb;
	}

	// Written after the grid's own state: the placed count and the coins of the last check.
	public void saveState(PacketBuffer stream) {
		stream.writeInt(score);
		stream.writeInt(earnedPoints);
	}

	// False when the stream holds no puzzle state.
	public boolean restoreState(PacketBuffer stream) {
		if (stream.isFull()) {
			return false;
		}
		score = stream.readInt();
		earnedPoints = stream.readInt();
		return true;
	}

	// The extras written after a grid's game data; a word puzzle has none.
	public void loadState(PacketBuffer stream) {
	}

	// Before the solution is shown; subclasses place the words.
	public void validateWords() {
	}

	public void onReset(boolean interactive) {
		requestRedraw(true);
	}

	public abstract void giveExtraHint(int cost);

	public abstract int getTitleResId();

	public abstract int getSubtitleResId();

	public abstract int getTitleStringId();

	public abstract void applyValidationPenalty(int severity);

	public abstract void applyFailPenalty(int severity);

	public abstract void resetPuzzle();

	public abstract void refreshCompleted();

	public abstract void clearSelectedWord();

	public abstract void clearSelection();

	public abstract int getMaxSteps();

	public abstract int getMaxHints();

	public abstract int getPreferredWidth();

	public abstract PuzzleEntry getSettings();

	public abstract boolean hasFilledWords();

	public abstract boolean hasUnfinishedWords();

	public abstract int getHintCost(GridWord word);

	public abstract PuzzleType getPuzzleType();

	public abstract String getAnswerString();

	public abstract int getPenaltyAmount();

	public abstract boolean completeAllWords();

	public abstract GridWord getActiveWord();

	public abstract boolean tryAutoFill();

	public abstract int getWordConflictState();

	public abstract void setBoard(PuzzleGrid grid);

	public abstract void markWordSolved(boolean purge);

	public abstract void onSetInteractive(boolean interactive);

	public abstract int checkAnswers(boolean newOnly, boolean acceptPartial);

	public abstract int getHintMultiplier();

	public abstract int getScore();
}
