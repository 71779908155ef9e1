package app;

import app.settings.PreferenceManager;
import core.Analytics;
import core.FilePreferences;

/** The program's start: what the host calls once its platform is set. */
public final class Start {

	public static void start() {
		PreferenceManager.getInstance().setFactory(new FilePreferences(Analytics.dataFolder()));
	}
}
