package app.settings;

import core.Colors;
import graphics.Color;

/** The colours a player can give the buttons and the word list's background. */
public class PackBase extends ColorSetting {

    private static PackBase instance;

    private PackBase() {
        addColor("Green", Colors.green);
        addColor("Light Green", new Color(0xFFC8E6C9));
        addColor("Blue", Colors.blue);
        addColor("Light Blue", Colors.ice);
        addColor("Yellow", Colors.yellow);
        addColor("Cream", Colors.cream);
        addColor("Grey", Colors.grey);
    }

    /** The shared one, for the button colour. */
    public static PackBase getInstance() {
        if (instance == null) {
            instance = new PackBase();
        }
        return instance;
    }

    /** A new one, for a settings row of its own. */
    public static PackBase create() {
        return new PackBase();
    }
}
