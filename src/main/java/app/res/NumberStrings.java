/*
 * Holds ids for titles, counter labels and messages, 2000 to 2009 one apart, below the ranges
 * LabelIds and IconIds start at 2500 and 2600.
 */
package app.res;

/** String ids; their texts are in strings.properties. */
public final class NumberStrings {
	public static final int ERROR_ID = 2000;
	public static final int LABEL_ATTEMPTS = 2001;
	public static final int LABEL_ERRORS = 2002;
	public static final int LABEL_HINTS = 2003;
	public static final int LABEL_SELECTION = 2004;
	public static final int LABEL_SIZE = 2005;
	public static final int DOES_NOT_FIT = 2006;
	public static final int SUBTITLE_RES = 2007;
	public static final int TITLE_ID = 2008;
	public static final int TITLE_RES = 2009;
}
