package app.text;

/** String ids; their texts are in strings.properties. */
public final class WordStrings {
	public static final int LABEL_ATTEMPTS = 2100;
	public static final int LABEL_HINTS = 2101;
	public static final int LABEL_SIZE = 2102;
	public static final int TITLE_ID = 2103;
}
