/*
 * Three font sizes plus one shared single-choice list, built once at class load, that stores "1",
 * "2" or "3"; each stored string is one more than the matching ordinal.
 */
package app.settings;

import core.StringIds;

public enum FontSize {

    Small,
    Medium,
    Large;

    public static final ChoiceSetting choices = FontSize.createChoices();

    public static ChoiceSetting createChoices() {
        SingleChoiceSetting numbers = new SingleChoiceSetting();
        numbers.addLabeledItem(StringIds.SMALL, "1");
        numbers.addLabeledItem(StringIds.MEDIUM, "2");
        numbers.addLabeledItem(StringIds.LARGE, "3");
        return numbers;
    }
}
