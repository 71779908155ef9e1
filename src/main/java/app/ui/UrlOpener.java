package app.ui;

import core.Analytics;

/** Opens a web address outside the game, through the platform. */
public class UrlOpener {

	/** Opens url; source names the place in the game it was opened from, for the event log. */
	public static void open(String url, String source) {
		Analytics.Instance.getTracker().track(source, url);
		Analytics.Instance.openUrl(url);
	}
}
