package app.settings;

/** A setting whose stored choice stands for a picture or a colour, drawn in its row. */
public interface ValueProvider {

    /** The value chosen under key; null when nothing known is stored. */
    ValueEntry getValue(String key);
}
