package crossword.grid;

import app.game.Origin;
import app.game.ProgressItem;
import app.locale.LocaleRegistry;
import app.settings.BaseSettingsPage;
import app.settings.PreferencesRow;
import app.settings.SettingsGroup;
import app.settings.SettingsPage;
import app.settings.SettingsValue;
import app.settings.SingleChoiceSetting;
import app.settings.SettingsPresets;
import app.ui.AppConfig;
import app.ui.LanguageManager;
import core.StringIds;

import java.util.ArrayList;

/**
 * The game a grid belongs to and its settings; every preference key of its grid and words starts
 * with keyPrefix. It keeps what all of a game's parameters share: the grid size, the word lengths,
 * the difficulty mode and the page the settings are shown on.
 */
public class GameContext extends BaseSettingsPage {

	// The app the game runs in, and whether its puzzles pay coins.
	public int appId = AppConfig.getActiveApp().id;
	public boolean rewardsOn = AppConfig.getActiveApp().currencyEnabled;

	protected SingleChoiceSetting categoryChoice;
	protected SettingsValue categorySetting;
	// The categories "Random" picks from, by name; the settings page that offers them fills it.
	protected ArrayList categoryNames = new ArrayList();
	// Grid side by target level.
	protected int[] targetGridSizes;

	private SettingsPage registeredPage;

	public GameContext(String keyPrefix) {
		super(keyPrefix);
	}

	@Override
	public SettingsPage createPage() {
		return registeredPage;
	}

	// Called first by a settings page of the game.
	protected void initSettingsPage(SettingsPage page, boolean withLanguage) {
		if (withLanguage) {
			SettingsGroup group = createGroup();
			group.addRow(LanguageManager.getInstance().buildCountryFlags(this));
			page.addGroup(group);
		}
	}

	protected void registerSettingsPage(SettingsPage page) {
		registeredPage = page;
	}

	protected void buildGeneralGroup(SettingsGroup group) {
		addGeneralRows(group, AppConfig.getActiveApp().id);
	}

	public void addGeneralRows(SettingsGroup group, int model) {
	}

	// The difficulty mode: chosen parameters (0) or the parameters of a target level (1).
	protected void addModeRows(SettingsGroup group) {
		SingleChoiceSetting modes = new SingleChoiceSetting();
		modes.addLabeledItem(StringIds.MODE_DEFAULT, "0");
		modes.addLabeledItem(StringIds.MODE_ALTERNATE, "1");
		group.addRow(new SettingsValue(StringIds.MODE, keyPrefix + "preferences.advancedMode", modes));
		group.addRow(new SettingsValue(StringIds.LEVEL, keyPrefix + "preferences.targetDifficulty", SettingsPresets.withNoneChoices));
	}

	// Further rows of the display group, before and after the background colour, and at its end.
	protected void addDisplayRows(SettingsGroup group) {
	}

	protected void addExtraDisplayRows(SettingsGroup group) {
	}

	protected void addFinalRows(SettingsGroup group) {
		group.addRow(new SettingsValue(StringIds.PREFERENCES, "", new PreferencesRow()));
		addInterfaceRow(group);
		addProfileRow(group);
	}

	// The board's mode, which is its difficulty mode.
	public int getBoardMode() {
		return difficultyMode();
	}

	protected int difficultyMode() {
		return Integer.parseInt(preferences.getString(keyPrefix + "preferences.advancedMode", "0"));
	}

	protected void setupAdvancedMode() {
		preferences.putText(keyPrefix + "preferences.advancedMode", "0");
	}

	protected void setupDefaultPreferences() {
		resetToDefaults();
		preferences.commit();
	}

	// Keys of older versions would be moved here; this version has none.
	protected void migratePreferences() {
	}

	// Language and grid size of new parameters: those of the given parameters, else the stored size.
	protected void applyCommonParams(PuzzleEntry puzzle, PuzzleEntry from) {
		puzzle.setLanguage(LocaleRegistry.getCurrent());
		int size = Integer.parseInt(preferences.getString(keyPrefix + "preferences.gridSize", "11"));
		puzzle.setWidth(from != null ? from.getWidth() : size);
		puzzle.setHeight(from != null ? from.getHeight() : size);
	}

	public void resetToDefaults() {
		preferences.putText(keyPrefix + "preferences.targetDifficulty", "1");
	}

	public void saveDefaultParams(Origin params) {
		preferences.putText(keyPrefix + "preferences.gridSize", Integer.toString(((PuzzleEntry) params).getWidth()));
	}

	public PuzzleEntry saveParams(PuzzleEntry entry) {
		preferences.putText(keyPrefix + "preferences.gridSize", Integer.toString(entry.getWidth()));
		return entry;
	}

	// The parameters of the game being played, read back by readCurrentGame.
	public void saveCurrentGame(Origin origin, ProgressItem game) {
		PuzzleEntry puzzle = (PuzzleEntry) origin;
		preferences.putIntValue(keyPrefix + "currentGame.width", puzzle.getWidth());
		preferences.putIntValue(keyPrefix + "currentGame.height", puzzle.getHeight());
		preferences.putIntValue(keyPrefix + "currentGame.minWordLength", puzzle.getMinWordLength());
		preferences.putIntValue(keyPrefix + "currentGame.maxWordLength", puzzle.getMaxWordLength());
	}

	protected void readCurrentGame(PuzzleEntry puzzle) {
		puzzle.setWidth(preferences.getIntWithDefault(keyPrefix + "currentGame.width", 11));
		puzzle.setHeight(preferences.getIntWithDefault(keyPrefix + "currentGame.height", 11));
		puzzle.setMinWordLength(preferences.getIntWithDefault(keyPrefix + "currentGame.minWordLength", -1));
		puzzle.setMaxWordLength(preferences.getIntWithDefault(keyPrefix + "currentGame.maxWordLength", -1));
	}

	// The number of words of the grid saved in the preferences; 0 when none is.
	public int getSavedGridSize() {
		return preferences.getIntWithDefault(keyPrefix + "grid.numOfGridWords", 0);
	}

	// The theme of the saved number puzzle.
	public String getSavedAnswer() {
		return preferences.getString(keyPrefix + "grid.theme", null);
	}
}
