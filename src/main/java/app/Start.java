package app;

import a8.CrosswordGameView;
import a8.CrosswordProfile;
import app.game.PurchaseManager;
import app.puzzle.WordSearchSettings;
import app.screens.RecoverStorageScreen;
import app.screens.RecoverableGames;
import app.screens.ReminderDialog;
import app.settings.PreferenceManager;
import app.ui.LanguageManager;
import core.Analytics;
import core.FilePreferences;
import crossword.grid.PuzzleType;
import game.storage.GameStorageManager;
import game.view.Navigator;
import host.HostCallbacks;

/** The program's start: what the host calls once its platform is set. */
public final class Start {

	public static void start() {
		PreferenceManager.getInstance().setFactory(new FilePreferences(Analytics.dataFolder()));
		CrosswordProfile profile = new CrosswordProfile(new WordSearchSettings("crossword.", PuzzleType.WORD_PUZZLE));
		profile.runPostInit();
		LanguageManager.getInstance().initSettings();
		CrosswordGameView view = new CrosswordGameView(profile);
		GameStorageManager storage = new GameStorageManager();
		RecoverStorageScreen.registerSection(new RecoverableGames(storage));
		view.setupViews(new HostCallbacks(storage), 0);
		Navigator.instance.setMainView(view);
		Navigator.instance.goHome();
		ReminderDialog.showIfDue();
		// As a device's host does once its store connects: unacknowledged purchases are sent again
		// and the store is asked for what the player owns.
		PurchaseManager.getInstance().restorePurchases(false);
	}
}
