/*
 * Reminder prompt for one type. The constructor records when it first ran, isDue turns true one
 * day after that, and accept or dismiss set a flag that makes shouldShow return false. All keys
 * share one prefix, made of the global page prefix plus the type and "_"; "Rate" uses the global
 * prefix alone.
 */
package app.settings;

import core.Analytics;
import core.StringIds;

public class ReminderPrompt {

	private String keyPrefix;
	private String actionName;
	private String actionUrl;
	private int messageId;
	private int suffixId;
	private TransactionLog action;
	private long firstLaunch;
	
	public ReminderPrompt(String type, String actionName, String actionUrl, int messageId, int suffixId, TransactionLog action, PreferenceStore preferences) {
		this.actionName = actionName;
		this.actionUrl = actionUrl;
		this.messageId = messageId;
		this.suffixId = suffixId;
		this.action = action;

		// Example: a global prefix of "" and the type "Share" give the key
		// "Share_date_firstlaunch".
		this.keyPrefix = BaseSettingsPage.getPrefix() + (type.equals("Rate") ? "" : type + "_");

		firstLaunch = preferences.getLong(keyPrefix + "date_firstlaunch", 0);
		// A stored 0 and a missing key both mean a first run, so the current time is recorded.
		if (firstLaunch == 0) {
			firstLaunch = System.currentTimeMillis();
			preferences.putTime(keyPrefix + "date_firstlaunch", firstLaunch);
		}
	}
	
	public static boolean shouldShow(String type, PreferenceStore preferences) {
		// The keys the constructor writes: the global prefix, bare for "Rate" (or an empty type).
		String keyPrefix = BaseSettingsPage.getPrefix() + (type.equals("") || type.equals("Rate") ? "" : type + "_");
		return !preferences.getBoolean(keyPrefix + "dont_show_again", false);
	}

	public boolean isDue(PreferenceStore preferences) {
		// 24 * 60 * 1000 * 60 is 86,400,000 ms, or one day.
		long interval = 24 * 60 * 1000 * 60;
		if (System.currentTimeMillis() >= firstLaunch + interval) {
			return true;
		}

		return false;
	}

	public void postpone(PreferenceStore preferences) {
		long interval = 24 * 60 * 1000 * 60;
		// Writes a time one day ahead into the first-launch key but leaves this object's
		// firstLaunch unchanged. A prompt built afterwards becomes due two days after this call.
		preferences.putTime(keyPrefix + "date_firstlaunch", System.currentTimeMillis() + interval);
		preferences.commit();
	}

	public void accept(PreferenceStore preferences) {
		Analytics.Instance.tracker().trackAction(actionName, actionUrl);
		action.execute();
		// The flag is set only after the action returns, so if execute throws, shouldShow still
		// returns true.
		preferences.putBoolean(keyPrefix + "dont_show_again", true);
	}

	public void dismiss(PreferenceStore preferences) {
		preferences.putBoolean(keyPrefix + "dont_show_again", true);
	}

	public String getActionUrl() {
		return actionUrl;
	}

	public String getMessage() {
		// suffixId is the id of a string appended to the message; 0 means no suffix.
		if (suffixId == 0) return Analytics.Instance.getString(messageId);
		if (suffixId == StringIds.EMPHASIZED_SUFFIX) return Analytics.Instance.getString(messageId) + ". " + Analytics.Instance.getString(suffixId) + "!";

		return Analytics.Instance.getString(messageId) + " " + Analytics.Instance.getString(suffixId);
	}

}
