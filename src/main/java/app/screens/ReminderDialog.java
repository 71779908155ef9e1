package app.screens;

import app.settings.PreferenceManager;
import app.settings.PreferenceStore;
import app.settings.ReminderPrompt;
import app.settings.TransactionLog;
import core.Analytics;
import core.StringIds;
import dialog.ButtonDialog;
import dialogs.DialogBase;
import game.view.AppContext;

/**
 * The reminder to rate the game: once it is due, a dialog over the current screen offers to open
 * the store's page, to be reminded later (the prompt is postponed) or never again.
 */
public class ReminderDialog {
	private static final String STORE_URL = "http://appstore.com/sampledeveloper";

	public static void showIfDue() {
		final PreferenceStore prefs = PreferenceManager.getInstance().getDefaultStore();
		// The rating prompt keeps its keys bare, which shouldShow reads under the empty type.
		if (!ReminderPrompt.shouldShow("", prefs)) {
			return;
		}
		final ReminderPrompt prompt = new ReminderPrompt("Rate", "rate", STORE_URL, StringIds.REMINDER_TEXT, 0, new TransactionLog() {
			@Override
			public void execute() {
				Analytics.Instance.openUrl(STORE_URL);
			}
		}, prefs);
		if (!prompt.isDue(prefs)) {
			return;
		}
		ButtonDialog dialog = new ButtonDialog(AppContext.NavigatorInstance.getCurrent(), 3, true, false, new DialogBase.ButtonListener() {
			@Override
			public void onButtonClick(int index) {
				if (index == 0) {
					prompt.accept(prefs);
				} else if (index == 1) {
					prompt.postpone(prefs);
				} else {
					prompt.dismiss(prefs);
				}
			}
		});
		dialog.setMessage(prompt.getMessage());
		dialog.addButton(0, StringIds.REMINDER_ACCEPT);
		dialog.addButton(1, StringIds.REMINDER_LATER);
		dialog.addButton(2, StringIds.NEVER);
		AppContext.NavigatorInstance.showDialog(dialog);
	}
}
