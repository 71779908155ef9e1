/*
 * Checks settings rows, choice sources, the country list, the start-up path, the category row, the
 * reminder prompt and stored viewed messages against the in-memory preference store. Each test
 * gets the default store and makes the home view current, so a row change can be seen marking it
 * modified. The start-up test restores the factory and the language and country fields it changes.
 */
package app.settings;

import static org.junit.Assert.*;

import a8.CrosswordProfile;
import app.Start;
import app.puzzle.WordSearchSettings;
import app.ui.AppConfig;
import app.ui.LanguageManager;
import app.ui.LocaleUtils;
import core.Analytics;
import crossword.grid.PuzzleType;
import game.view.Navigator;
import game.view.PackChoice;
import java.util.ArrayList;
import java.util.Arrays;
import javax.swing.SwingUtilities;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Settings rows, language and country choices and the reminder prompt through their own classes. */
public class SettingsTest {
	/**
	 * Milliseconds in a day, used to place and check the reminder's first-launch time.
	 */
	private static final long DAY = 24L * 60 * 60 * 1000;
	private PreferenceStore store;
	private final PackChoice home = new PackChoice("Home", null);
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Before
	public void setUp() {
		Analytics.Instance = new Analytics();
		store = MemoryPreferences.defaultStore();
		Navigator.instance.setMainView(home);
		Navigator.instance.goHome();
	}

	@Test
	public void setValueStoresTheChosenItemAndTellsTheRowsListener() {
		SingleChoiceSetting size = new SingleChoiceSetting(new int[] { 15, 18, 21 });
		final Configurable[] heard = { null };
		size.setListener(source -> heard[0] = source);
		SettingsValue row = new SettingsValue(0, "t.wordFontSize", size);
		// Index 2 stores the choice's text "21" rather than the index, and the row reads that text
		// back.
		row.setValue(2);
		assertEquals("21", store.getString("t.wordFontSize", null));
		assertEquals("21", row.getValue());
		assertSame(size, heard[0]);
		assertTrue(home.isModified());
		// An index past the choices stores nothing.
		row.setValue(3);
		// The stored "21" still maps to index 2.
		assertEquals(2, size.getIndex("t.wordFontSize"));
	}

	@Test
	public void multiChoiceKeepsSeveralPicksAndAlwaysOne() {
		MultiChoiceSetting themes = new MultiChoiceSetting();
		for (String theme : new String[] { "digit", "fruits", "pets" }) {
			themes.addItem(0, theme, null);
		}
		SettingsValue row = new SettingsValue(0, "t.selectedThemes", themes);
		// Each setValue toggles one item, so picking 0 and then 2 stores both names joined by a
		// comma.
		row.setValue(0);
		row.setValue(2);
		assertEquals("digit,pets", store.getString("t.selectedThemes", null));
		row.setValue(0);
		// Unpicking 0 leaves "pets", and unpicking the last pick is refused, so "pets" stays
		// stored.
		row.setValue(2);
		assertEquals("pets", store.getString("t.selectedThemes", null));
		MultiChoiceSetting reread = new MultiChoiceSetting();
		for (String theme : new String[] { "digit", "fruits", "pets" }) {
			reread.addItem(0, theme, null);
		}
		// A fresh setting with the same items reads its picks back from the stored names.
		reread.loadSelection("t.selectedThemes");
		assertFalse(reread.isSelected(0));
		assertTrue(reread.isSelected(2));
	}

	@Test
	public void languageManagerListsEveryCountryAndStoresThePick() {
		LanguageManager languages = LanguageManager.getInstance();
		languages.buildLanguageFlags(null);
		SettingsValue country = languages.buildCountryFlags(null);
		ChoiceSetting choices = (ChoiceSetting) country.getSource();
		assertEquals(LocaleUtils.languageInfos.size(), choices.getCount());
		assertEquals("Germany", choices.getLabel(2));
		country.setValue(2);
		// The country key carries the BaseSettingsPage prefix, and the pick also sets AppConfig's
		// country code and locale.
		assertEquals("DE", store.getString(BaseSettingsPage.getPrefix() + "ui.country_code", null));
		assertEquals("DE", AppConfig.countryCode);
		assertEquals("de", AppConfig.countryLocale.getLanguage());
	}

	@Test
	public void theStoredLanguageAndCountryAreCurrentAfterANewStart() throws Exception {
		// Points the app's data folder at this test's temporary folder for the start-up run.
		System.setProperty("wordpuzzle.data", folder.getRoot().getPath());
		// a player who has played before and picked German in Germany
		store.putString("crossword.preferences.advancedMode", "0");
		store.putString("uiLanguage.mainCode", "de");
		store.putString("ui.country_code", "DE");
		// Kept so the finally block can put this factory back after Start has run.
		PreferenceStoreFactory memory = PreferenceManager.getInstance().getFactory();
		try {
			// Start runs on the Swing event thread and must take up the stored language and
			// country.
			SwingUtilities.invokeAndWait(Start::start);
			assertEquals("de", AppConfig.currentLanguage);
			assertEquals("DE", AppConfig.countryCode);
		} finally {
			PreferenceManager.getInstance().setFactory(memory);
			// Resets the stored language and both AppConfig language fields to English, and the
			// country to US, for the tests that follow.
			store.putString("uiLanguage.mainCode", AppConfig.currentLanguage = AppConfig.languageCode = "en");
			store.putString("ui.country_code", AppConfig.countryCode = "US");
		}
	}

	@Test
	public void theCategoryRowOffersAllRandomAndTheNamesANewGameTakes() {
		WordSearchSettings settings = new WordSearchSettings("t.", PuzzleType.WORD_PUZZLE);
		SettingsValue category = null;
		// Searches every group of the built page for the row with the category key; if none had
		// it, category would stay null.
		for (Object group : settings.createPage().getGroups()) {
			for (Object row : ((SettingsGroup) group).getItems()) {
				if (((SettingsValue) row).getKey().equals("t.preferences.categoryName")) {
					category = (SettingsValue) row;
				}
			}
		}
		ChoiceSetting choices = (ChoiceSetting) category.getSource();
		String[] names = new String[choices.getCount()];
		for (int i = 0; i < names.length; i++) {
			category.setValue(i);
			names[i] = category.getValue();
			// Index 0 ("All") gives a game with no category, index 1 ("Random") gives one of the
			// three names, and every later index gives its own name.
			String played = settings.createGameParams(2, -1, false).getCategory();
			if (i == 0) {
				assertNull(played);
			} else if (i == 1) {
				assertTrue(Arrays.asList("Nature", "Food", "Animals").contains(played));
			} else {
				assertEquals(names[i], played);
			}
		}
		assertArrayEquals(new String[] { "All", "Random", "Nature", "Food", "Animals" }, names);
	}

	@Test
	public void reminderIsDueADayAfterFirstLaunchAndPostponeMovesItADayAhead() {
		// First launch a day and one second ago, so the prompt is already due.
		store.putLong("Share_date_firstlaunch", System.currentTimeMillis() - DAY - 1000);
		ReminderPrompt prompt = new ReminderPrompt("Share", "share", "url", 0, 0, null, store);
		assertTrue(prompt.isDue(store));
		long before = System.currentTimeMillis();
		// Postponing writes a first-launch time one day after now, checked against the clock read
		// before and after the call.
		prompt.postpone(store);
		long stored = store.getLong("Share_date_firstlaunch", 0);
		assertTrue(stored >= before + DAY && stored <= System.currentTimeMillis() + DAY);
		// A prompt built afresh from the store is not due, yet shouldShow stays true until
		// dismiss.
		assertFalse(new ReminderPrompt("Share", "share", "url", 0, 0, null, store).isDue(store));
		assertTrue(ReminderPrompt.shouldShow("Share", store));
		prompt.dismiss(store);
		assertFalse(ReminderPrompt.shouldShow("Share", store));
		// the rating prompt keeps its keys bare
		new ReminderPrompt("Rate", "rate", "url", 0, 0, null, store).dismiss(store);
		assertFalse(ReminderPrompt.shouldShow("Rate", store));
	}

	@Test
	public void viewedMessagesLoadBackSortedAndAnEmptyListLoadsEmpty() {
		CrosswordProfile profile = new CrosswordProfile(new WordSearchSettings("t.", PuzzleType.WORD_PUZZLE));
		// Ids saved as 7, 2 load back as 2, 7, and saving an empty list loads an empty list.
		profile.saveUserMessagesViewed(new ArrayList(Arrays.asList(7, 2)));
		assertEquals(Arrays.asList(2, 7), profile.loadUserMessagesViewed());
		profile.saveUserMessagesViewed(new ArrayList());
		assertEquals(new ArrayList(), profile.loadUserMessagesViewed());
	}
}
