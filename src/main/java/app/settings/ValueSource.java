package app.settings;

/** The text shown for, or stored as, one value of a setting. */
public abstract class ValueSource {

    public abstract String getText();
}
