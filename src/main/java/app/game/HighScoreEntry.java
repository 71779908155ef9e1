package app.game;

/** One place in a high-score table: the score and when it was made. */
public class HighScoreEntry {
	public final int score;
	public final When time;

	public HighScoreEntry(int score, int time) {
		this.score = score;
		this.time = new When(time);
	}

	/** Seconds since 1970, as the profile stores them. */
	public static class When {
		private final int value;

		When(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}
	}
}
