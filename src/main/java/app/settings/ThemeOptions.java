package app.settings;

import java.util.LinkedHashMap;

/**
 * The board backgrounds a player picks from, pictures and plain colours, stored by option name and
 * shown as a grid of samples.
 */
public class ThemeOptions implements Configurable, ValueProvider {

    /** The options by name, in the order added. */
    private LinkedHashMap<String, ValueEntry> entries = new LinkedHashMap<>();
    private int columns;
    private int rows;
    private boolean fullWidth;

    public void addOption(String name, ValueType type, Object value) {
        entries.put(name, new ValueEntry(type, value));
    }

    @Override
    public ValueEntry getValue(String key) {
        return entries.get(PreferenceManager.getInstance().getDefaultStore().getString(key, null));
    }

    @Override
    public ChangeListener getListener() {
        return null;
    }

    public void setColumns(int columns) {
        this.columns = columns;
    }

    public void setRows(int rows) {
        this.rows = rows;
    }

    public void setFullWidth(boolean fullWidth) {
        this.fullWidth = fullWidth;
    }
}
