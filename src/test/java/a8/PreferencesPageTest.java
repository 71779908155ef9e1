package a8;

import static org.junit.Assert.*;

import app.puzzle.WordSearchSettings;
import app.screens.PreferencesForm;
import app.settings.MemoryPreferences;
import app.settings.PreferenceStore;
import core.Analytics;
import crossword.grid.PuzzleType;
import org.junit.Test;
import preferences.PlayerReward;

/** The preferences page's groups as createPreferencesPage joins them. */
public class PreferencesPageTest {
	@Test
	public void puzzleTypePickIsStoredAndBringsTheThemesGroupCategoriesKeepSeveralPicks() {
		Analytics.Instance = new Analytics();
		PreferenceStore store = MemoryPreferences.defaultStore();
		WordSearchSettings panel = new WordSearchSettings(null, PuzzleType.WORD_PUZZLE);
		PreferencesForm form = PreferencesPage.createPreferencesPage(panel, "t", "d", "s");
		PlayerReward categories = form.getDetailPreference();
		categories.select(1);
		categories.select(3);
		categories.select(0);
		assertEquals("2,4", store.getString("preferences.categoryName", null));
		PlayerReward type = form.getMainPreference();
		assertTrue(type.isSelected(0));
		type.select(1);
		assertEquals("3", store.getString("preferences.gridGameType", null));
		assertEquals(PuzzleType.NUMBER_PUZZLE, panel.currentGridGameType());
		PlayerReward themes = (PlayerReward) type.getOnChangeListener().getDefaultFont();
		assertNotSame(categories, themes);
		assertTrue(themes.isReadOnly());
		assertTrue(type.getOnChangeListener().isReadOnly());
	}
}
