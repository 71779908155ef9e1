package app.settings;

import graphics.Color;
import java.util.HashMap;

/** A choice among named colours, stored as the name; its row shows the chosen colour. */
public class ColorSetting extends SingleChoiceSetting {

    private HashMap<String, Color> colors = new HashMap<>();

    protected void addColor(String name, Color color) {
        addTextItem(name, name);
        colors.put(name, color);
    }

    /** The colour whose name is stored under key; null when no known name is stored. */
    public Color colorFor(String key) {
        return colors.get(PreferenceManager.getInstance().getDefaultStore().getString(key, null));
    }
}
