/*
 * Builds the themed packs app (QZ) with a crossword profile, game view and preferences page, then
 * checks that a category picked on the page becomes the category of the next new game. The app
 * choice is global state, so it is set at the start and put back to crossword at the end.
 */
package a8;

import static org.junit.Assert.*;

import app.puzzle.SavedPuzzle;
import app.puzzle.WordSearchSettings;
import app.settings.MemoryPreferences;
import app.ui.AppConfig;
import core.Analytics;
import crossword.grid.PuzzleType;
import game.view.Navigator;
import org.junit.Test;

/** The preferences page as the settings page's row opens it over the game. */
public class PreferencesPageTest {
	@Test
	public void aCategoryPickInTheThemedPacksAppIsTheCategoryOfTheGamesNextNewGame() {
		Analytics.Instance = new Analytics();
		MemoryPreferences.defaultStore();
		// Only with the QZ app active are the category options expected to be editable.
		AppConfig.setActiveApp(AppConfig.getSettings("QZ"));
		WordSearchSettings settings = new WordSearchSettings("crossword.", PuzzleType.WORD_PUZZLE);
		CrosswordProfile profile = new CrosswordProfile(settings);
		profile.runPostInit();
		CrosswordGameView view = new CrosswordGameView(profile);
		Navigator.instance.setMainView(view);
		PuzzlePreferencesPage page = new PuzzlePreferencesPage(view);
		// the categories can be changed in the app whose id is 2
		assertFalse(new PuzzleOptions(PreferencesPage.categoryPref, PreferencesPage.themePref, (WordSearchSettings) page.getPanel()).isReadOnly());
		// The pick is exclusive, so selecting entry 2 is expected to deselect entry 0.
		PreferencesPage.categoryPref.select(2);
		assertTrue(PreferencesPage.categoryPref.isSelected(2));
		assertFalse(PreferencesPage.categoryPref.isSelected(0));
		// Building a new session reads the current pick; entry 2 is expected to carry the name
		// Food.
		assertEquals("Food", ((SavedPuzzle) profile.createSessionFor(false)).getCategory());
		// This restores the app for the tests that run after this one.
		AppConfig.setActiveApp(AppConfig.getSettings("crossword"));
	}
}
