/*
 * Base for settings screens that build a preferences form around a word-search settings panel.
 * initPanel creates the panel, addPreferences sets up the game screen and adds the form built by
 * createPreferencesPage, and getPanel returns the panel. The form holds a grid game type group and
 * one detail group, either categories or number-puzzle themes, picked by the panel's current grid
 * type. A change listener on the type group receives both detail groups and the panel. The two
 * detail groups live in static fields shared by every instance.
 */
package a8;

import app.puzzle.WordSearchSettings;
import app.screens.PreferencesForm;
import app.settings.BaseSettingsPage;
import app.ui.AppConfig;

import crossword.grid.PuzzleType;

import game.view.BasePage;

import options.CategoryOptions;
import options.GameLayout;
import options.GameVariant;

import preferences.PlayerReward;

import core.StringIds;

import text.PuzzleStrings;

public abstract class PreferencesPage extends BasePage {

    /**
     * Rebuilt on each createPreferencesPage call, so these hold the groups of the most recent
     * form.
     */
    static PlayerReward categoryPref;
    static PlayerReward themePref;
    protected WordSearchSettings panel;

    GameVariant variant;

    private GameLayout layout;

    /**
     * Construction also sets the global game type in AppConfig to defaultPuzzleType.
     */
    public PreferencesPage(GameVariant variant, GameLayout layout, boolean showBackButton, int defaultPuzzleType) {
        super(variant, showBackButton);
        this.variant = variant;
        this.layout = layout;
        AppConfig.setGameType(defaultPuzzleType);
    }

    protected static PreferencesForm createPreferencesPage(WordSearchSettings wordSearchPanel, String title,
                                                   String desc, String summary) {
        PreferencesForm page = new PreferencesForm(wordSearchPanel, title);
        page.setTitle(title);
        page.setDescription(desc);
        page.setSummary(summary);
        page.setMargin(0.05);
        page.setWeight(0.5);
        PlayerReward puzzleTypeGroup = new PlayerReward(PuzzleStrings.gridGameTypeTitle,
                new int[] { StringIds.gridGameTypeFirstChoice, PuzzleStrings.gridGameTypeSecondChoice },
                "preferences.gridGameType", 2, null);
        page.setMainPreference(puzzleTypeGroup);

        // Category preference group
        categoryPref = new PlayerReward(PuzzleStrings.categoryNameTitle,
                new int[] { StringIds.firstChoice, StringIds.categorySecondChoice,
                        StringIds.categoryThirdChoice, StringIds.categoryFourthChoice },
                "preferences.categoryName", 1, new CategoryOptions());
        // This first detail assignment is replaced below, where the panel's grid type decides the
        // final group.
        page.setDetailPreference(categoryPref);

        // Number puzzle themes group
        themePref = new PlayerReward(StringIds.selectedThemesTitle,
                new int[] { StringIds.firstChoice, StringIds.themesSecondChoice },
                "preferences.selectedThemes", 1, new ReadOnlyOptions());
        // Themes allow several selections at once, unlike the category group.
        themePref.setMultiSelect(true);

        if (wordSearchPanel.currentGridGameType() == PuzzleType.NUMBER_PUZZLE) {
            page.setDetailPreference(themePref);
        } else {
            page.setDetailPreference(categoryPref);
        }
        puzzleTypeGroup.setOnChangeListener(new PuzzleOptions(categoryPref, themePref, wordSearchPanel));
        return page;
    }

    /**
     * panel is passed to the form, so initPanel should run first. Screen setup and the content add
     * are wrapped between beginUpdate and endUpdate. If the layout does not accept the screen for
     * this variant, the screen is refreshed.
     */
    public void addPreferences(GameScreen screen, int background,
                               String title, String desc, String summary, int defaultPuzzleType) {
        super.beginUpdate();
        screen.setup(variant, layout, background, defaultPuzzleType);
        addContent(screen, createPreferencesPage(panel,
                title, desc, summary));
        if (!layout.accepts(screen, variant)) {
            screen.refresh(false, true);
        }
        endUpdate();
    }

    public void initPanel(PuzzleType puzzleType) {
        // Resets the base page before replacing panel with new settings for the given puzzle type.
        super.reset();
        panel = new WordSearchSettings(null, puzzleType);
    }

    @Override
    public BaseSettingsPage getPanel() {
        return panel;
    }
}
