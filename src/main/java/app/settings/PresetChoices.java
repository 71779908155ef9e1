/*
 * Holds one shared two-option single-choice list, built at class load, that stores "1" for the
 * primary option and "2" for the secondary one.
 */
package app.settings;

import core.StringIds;

public abstract class PresetChoices {

    public static final ChoiceSetting choices = PresetChoices.createChoices();

    public static ChoiceSetting createChoices() {
        SingleChoiceSetting numbers = new SingleChoiceSetting();
        numbers.addLabeledItem(StringIds.PRIMARY_OPTION, "1");
        numbers.addLabeledItem(StringIds.SECONDARY_OPTION, "2");
        return numbers;
    }
}
