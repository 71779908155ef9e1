package a8;

import app.game.Origin;
import app.puzzle.SavedPuzzle;
import app.puzzle.WordSearchSettings;
import app.settings.PersistentSettings;
import app.settings.SettingsGroup;
import app.settings.SettingsPage;

/**
 * The player's profile in the crossword game: the current game's fields under the game's key
 * prefix, whose parameters the game's settings keep.
 */
public class CrosswordProfile extends PersistentSettings {
	private final WordSearchSettings settings;

	public CrosswordProfile(WordSearchSettings settings) {
		super(settings.getKeyPrefix());
		this.settings = settings;
		// The profile's rows on the settings page: Don't confirm hints with the general rows, then
		// the privacy group.
		SettingsPage page = settings.createPage();
		populateSettings((SettingsGroup) page.getGroups().get(1));
		addPrivacyItems(page);
	}

	public WordSearchSettings getSettings() {
		return settings;
	}

	// The game's preferences are set up on the first start and migrated on later ones.
	@Override
	public void runPostInit() {
		settings.initPreferences();
	}

	@Override
	public void refreshData() {
		loadHighScores();
	}

	// The symbol sizes follow the screen.
	@Override
	public void refreshCache() {
		settings.updateSymbolSizes();
	}

	// The game played, with its parameters, language and layout as saved.
	@Override
	public Origin createSession() {
		SavedPuzzle params = settings.currentGameParams();
		loadGameLanguage(params);
		params.setMode(Origin.SAVED);
		params.setSaved(true);
		return params;
	}

	// A new game's parameters from the settings; the tutorial's (overlay) from the default ones.
	@Override
	public Origin createSessionFor(boolean overlay) {
		return settings.newGameParams(overlay);
	}

	@Override
	public SettingsPage createPage() {
		return settings.createPage();
	}
}
