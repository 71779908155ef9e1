package config;

/** Set while the game's progress is being updated; the main view then holds back its prompts. */
public final class ProgressUpdate {
	public static boolean active;

	private ProgressUpdate() {
	}
}
