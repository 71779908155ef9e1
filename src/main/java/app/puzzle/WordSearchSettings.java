/*
 * Turns stored preferences into word search puzzle parameters, and builds the settings screen that
 * edits those preferences. The inner settings page is created as a field initializer, and while it
 * builds its rows it also fills the outer instance's theme picker, theme row and background color
 * source. newGameParams is the main path: it reads the difficulty mode, has createGameParams
 * derive given letters, word length count, word length range and symbol count from a difficulty,
 * then lays any non-automatic stored values over them. initPreferences, resetToDefaults,
 * saveDefaultParams and saveParams write the preference keys that newGameParams reads back, while
 * saveCurrentGame and currentGameParams store and restore a running game under separate
 * currentGame keys. On a SavedPuzzle, size carries the given letter count, errors the number of
 * different word lengths and selectedIndex the maximum number of different symbols, as the keys in
 * the save and restore methods show.
 */
package app.puzzle;

import app.settings.BaseSettingsPage;
import app.settings.ChoiceSetting;
import app.settings.FontSetting;
import app.settings.MultiChoiceSetting;
import app.settings.PackBase;
import app.settings.PersistentSettings;
import app.settings.SettingsGroup;
import app.settings.SettingsPresets;
import app.settings.SettingsValue;
import app.settings.SingleChoiceSetting;
import app.settings.ToggleSetting;

import core.Analytics;
import core.Settings;
import core.StringIds;

import app.locale.LocaleRegistry;

import app.ui.AppConfig;
import app.ui.LanguageManager;
import app.ui.SignInProvider;
import app.ui.TextUtil;

import app.game.Origin;
import app.game.ProgressItem;

import app.screens.SettingsProvider;

import crossword.grid.GameContext;
import crossword.grid.PuzzleEntry;
import crossword.grid.PuzzleType;

import graphics.ColorValue;

import app.labels.LabelIds;
import app.icons.IconIds;

import java.util.Random;

public class WordSearchSettings extends GameContext implements SettingsProvider {
    /**
     * Each theme name is also the value the theme picker stores and a token in the comma-separated
     * selectedThemes preference; themeToSymbolId matches against these same strings with equals.
     */
    public static String digitTheme = "digit";
    public static String asianDigitTheme = "asian_digit";
    public static String safariTheme = "safari";
    public static String shapesTheme = "shapes";
    public static String fruitsTheme = "fruits";
    public static String petsTheme = "pets";
    public static String monstersTheme = "monsters";
    public static String colorsTheme = "colors";
    public static String cyrillicTheme = "cyrillic";
    public static String greekTheme = "greek";
    public static String latinTheme = "latin";
    public static String beachTheme = "beach";
    public static String christmasTheme = "christmas";

    /**
     * Holds all thirteen theme names in the order allThemeNames joins them, which is not the order
     * addSymbolThemes lists them in the picker.
     */
    public static final String[] themeNames = {digitTheme, shapesTheme, petsTheme,
            fruitsTheme, beachTheme, latinTheme, cyrillicTheme, safariTheme, monstersTheme, christmasTheme, colorsTheme, greekTheme, asianDigitTheme};

    /**
     * Field initializers run after the superclass constructor and before the constructor body, so
     * this page is built before defaultGridType and targetGridSizes are assigned. The outer fields
     * the page fills (symbolSetting, themeSetting, packBase) have no initializers, so the values
     * it stores in them are not overwritten afterwards.
     */
    protected app.settings.SettingsPage page = new SettingsPage();
    private PuzzleType defaultGridType;
    private MultiChoiceSetting symbolSetting;
    private SettingsValue themeSetting;
    private PackBase packBase;

    /**
     * Indexed by target level 0..9 and copied into targetGridSizes by the constructor, alongside
     * difficultyByLevel, which maps the same level to a difficulty; newGameParams uses the entry
     * as both width and height, e.g. level 4 gives difficulty 2 on a 14 x 14 grid.
     */
    private static final int[] defaultGridSizes =   { 8, 11, 12, 13, 14, 15, 16, 18, 18, 20 };
    //                                                0  1  2  3  4  5  6  7  8  9
    public static final int[] difficultyByLevel =   { 0, 0, 1, 2, 2, 3, 4, 5, 6, 6 };

    /**
     * Adds the general group, then the display group, and calls registerSettingsPage only after
     * every group and row is in place.
     */
    public class SettingsPage extends app.settings.SettingsPage {
        SettingsGroup headerGroup;
        SettingsGroup fontGroup;
        public SettingsPage() {
            int model = AppConfig.getActiveApp().id;

            initSettingsPage(this, true);

            headerGroup = new SettingsGroup(StringIds.generalGroupTitle);
            // The category picker is built here, before buildGeneralGroup runs, so categorySetting
            // is already assigned when the general rows are built.
            if (AppConfig.getActiveApp().id != 33 || model == 15) {
                categoryChoice = new SingleChoiceSetting();
                // The values createGameParams reads: All, Random and the names of the preferences
                // page's categories, which Random picks from.
                categoryChoice.addLabeledItem(StringIds.firstChoice, "All");
                // "Random" is stored as that literal text, which createGameParams compares against
                // to choose a random category.
                categoryChoice.addTextItem("Random", "Random");
                // Each localized name goes both into categoryNames, the pool createGameParams
                // draws Random picks from, and into the picker with the name itself as stored
                // value, so a stored choice can be passed straight to setCategory.
                for (int id : new int[] { StringIds.categorySecondChoice, StringIds.categoryThirdChoice, StringIds.categoryFourthChoice }) {
                    String name = Analytics.Instance.getString(id);
                    categoryNames.add(name);
                    categoryChoice.addTextItem(name, name);
                }
                // Bound to the categoryName key under keyPrefix, which createGameParams reads with
                // "All" as its default.
                categorySetting = new SettingsValue(LabelIds.categoryLabel, keyPrefix + "preferences.categoryName", categoryChoice);
            }

            buildGeneralGroup(headerGroup);

            addGroup(headerGroup);

            fontGroup = new SettingsGroup(StringIds.displayGroupTitle);

            // Font and word font size rows use BaseSettingsPage.getPrefix() rather than keyPrefix,
            // the same prefix that wordFontSize, isCapitaliseWords and isListOnLeftInLandscape
            // read with.
            fontGroup.addRow(new SettingsValue(StringIds.fontLabel, BaseSettingsPage.getPrefix() + "preferences.selectedFont", new FontSetting()));

            // The active app id decides which label set names this row: app 15 uses the LabelIds
            // text, every other app the IconIds text.
            final int wordFontSizeId = model == 15 ? LabelIds.wordFontSizeLabel : IconIds.wordFontSizeLabel;
            // Offers PersistentSettings.gridSizes as font sizes; wordFontSize parses the stored
            // choice as an int.
            SingleChoiceSetting fontSizeChoice = new SingleChoiceSetting(PersistentSettings.gridSizes);
            fontGroup.addRow(new SettingsValue(wordFontSizeId, BaseSettingsPage.getPrefix() + "preferences.wordFontSize", fontSizeChoice));

            addDisplayRows(fontGroup);

            // This is where the theme picker is created; until it runs, symbolSetting stays null
            // and updateSymbolSizes returns without doing anything.
            if (AppConfig.getActiveApp().id != 33 || model == 19) {
                addSymbolThemes(fontGroup, null, null);
            }

            // packBase serves as the choice list of the background color row and, through
            // listBackgroundColor, turns the stored color name into a ColorValue, so
            // listBackgroundColor depends on this page having been built.
            packBase = PackBase.create();
            SettingsValue listBackgroundColorSetting = new SettingsValue(StringIds.listBackgroundColorLabel, keyPrefix + "preferences.listBackgroundColor", packBase);
            fontGroup.addRow(listBackgroundColorSetting);

            fontGroup.addRow(new SettingsValue(StringIds.hideClockLabel, BaseSettingsPage.getPrefix() + "preferences.hideClock", new ToggleSetting()));

            addExtraDisplayRows(fontGroup);

            fontGroup.addRow(new SettingsValue(LabelIds.listOnLeftLabel, BaseSettingsPage.getPrefix() + "preferences.listOnLeftInLandscape", new ToggleSetting()));

            // The auto sign-in row appears only with the Google sign-in provider and an app id
            // other than 33.
            if (AppConfig.signInProvider == SignInProvider.GOOGLE && AppConfig.getActiveApp().id != 33) {
                fontGroup.addRow(new SettingsValue(StringIds.autoLoginLabel, BaseSettingsPage.getPrefix() + "preferences.googlePlusAutoLogin", new ToggleSetting()));
            }

            addGroup(fontGroup);

            // This row is appended after fontGroup was passed to addGroup; getFontGroup returns
            // that same object, so the row still lands in the display group, ahead of
            // addFinalRows. isCapitaliseWords reads the stored flag with a default of true.
            if (AppConfig.getActiveApp().id != 33 || model == 15) {
                ToggleSetting capitaliseWordsSettingItem = new ToggleSetting();
                getFontGroup().addRow(new SettingsValue(LabelIds.capitaliseWordsLabel, BaseSettingsPage.getPrefix() + "preferences.capitaliseWords", capitaliseWordsSettingItem));
            }

            addFinalRows(fontGroup);
            registerSettingsPage(this);
        }

        /**
         * Hands out the display group so rows can be appended after it was added to the page.
         */
        protected SettingsGroup getFontGroup() {
            return fontGroup;
        }
    }

    /**
     * defaultGridType is the fallback grid type wherever no gridGameType preference or currentGame
     * value exists; targetGridSizes receives the per-level sizes newGameParams reads in
     * target-level mode.
     */
    public WordSearchSettings(String name, PuzzleType gridType) {
        super(name);
        defaultGridType = gridType;
        targetGridSizes = defaultGridSizes;
    }

    /**
     * Appends the safari and christmas themes to the current selection without checking for
     * duplicates, e.g. "digit" becomes "digit,safari,christmas"; initPreferences calls it for app
     * 33 only while the addThemes3 flag is unset and sets that flag alongside, so it runs once.
     */
    private void saveSelectedThemes() {
        String selectedThemes = selectedThemes() + "," + safariTheme + "," + christmasTheme;
        preferences.putText(keyPrefix + "preferences.selectedThemes", selectedThemes);
    }

    /**
     * Builds a new choice list on each call, so the general and quick settings rows get separate
     * instances. The values 2 and 3 are stored as text and later parsed by currentGridGameType as
     * PuzzleType ordinals.
     */
    private ChoiceSetting gridGameTypeSetting() {
        SingleChoiceSetting gridGameTypeChoice = new SingleChoiceSetting();
        gridGameTypeChoice.addIntItem(StringIds.primaryGridTypeLabel, 2);
        gridGameTypeChoice.addIntItem(LabelIds.secondaryGridTypeLabel, 3);
        return gridGameTypeChoice;
    }

    /**
     * Builds the default selection as comma-separated theme names; for Korean, Japanese or Chinese
     * the East Asian digit theme goes first, e.g. "ja" gives
     * "asian_digit,digit,safari,fruits,pets,beach,christmas".
     */
    private String defaultSelectedThemes() {
        String lang = Analytics.Instance.getLanguage();
        String selectedThemes = digitTheme + "," + safariTheme + "," + fruitsTheme  + "," + petsTheme + "," + beachTheme + "," + christmasTheme;
        if (lang.equals("ko") || lang.equals("ja") || lang.equals("zh")) {
            selectedThemes = asianDigitTheme + "," + selectedThemes;
        }
        return selectedThemes;
    }

    /**
     * Gives the given letter count createGameParams assigns to a difficulty: 0 gives 2, 6 gives 0,
     * anything else 1. targetDifficultyLabels uses it to show that count for each level.
     */
    public static int toOrderIndex(int difficulty) {
        return (difficulty == 0    ? 2 : (difficulty == 6 ? 0 : 1));
    }

    private void saveDefaultThemes() {
        preferences.putText(keyPrefix + "preferences.selectedThemes", defaultSelectedThemes());
    }

    /**
     * Runs first-time setup and several one-time migrations, each guarded by a stored key or flag,
     * so calling it again does not repeat them.
     */
    @Override
    public void initPreferences() {
        // A missing advancedMode key marks preferences that were never set up, so mode and default
        // setup run only in that case.
        if (preferences.getString(keyPrefix + "preferences.advancedMode", null) == null) {
            setupAdvancedMode();
            setupDefaultPreferences();
        }

        // Migration runs for every app id other than 33.
        if (AppConfig.getActiveApp().id != 33 || AppConfig.getActiveApp().id == 15) {
            migratePreferences();
        }

        // For app 15, sets the two word length settings, the given letters and the word length
        // count to "-1", the value the pickers label as automatic; the settingsOverridden flag is
        // written in the same commit so this happens once.
        if (AppConfig.getActiveApp().id == 15 && !this.preferences.getBoolean(keyPrefix + "preferences.settingsOverridden", false)) {
            preferences.putFlag(keyPrefix + "preferences.settingsOverridden", true);
            preferences.putText(keyPrefix + "preferences.minWordLength", "-1");
            preferences.putText(keyPrefix + "preferences.maxWordLength", "-1");
            preferences.putText(keyPrefix + "preferences.numOfGivenLetters", "-1");
            preferences.putText(keyPrefix + "preferences.numberOfDifferentWordLengths", "-1");
            preferences.commit();
        }

        if (preferences.getString(BaseSettingsPage.getPrefix() + "preferences.selectedFont", null) == null) {
            preferences.putString(BaseSettingsPage.getPrefix() + "preferences.selectedFont", "");
        }

        // Uses the same "Light Green" default that saveDefaultParams writes.
        if (preferences.getString(keyPrefix + "preferences.listBackgroundColor", null) == null) {
            preferences.putString(keyPrefix + "preferences.listBackgroundColor", "Light Green");
        }

        // A missing grid type is treated as a fresh install: the default grid type ordinal, app
        // 15's automatic symbol count and the default themes are written and committed together.
        // Otherwise app 33 receives its one-time theme addition.
        if (preferences.getString(keyPrefix + "preferences.gridGameType", null) == null) {
            preferences.putText(keyPrefix + "preferences.gridGameType", Integer.toString(defaultGridType.ordinal()));
            if (AppConfig.getActiveApp().id == 15) {
                preferences.putText(keyPrefix + "preferences.maxDifferentSymbols", "-1");
            }
            this.saveDefaultThemes();
            preferences.commit();
        } else if (AppConfig.getActiveApp().id == 33 && !this.preferences.getBoolean(keyPrefix + "preferences.addThemes3", false)) {
            preferences.putFlag(keyPrefix + "preferences.addThemes3", true);
            saveSelectedThemes();
            preferences.commit();
        }

        // Clears doNotConfirmHintUse once and marks the migration done; saveDefaultParams sets the
        // same done flag for apps other than 33, which skips this step afterwards.
        if (!preferences.getBoolean(keyPrefix + "preferences.migrateConfirmationsDone", false)) {
            preferences.putFlag(BaseSettingsPage.prefix + "preferences.doNotConfirmHintUse", false);
            preferences.putFlag(keyPrefix + "preferences.migrateConfirmationsDone", true);
        }
    }

    /**
     * Puts the thirteen themes, each with its stored name and a preview image, into one
     * multi-choice picker bound to the selectedThemes key, adds it as a row, then sizes it for the
     * screen. updateSymbolSizes only has an effect once this has run.
     */
    public void addSymbolThemes(SettingsGroup fontGroup, ColorValue[] colors, String[] colorSizes) {
        symbolSetting = new MultiChoiceSetting();
        symbolSetting.addItem(IconIds.digitTheme, digitTheme, "symbols/settings/Digit.png");
        symbolSetting.addItem(IconIds.fruitsTheme, fruitsTheme, "symbols/fruits/Apple.png");
        symbolSetting.addItem(IconIds.petsTheme, petsTheme, "symbols/pets/Puppy.png");
        symbolSetting.addItem(IconIds.shapesTheme, shapesTheme, "symbols/settings/Shape.png");
        symbolSetting.addItem(IconIds.beachTheme, beachTheme, "symbols/beach/Umbrella.png");
        symbolSetting.addItem(IconIds.latinTheme, latinTheme, "symbols/settings/LatinLetter.png");
        symbolSetting.addItem(IconIds.cyrillicTheme, cyrillicTheme, "symbols/settings/CyrillicLetter.png");
        symbolSetting.addItem(IconIds.safariTheme, safariTheme, "symbols/safari/Lion.png");
        symbolSetting.addItem(IconIds.monstersTheme, monstersTheme, "symbols/monsters/Hydra.png");
        symbolSetting.addItem(IconIds.christmasTheme, christmasTheme, "symbols/christmas/Santa.png");
        symbolSetting.addItem(IconIds.asianDigitTheme, asianDigitTheme, "symbols/settings/EastAsiaDigit.png");
        symbolSetting.addItem(IconIds.greekTheme, greekTheme, "symbols/settings/GreekLetter.png");
        symbolSetting.addItem(IconIds.colorsTheme, colorsTheme, "symbols/settings/Color.png");

        // Kept in a field so themeSetting() can return the row.
        themeSetting = new SettingsValue(StringIds.selectedThemesLabel, keyPrefix + "preferences.selectedThemes", symbolSetting);
        fontGroup.addRow(themeSetting);

        updateSymbolSizes();
    }

    /**
     * When the app id is 15, the extended flag switches several rows from IconIds to LabelIds
     * texts. Each numeric picker gets an automatic entry stored as "-1" placed first, which
     * newGameParams takes to mean keeping the value it computed.
     */
    @Override
    public void addGeneralRows(SettingsGroup group, int model) {
        boolean extended = AppConfig.getActiveApp().id == 15;

        // Category and grid type rows are added for every app id other than 33.
        if (AppConfig.getActiveApp().id != 33 || AppConfig.getActiveApp().id == 15) {
            group.addRow(categorySetting);
            group.addRow(new SettingsValue(LabelIds.gridGameTypeLabel,
                    keyPrefix + "preferences.gridGameType", gridGameTypeSetting()));
        }

        addModeRows(group);

        // Stored under other_difficulty, which newGameParams reads with "2" as the default when
        // not in target-level mode.
        group.addRow(new SettingsValue(StringIds.difficultyLabel, keyPrefix + "preferences.other_difficulty", SettingsPresets.defaultChoices));

        SingleChoiceSetting givenLettersChoice = new SingleChoiceSetting(new int[] { 0, 1, 2, 3, 4, 5, 6 });
        givenLettersChoice.insertLabeledItemFirst(StringIds.automaticLabel, "-1");
        final int givenLettersId = extended ? LabelIds.givenLettersLabel : IconIds.givenLettersLabel;
        group.addRow(new SettingsValue(givenLettersId, keyPrefix + "preferences.numOfGivenLetters", givenLettersChoice));

        // The min and max rows share this single choice object, so both offer 3 to 13 plus
        // automatic; newGameParams raises a stored max below the min up to the min.
        SingleChoiceSetting numOfWordLengthsChoice = new SingleChoiceSetting(new int[] { 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13 });
        numOfWordLengthsChoice.insertLabeledItemFirst(StringIds.automaticLabel, "-1");

        final int minWordLengthId = extended ? LabelIds.minWordLengthLabel : IconIds.minWordLengthLabel;
        group.addRow(new SettingsValue(minWordLengthId, keyPrefix + "preferences.minWordLength", numOfWordLengthsChoice));

        final int maxWordLengthId = extended ? LabelIds.maxWordLengthLabel : IconIds.maxWordLengthLabel;
        group.addRow(new SettingsValue(maxWordLengthId, keyPrefix + "preferences.maxWordLength", numOfWordLengthsChoice));

        SingleChoiceSetting lengthCountChoice = new SingleChoiceSetting(new int[] { 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11 });
        lengthCountChoice.insertLabeledItemFirst(StringIds.automaticLabel, "-1");
        // The word length count row writes numberOfDifferentWordLengths, which newGameParams
        // places on the puzzle through setErrors.
        group.addRow(new SettingsValue(IconIds.wordLengthCountLabel, keyPrefix + "preferences.numberOfDifferentWordLengths", lengthCountChoice));

        SingleChoiceSetting maxDifferentSymbolsChoice = new SingleChoiceSetting(new int[] { 2, 3, 4, 5, 6, 7, 8, 9, 10 });
        maxDifferentSymbolsChoice.insertLabeledItemFirst(StringIds.automaticLabel, "-1");

        // The symbol count row, shown for every app id other than 33, writes maxDifferentSymbols,
        // which newGameParams applies with setSelectedIndex.
        if (AppConfig.getActiveApp().id != 33 || AppConfig.getActiveApp().id == 19) {
            group.addRow(new SettingsValue(IconIds.maxDifferentSymbolsLabel, keyPrefix + "preferences.maxDifferentSymbols", maxDifferentSymbolsChoice));
        }
    }

    /**
     * Quick settings hold only the grid type row, and only for app ids other than 33.
     */
    @Override
    public void addQuickSettingsRows(SettingsGroup group, int model) {
        if (AppConfig.getActiveApp().id != 33) {
            group.addRow(new SettingsValue(LabelIds.gridGameTypeLabel,
                    keyPrefix + "preferences.gridGameType", gridGameTypeSetting()));
        }
    }

    /**
     * Joins themeNames with commas and no trailing separator, giving "digit,shapes,pets,..." in
     * array order.
     */
    public String allThemeNames() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < themeNames.length; i++) {
            if (i != 0) {
                sb.append(",");
            }
            sb.append(themeNames[i]);
        }

        return sb.toString();
    }

    /**
     * Derives parameters from a difficulty and a level: the grid type comes from preferences, then
     * the category, given letters, word length count, word length range and symbol count.
     * tryGroupedCategory true skips the category step; newGameParams passes true in target-level
     * mode and false otherwise.
     */
    public SavedPuzzle createGameParams(int difficulty, int level, boolean tryGroupedCategory) {
        PuzzleType type = currentGridGameType();
        SavedPuzzle puzzle = new SavedPuzzle(type);
        // Runs first because the width and height read below come from the puzzle at this point,
        // and the errors value is kept as set here for any difficulty outside 0..6.
        super.applyCommonParams(puzzle, null);

        String categoryName = preferences.getString(keyPrefix + "preferences.categoryName", "All");
        // setCategorySelection records the raw choice such as "Random", setCategory the resolved
        // name; with Random and a null or empty categoryNames list, the category is set to null.
        if (!tryGroupedCategory && !categoryName.equals("All")) {
            String lastCategoryName = preferences.getString(keyPrefix + "currentGame.categoryName", "All");
            String selectedCategory = null;
            if (categoryName.equals("Random")) {
                if (categoryNames != null && categoryNames.size() > 0) {
                    // Draws again until the pick differs from the running game's category, so
                    // "Random" never repeats the previous category twice in a row, unless it is
                    // the only one.
                    do {
                        Random random = new Random();
                        selectedCategory = (String) categoryNames.get(random.nextInt(categoryNames.size()));
                    } while (categoryNames.size() > 1 && selectedCategory.equals(lastCategoryName));
                }
            } else {
                selectedCategory = categoryName;
            }
            puzzle.setCategorySelection(categoryName);
            puzzle.setCategory(selectedCategory);
        }

        // Same mapping as toOrderIndex: difficulty 0 gets 2 given letters, 6 gets none and the
        // rest 1, stored through setSize.
        int givenLetters = (difficulty == 0 ? 2 : (difficulty == 6 ? 0 : 1));
        puzzle.setSize(givenLetters);

        // Errors by difficulty: 0 gives 11, or 9 when the level is 1. Then 1 gives 8, 2 gives 6,
        // 3 gives 4, 4 gives 3, 5 gives 2 and 6 gives 1. Any other index or combination leaves the
        // value applyCommonParams set.
        if (difficulty == 0 && (level == 0 || level == -1)) {
            puzzle.setErrors(11);
        } else if (difficulty == 0 && level == 1) {
            puzzle.setErrors(9);
        }
        else if (difficulty == 1) {
            puzzle.setErrors(8);
        }
        else if (difficulty == 2) {
            puzzle.setErrors(6);
        }
        else if (difficulty == 3) {
            puzzle.setErrors(4);
        }
        else if (difficulty == 4) {
            puzzle.setErrors(3);
        }
        else if (difficulty == 5) {
            puzzle.setErrors(2);
        }
        else if (difficulty == 6) {
            puzzle.setErrors(1);
        }
        // Word lengths scale with the shorter grid side.
        int minGridSide = Math.min(puzzle.getWidth(), puzzle.getHeight());
        // Difficulty 0 on a grid whose shorter side exceeds 5 starts words at 4 letters; every
        // other case starts at 3.
        int minWordLength = difficulty == 0 && minGridSide > 5 ? 4 : 3;
        puzzle.setMinWordLength(minWordLength);

        int maxWordLength;
        // Leaves 2 cells of margin for difficulties up to 2 and 3 cells for harder ones.
        int canFitWordLength = minGridSide - (difficulty <= 2 ? 2 : 3);

        // When the required number of distinct lengths needs a wider range than fits, max becomes
        // min + errors - 1, capped at 13. Example: 11 x 11 at difficulty 0, level -1 gives errors
        // 11, min 4, canFit 9; 11 + 4 - 1 = 14 exceeds 9, so max is 13. Otherwise difficulty picks
        // a fixed max: difficulty 3 on 13 x 13 gives 4 + 3 - 1 = 6, within canFit 10, so max is 8.
        if (puzzle.getErrors() + minWordLength - 1 > canFitWordLength) {
            maxWordLength = Math.min(puzzle.getErrors() + minWordLength - 1, 13);
        } else if (difficulty == 6) {
            maxWordLength = 5;
        } else if (difficulty == 5) {
            maxWordLength = 6;
        } else if (difficulty == 4) {
            maxWordLength = 7;
        } else if (difficulty == 3) {
            maxWordLength = 8;
        } else if (difficulty == 2) {
            maxWordLength = 10;
        } else {
            maxWordLength = 13;
        }
        // Keeps the max at least as large as the min.
        puzzle.setMaxWordLength(Math.max(minWordLength, maxWordLength));

        puzzle.setShowWrongPresses(0);
        // Difficulty 6 gives 8, 5 gives 9 and all others give 10.
        puzzle.setSelectedIndex(difficulty == 6 ? 8 : (difficulty == 5 ? 9 : 10));

        return puzzle;
    }

    /**
     * Builds a puzzle holding the automatic values from resetGameParams, with selectedIndex -1 for
     * an automatic symbol count; resetToDefaults saves it, and newGameParams reads its difficulty
     * when useGameParams is set.
     */
    public Origin createDefaultParams() {
        SavedPuzzle puzzle = new SavedPuzzle(currentGridGameType());
        resetGameParams(puzzle);
        puzzle.setSelectedIndex(-1);

        return puzzle;
    }

    @Override
    public String[] targetDifficultyLabels() {
        String givenLettersLabel = Analytics.Instance.getString(StringIds.givenLettersLabel) + ":";
        String levels[] = new String[10];
        for (int i = 0; i < 10; i++) {
            levels[i] = givenLettersLabel + toOrderIndex(difficultyByLevel[i]);
        }

        return levels;
    }

    /**
     * Parses the stored text as a PuzzleType ordinal; when nothing is stored, indexing values()
     * with defaultGridType's own ordinal returns defaultGridType. Text that is not a number throws
     * NumberFormatException, and an ordinal out of range throws ArrayIndexOutOfBoundsException.
     */
    public PuzzleType currentGridGameType() {
        String gridType = preferences.getString(keyPrefix + "preferences.gridGameType", null);
        if (gridType == null) {
            return PuzzleType.values()[defaultGridType.ordinal()];
        }

        return PuzzleType.values()[Integer.parseInt(gridType)];
    }

    /**
     * Returns null until saveCurrentTheme has stored a theme; newGameParams copies this onto each
     * new puzzle.
     */
    public String currentTheme() {
        return preferences.getString(keyPrefix + "currentGame.currentTheme", null);
    }

    public ColorValue listBackgroundColor() {
        return packBase.colorFor(keyPrefix + "preferences.listBackgroundColor");
    }

    /**
     * Restores a running game from the currentGame keys that saveCurrentGame writes, with defaults
     * for missing values. A stored "All" comes back as a null category, reversing the
     * null-to-"All" mapping of saveCurrentGame.
     */
    @Override
    public SavedPuzzle currentGameParams() {
        int gridType = preferences.getIntWithDefault(keyPrefix + "currentGame.gridGameType", defaultGridType.ordinal());
        PuzzleType type = PuzzleType.values()[gridType];
        SavedPuzzle puzzle = new SavedPuzzle(type);
        // Base values are read first so the fields set below replace them.
        super.readCurrentGame(puzzle);

        puzzle.setSize(preferences.getIntWithDefault(keyPrefix + "currentGame.numOfGivenLetters", 1));
        puzzle.setErrors(preferences.getIntWithDefault(keyPrefix + "currentGame.numberOfDifferentWordLengths", 11));
        puzzle.setDifficulty(preferences.getIntWithDefault(keyPrefix + "currentGame.other_difficulty", 2));
        puzzle.setSelectedIndex(preferences.getIntWithDefault(keyPrefix + "currentGame.maxDifferentSymbols", 10));

        String categoryName = preferences.getString(keyPrefix + "currentGame.categoryName", "All");
        puzzle.setCategory(categoryName.equals("All") ? null : categoryName);

        return puzzle;
    }

    /**
     * Returns just the digit theme when nothing is stored.
     */
    public String selectedThemes() {
        return preferences.getString(keyPrefix + "preferences.selectedThemes", digitTheme);
    }

    public SettingsValue themeSetting() {
        return themeSetting;
    }

    @Override
    public void saveCurrentGame(Origin origin, ProgressItem progressItem) {
        super.saveCurrentGame(origin, progressItem);
        SavedPuzzle puzzle = (SavedPuzzle) origin;
        preferences.putIntValue(keyPrefix + "currentGame.gridGameType", puzzle.getType().ordinal());
        preferences.putIntValue(keyPrefix + "currentGame.numOfGivenLetters", puzzle.getSize());
        preferences.putIntValue(keyPrefix + "currentGame.numberOfDifferentWordLengths", puzzle.getErrors());
        preferences.putIntValue(keyPrefix + "currentGame.other_difficulty", puzzle.getDifficulty());
        preferences.putIntValue(keyPrefix + "currentGame.num_show_wrong_presses", 0);
        preferences.putIntValue(keyPrefix + "currentGame.maxDifferentSymbols", puzzle.getSelectedIndex());

        String categoryName = puzzle.getCategory() != null ? puzzle.getCategory() : "All";
        preferences.putText(keyPrefix + "currentGame.categoryName", categoryName);
        preferences.commit();
    }

    /**
     * Defaults to 15 when nothing is stored; stored text that is not a number throws
     * NumberFormatException.
     */
    public int wordFontSize() {
        return Integer.parseInt(preferences.getString(BaseSettingsPage.getPrefix() + "preferences.wordFontSize", "15"));
    }

    @Override
    public String describeSettings() {
        SavedPuzzle puzzle = (SavedPuzzle) newGameParams(false);

        Analytics session = Analytics.Instance;
        String gameWord = TextUtil.capitalize(session.getString(LabelIds.gameNameLabel));
        int width = puzzle.getWidth(); int height = puzzle.getHeight();
        int difficulty = SettingsPresets.indexToId(puzzle.getDifficulty());

        String sizeDescription = gameWord + ": " + width + " x " + height;

        String difficultyDescription = session.getString(difficulty);
        String givenLettersLabel = session.getString(StringIds.givenLettersLabel) + ":";

        return sizeDescription + " " + difficultyDescription
                + " " + givenLettersLabel + puzzle.getSize();
    }

    public boolean isCapitaliseWords() {
        return preferences.getBoolean(BaseSettingsPage.getPrefix() + "preferences.capitaliseWords", true);
    }

    public boolean isListOnLeftInLandscape() {
        return preferences.getBoolean(BaseSettingsPage.getPrefix() + "preferences.listOnLeftInLandscape", false);
    }

    /**
     * Sets an 11 x 11 grid and difficulty 0, and uses -1, the automatic value, for both word
     * lengths, the given letters and the word length count.
     */
    public void resetGameParams(Origin saved) {
        SavedPuzzle puzzle = (SavedPuzzle) saved;
        puzzle.setWidth(11);
        puzzle.setHeight(11);
        puzzle.setMinWordLength(-1);
        puzzle.setMaxWordLength(-1);
        puzzle.setSize(-1);
        puzzle.setErrors(-1);
        puzzle.setDifficulty(0);
    }

    /**
     * currentTheme reads the stored value back.
     */
    public void saveCurrentTheme(String theme) {
        preferences.putString(keyPrefix + "currentGame.currentTheme", theme);
    }

    @Override
    public Origin newGameParams(boolean useGameParams) {
        SavedPuzzle puzzle;
        int difficultyIndex = difficultyMode();

        SavedPuzzle param = null;
        // Target-level mode. The stored level (default "1") indexes difficultyByLevel and
        // targetGridSizes, so values outside 0..9 throw. The level's difficulty and the level are
        // passed to createGameParams. Example: level 1 gives difficulty 0 on
        // an 11 x 11 grid.
        if (difficultyIndex == 1) {
            difficultyIndex = Integer.valueOf(preferences.getString(keyPrefix + "preferences.targetDifficulty", "1"));
            int difficulty = difficultyByLevel[difficultyIndex];
            puzzle = createGameParams(difficulty, difficultyIndex, true);
            puzzle.setDifficulty(difficulty);
            // Levels 9 and 8 pin every word to 3 and 4 letters respectively, replacing the range
            // createGameParams derived.
            if (difficultyIndex == 9) {
                puzzle.setMinWordLength(3);
                puzzle.setMaxWordLength(3);
            } else if (difficultyIndex == 8) {
                puzzle.setMinWordLength(4);
                puzzle.setMaxWordLength(4);
            }
            // Common parameters are applied a second time, before the level's grid size replaces
            // width and height; the word lengths above were derived from the dimensions in place
            // before this size is written.
            super.applyCommonParams(puzzle, null);

            // For example level 7 gives difficulty 5 on an 18 x 18 grid.
            int gridSize = targetGridSizes[difficultyIndex];
            puzzle.setWidth(gridSize);
            puzzle.setHeight(gridSize);
        } else {
            int difficulty;
            // useGameParams takes the difficulty from createDefaultParams, which is 0, and passes
            // those defaults on to applyCommonParams; otherwise the stored difficulty is used, "2"
            // if none is stored.
            if (useGameParams) {
                param = (SavedPuzzle) this.createDefaultParams();
                difficulty = param.getDifficulty();
            } else {
                difficulty = Integer.valueOf(preferences.getString(keyPrefix + "preferences.other_difficulty", "2"));
            }

            // -1 as the level means difficulty 0 gets 11 errors, not 9.
            puzzle = createGameParams(difficulty, -1, false);
            puzzle.setDifficulty(difficulty);

            super.applyCommonParams(puzzle, param);

            // Stored overrides are applied only when useGameParams is false; a stored "-1" keeps
            // the computed value.
            if (!useGameParams) {
                int numOfGivenLetters = Integer.valueOf(preferences.getString(keyPrefix + "preferences.numOfGivenLetters", "-1"));
                if (numOfGivenLetters != -1) {
                    puzzle.setSize(numOfGivenLetters);
                }

                int minWordLength = Integer.valueOf(preferences.getString(keyPrefix + "preferences.minWordLength", "-1"));
                if (minWordLength != -1) {
                    puzzle.setMinWordLength(minWordLength);
                } else {
                    // Updates the local min to the value in use, so the max below is compared
                    // against it.
                    minWordLength = puzzle.getMinWordLength();
                }

                int maxWordLength = Integer.valueOf(preferences.getString(keyPrefix + "preferences.maxWordLength", "-1"));
                if (maxWordLength != -1) {
                    puzzle.setMaxWordLength(Math.max(minWordLength, maxWordLength)); // make sure its minimum maxWordLength is minWordLength
                } else {
                    puzzle.setMaxWordLength(Math.max(minWordLength, puzzle.getMaxWordLength()));
                }

                int numberOfDifferentWordLengths = Integer.valueOf(preferences.getString(keyPrefix + "preferences.numberOfDifferentWordLengths", "-1"));
                if (numberOfDifferentWordLengths != -1) {
                    puzzle.setErrors(numberOfDifferentWordLengths);
                }

                // Caps the word length count at the number of lengths in the range, e.g. min 4 and
                // max 6 allow 3 lengths, so a count of 5 drops to 3.
                if (puzzle.getMaxWordLength() - puzzle.getMinWordLength() + 1 < puzzle.getErrors()) {
                    puzzle.setErrors(puzzle.getMaxWordLength() - puzzle.getMinWordLength() + 1);
                }

                // The default here is "10", not "-1", so with nothing stored the symbol count
                // becomes 10 for every difficulty, replacing the 8 or 9 createGameParams gives
                // difficulties 6 and 5.
                int maxDifferentSymbols = Integer.valueOf(preferences.getString(keyPrefix + "preferences.maxDifferentSymbols", "10"));
                if (maxDifferentSymbols != -1) {
                    puzzle.setSelectedIndex(maxDifferentSymbols);
                }
            }
        }

        // Every path ends with the wrong presses count at 0.
        puzzle.setShowWrongPresses(0);

        puzzle.setSelectedThemes(selectedThemes());

        puzzle.setCurrentTheme(currentTheme());
        puzzle.setLanguage(LocaleRegistry.getCurrent());

        // A word puzzle with a specific category gets at least 5 different lengths, words from 3
        // letters and a max of at least 7, e.g. a count of 3 with max 6 becomes 5 with max 7.
        if (puzzle.getType() == PuzzleType.WORD_PUZZLE && puzzle.getCategory() != null && !puzzle.getCategory().equals("All")) {
            puzzle.setErrors(Math.max(5, puzzle.getErrors()));
            puzzle.setMinWordLength(3);
            puzzle.setMaxWordLength(Math.max(7, puzzle.getMaxWordLength()));
        }

        return puzzle;
    }

    /**
     * Maps a theme name to its picker icon id; any unmatched name, "digit" included, gives the
     * digit icon. A null theme throws NullPointerException at the first equals.
     */
    public int themeToSymbolId(String theme) {
        int symbolId = IconIds.digitTheme;
        if (theme.equals(asianDigitTheme)) {
            symbolId = IconIds.asianDigitTheme;
        } else if (theme.equals(safariTheme)) {
            symbolId = IconIds.safariTheme;
        } else if (theme.equals(fruitsTheme)) {
            symbolId = IconIds.fruitsTheme;
        } else if (theme.equals(petsTheme)) {
            symbolId = IconIds.petsTheme;
        } else if (theme.equals(monstersTheme)) {
            symbolId = IconIds.monstersTheme;
        } else if (theme.equals(colorsTheme)) {
            symbolId = IconIds.colorsTheme;
        } else if (theme.equals(shapesTheme)) {
            symbolId = IconIds.shapesTheme;
        } else if (theme.equals(cyrillicTheme)) {
            symbolId = IconIds.cyrillicTheme;
        } else if (theme.equals(greekTheme)) {
            symbolId = IconIds.greekTheme;
        } else if (theme.equals(latinTheme)) {
            symbolId = IconIds.latinTheme;
        } else if (theme.equals(beachTheme)) {
            symbolId = IconIds.beachTheme;
        } else if (theme.equals(christmasTheme)) {
            symbolId = IconIds.christmasTheme;
        }

        return symbolId;
    }

    @Override
    public app.settings.SettingsPage settingsPage() {
        return page;
    }

    /**
     * Uses a fixed 2 x 3 layout and scales the picker by screen class; any other screen class
     * leaves the scale unchanged.
     */
    public void updateSymbolSizes() {
        if (symbolSetting == null) {
            return;
        }

        Settings settings = Analytics.Instance.getDeviceSettings();

        symbolSetting.setColumnCount(2);
        symbolSetting.setRowCount(3);

        switch (settings.screenClass) {
            case LARGE_TABLET:
                symbolSetting.setScale(4.5);
                break;
            case SMALL_TABLET:
                symbolSetting.setScale(3.6);
                break;
            case LARGE_PHONE:
                symbolSetting.setScale(2.2);
                break;
            case SMALL_PHONE:
                symbolSetting.setScale(2.0);
                break;
            default:
                break;
        }
    }

    @Override
    public void resetToDefaults() {
        super.resetToDefaults();
        SavedPuzzle puzzle = (SavedPuzzle) createDefaultParams();
        saveDefaultParams(puzzle);
        preferences.putText(keyPrefix + "preferences.gridGameType", Integer.toString(defaultGridType.ordinal()));
        if (!preferences.getBoolean(BaseSettingsPage.prefix + "initialDefaultParamsSet", false)) {
            preferences.putFlag(BaseSettingsPage.getPrefix() + "preferences.capitaliseWords", true);
        }
        preferences.putText(keyPrefix + "preferences.maxDifferentSymbols", Integer.toString(puzzle.getSelectedIndex()));

        if (AppConfig.getActiveApp().id == 19 || AppConfig.getActiveApp().id == 15) {
            this.saveDefaultThemes();
        }
        preferences.commit();
    }

    @Override
    public PuzzleEntry saveParams(PuzzleEntry entry) {
        super.saveParams(entry);
        preferences.putText(keyPrefix + "preferences.gridGameType", Integer.toString(entry.getType().ordinal()));

        if (!entry.isPreset()) {
            preferences.putText(keyPrefix + "preferences.numOfGivenLetters", Integer.toString(((SavedPuzzle) entry).getSize()));
            preferences.putText(keyPrefix + "preferences.minWordLength", Integer.toString(entry.getMinWordLength()));
            preferences.putText(keyPrefix + "preferences.maxWordLength", Integer.toString(entry.getMaxWordLength()));
            preferences.putText(keyPrefix + "preferences.numberOfDifferentWordLengths", Integer.toString(((SavedPuzzle) entry).getErrors()));
            preferences.putText(keyPrefix + "preferences.other_difficulty", Integer.toString(((SavedPuzzle) entry).getDifficulty()));
            preferences.putText(keyPrefix + "preferences.maxDifferentSymbols", Integer.toString(((SavedPuzzle) entry).getSelectedIndex()));
            preferences.commit();
        }

        return entry;
    }

    @Override
    public void saveDefaultParams(Origin params) {
        super.resetToDefaults();
        super.saveDefaultParams(params);

        Settings settings = Analytics.Instance.getDeviceSettings();
        switch (settings.screenClass) {
            case LARGE_TABLET:
                preferences.putText(BaseSettingsPage.getPrefix() + "preferences.wordFontSize", "28");
                break;
            case SMALL_TABLET:
                preferences.putText(BaseSettingsPage.getPrefix() + "preferences.wordFontSize", "21");
                break;
            case LARGE_PHONE:
            case SMALL_PHONE:
                // Phones under 5.2 inches get font size 18 and larger phones 21; tablets get 28 or
                // 21, and any other screen class keeps its stored size.
                if (settings.screenInches() < 5.2) {
                    preferences.putText(BaseSettingsPage.getPrefix() + "preferences.wordFontSize", "18");
                } else {
                    preferences.putText(BaseSettingsPage.getPrefix() + "preferences.wordFontSize", "21");
                }
                break;
        }
        LanguageManager.getInstance().initSettings();

        SavedPuzzle puzzle = (SavedPuzzle) params;
        // With the createDefaultParams values, both word lengths, the given letters and the word
        // length count are stored as "-1" and the difficulty as "0".
        preferences.putText(keyPrefix + "preferences.minWordLength", Integer.toString(puzzle.getMinWordLength()));
        preferences.putText(keyPrefix + "preferences.maxWordLength", Integer.toString(puzzle.getMaxWordLength()));
        preferences.putText(keyPrefix + "preferences.numOfGivenLetters", Integer.toString(puzzle.getSize()));
        preferences.putText(keyPrefix + "preferences.numberOfDifferentWordLengths", Integer.toString(puzzle.getErrors()));
        preferences.putText(keyPrefix + "preferences.other_difficulty", Integer.toString(puzzle.getDifficulty()));
        preferences.putText(keyPrefix + "preferences.listBackgroundColor", "Light Green");

        // For apps other than 33, setting migrateConfirmationsDone here keeps initPreferences from
        // clearing doNotConfirmHintUse later.
        if (AppConfig.getActiveApp().id != 33) {
            preferences.putFlag(BaseSettingsPage.getPrefix() + "preferences.resetSlidersForIOS", true);
            preferences.putFlag(keyPrefix + "preferences.migrateConfirmationsDone", true);
        }
    }

}
