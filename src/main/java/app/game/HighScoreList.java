package app.game;

/** The high scores of one level, best first, and how many games of it were played. */
public class HighScoreList {
	public static final int SIZE = 10;
	private final HighScoreEntry[] entries = new HighScoreEntry[SIZE];
	private int gamesCount;

	/** Puts an entry at a place, as the profile reads them back. */
	public void addEntry(int index, int score, int time) {
		entries[index] = new HighScoreEntry(score, time);
	}

	/** Best first; the places not reached yet are null. */
	public HighScoreEntry[] getEntries() {
		return entries;
	}

	public int getGamesCount() {
		return gamesCount;
	}

	public void setGamesCount(int gamesCount) {
		this.gamesCount = gamesCount;
	}

	/** The best score, 0 while there is none. */
	public int getAmount() {
		return entries[0] == null ? 0 : entries[0].score;
	}
}
