package app.settings;

/** What a ValueEntry's value is. */
public enum ValueType {
    /** The path of an image. */
    BITMAP_NAME,
    /** A colour. */
    GENERIC_COLOR
}
