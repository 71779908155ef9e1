/*
 * Two shared level choice lists built at class load. withNoneChoices stores -1 for none and 0 to
 * 6, including an extended level at 2, while defaultChoices stores 0 for none and 1 to 6.
 * indexToId maps a defaultChoices position to its label id.
 */
package app.settings;

import core.StringIds;

public abstract class SettingsPresets {

    public static SingleChoiceSetting withNoneChoices = createChoices(true);
    public static SingleChoiceSetting defaultChoices = createDefaultChoices();

    public static SingleChoiceSetting createChoices(boolean withNone) {
        SingleChoiceSetting choice = new SingleChoiceSetting();
        if (withNone) {
            // With withNone false, LEVEL_1 sits at index 0; with it true, LEVEL_1 moves to index
            // 1.
            choice.addIntItem(StringIds.LEVEL_NONE, -1);
        }
        choice.addIntItem(StringIds.LEVEL_1, 0);
        choice.addIntItem(StringIds.MEDIUM, 1);
        choice.addIntItem(StringIds.LEVEL_EXTENDED, 2);
        choice.addIntItem(StringIds.LEVEL_3, 3);
        choice.addIntItem(StringIds.LEVEL_4, 4);
        choice.addIntItem(StringIds.LEVEL_5, 5);
        choice.addIntItem(StringIds.LEVEL_6, 6);

        return choice;
    }

    private static SingleChoiceSetting createDefaultChoices() {
        SingleChoiceSetting choice = new SingleChoiceSetting();
        choice.addIntItem(StringIds.LEVEL_NONE, 0);
        choice.addIntItem(StringIds.LEVEL_1, 1);
        choice.addIntItem(StringIds.MEDIUM, 2);
        choice.addIntItem(StringIds.LEVEL_3, 3);
        choice.addIntItem(StringIds.LEVEL_4, 4);
        choice.addIntItem(StringIds.LEVEL_5, 5);
        choice.addIntItem(StringIds.LEVEL_6, 6);
        return choice;
    }

    /**
     * Index i gives the label id of defaultChoices item i; for example, 2 gives MEDIUM.
     */
    public static int indexToId(int index) {
        switch (index) {
            case 0:
                return StringIds.LEVEL_NONE;
            case 1:
                return StringIds.LEVEL_1;
            case 2:
                return StringIds.MEDIUM;
            case 3:
                return StringIds.LEVEL_3;
            case 4:
                return StringIds.LEVEL_4;
            case 5:
                return StringIds.LEVEL_5;
            case 6:
                return StringIds.LEVEL_6;

            default:
                // Any index outside 0 to 6 gives 0.
                return 0;
        }
    }
}
