/*
 * One settings row, made of a display string id, a preference key and the Configurable it edits.
 * setValue saves a pick for choice lists, marks the settings view modified, then notifies the
 * source's listener and refreshes the screen. For an ActionRow that listener is the row itself, so
 * setValue runs its onClick.
 */
package app.settings;

import game.view.AppContext;

public class SettingsValue {

    private int displayId;
    private String key;
    private Configurable source;

    public SettingsValue(int displayId, String key, Configurable source) {
        this.displayId = displayId;
        this.key = key;
        this.source = source;
    }

    public int getDisplayId() {
        return displayId;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {

        if (source instanceof ChoiceSetting) {
            return ((ChoiceSetting) source).getValue(key);
        }

        // Rows whose source is not a ChoiceSetting show no value.
        return "";
    }

    public Configurable getSource() {
        return source;
    }

    public void setDisplayId(int displayId) {
        this.displayId = displayId;
    }

    public void setValue(int item) {

        if (source instanceof ChoiceSetting) {
            ((ChoiceSetting) source).saveItem(key, item);
        }
        // item is ignored for sources that are not ChoiceSettings, and the view is marked modified
        // either way.
        AppContext.NavigatorInstance.getSettingsView().setModified(true);
        if (source.getListener() != null) {
            source.getListener().onValueChanged(source);
            AppContext.NavigatorInstance.refreshScreen();
        }

    }

    @Override
    public String toString() {
        return "SettingsValue [displayId=" + displayId + ", key=" + key + ", type=" + source
                + "]";
    }
}
