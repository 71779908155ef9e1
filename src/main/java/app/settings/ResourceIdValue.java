package app.settings;

import core.Analytics;

/** A label given by its string id; the text is looked up in the strings table each time. */
public class ResourceIdValue extends ValueSource {

    private int id;

    public ResourceIdValue(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    @Override
    public String getText() {
        return Analytics.Instance.getString(id);
    }
}
