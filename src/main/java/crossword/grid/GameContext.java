package crossword.grid;

/**
 * The game a grid belongs to; every preference key of its grid and words starts with keyPrefix.
 */
public class GameContext {

	protected String keyPrefix;

	public GameContext(String keyPrefix) {
		this.keyPrefix = keyPrefix;
	}

	public String getKeyPrefix() {
		return keyPrefix;
	}
}
