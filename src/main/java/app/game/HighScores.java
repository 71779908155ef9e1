package app.game;

/** The high-score tables, one per level 0 to 9. */
public class HighScores {
	public static final int LEVELS = 10;
	private final HighScoreList[] lists = new HighScoreList[LEVELS];

	private HighScores() {
		for (int i = 0; i < LEVELS; i++) {
			lists[i] = new HighScoreList();
		}
	}

	public static HighScores create() {
		return new HighScores();
	}

	public HighScoreList[] getLists() {
		return lists;
	}

	public HighScoreList getList(int level) {
		return lists[level];
	}

	/**
	 * Counts a game played at the level and places its score, the game's time: lower is better, and
	 * an equal score goes below the older ones. Returns the place (0 is the best) or -1 when the
	 * score does not make the table.
	 */
	public int insert(int level, int score) {
		HighScoreList list = lists[level];
		list.setGamesCount(list.getGamesCount() + 1);
		HighScoreEntry[] entries = list.getEntries();
		int place = 0;
		while (place < entries.length && entries[place] != null && entries[place].score <= score) {
			place++;
		}
		if (place == entries.length) {
			return -1;
		}
		System.arraycopy(entries, place, entries, place + 1, entries.length - place - 1);
		list.addEntry(place, score, (int) (System.currentTimeMillis() / 1000));
		return place;
	}
}
