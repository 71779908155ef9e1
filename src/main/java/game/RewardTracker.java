package game;

import app.settings.PreferenceManager;
import app.settings.PreferenceStore;

import java.util.ArrayList;

/**
 * Keeps the player's rewards in the default preference store: each bonus entry's progress, and the
 * last progress and counter recorded for each level.
 */
public class RewardTracker {
	private static RewardTracker instance;
	private final PreferenceStore store;

	private RewardTracker(PreferenceStore store) {
		this.store = store;
	}

	public static RewardTracker getInstance() {
		if (instance == null) {
			instance = new RewardTracker(PreferenceManager.getInstance().getDefaultStore());
		}
		return instance;
	}

	/** Gives each entry the progress stored for it. */
	public void register(ArrayList entries) {
		for (int i = 0; i < entries.size(); i++) {
			RewardEntry entry = (RewardEntry) entries.get(i);
			entry.progress = store.getInt("reward." + entry.id, entry.progress);
		}
	}

	public void update(String id, int progress) {
		store.putInt("reward." + id, progress);
		store.commit();
	}

	public static void recordProgress(int value, int level) {
		getInstance().update("level" + level + ".progress", value);
	}

	public static void recordCounter(int counter, int level) {
		getInstance().update("level" + level + ".counter", counter);
	}
}
