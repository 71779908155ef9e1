package app.settings;

import core.StringIds;

/**
 * The font family of the board's letters. The default stores an empty name, which the profile
 * reads back as no font chosen.
 */
public class FontSetting extends SingleChoiceSetting {

    public FontSetting() {
        addLabeledItem(StringIds.MODE_DEFAULT, "");
        addTextItem("Serif", "Serif");
        addTextItem("Sans Serif", "SansSerif");
        addTextItem("Monospaced", "Monospaced");
    }
}
