package app.screens;

import app.game.Origin;
import app.settings.SettingsGroup;
import app.settings.SettingsPage;

/**
 * A game's settings as the program asks for them: its preferences set up on first start, the rows
 * of its settings page, and the parameters of the game played and of a new game.
 */
public interface SettingsProvider {

	void initPreferences();

	void addQuickSettingsRows(SettingsGroup group, int model);

	String[] targetDifficultyLabels();

	Origin currentGameParams();

	String describeSettings();

	Origin newGameParams(boolean useGameParams);

	SettingsPage settingsPage();
}
