/*
 * Holds int constants for the labels of word-game and grid settings, one apart from 2500 to 2509
 * in alphabetical name order, below the 2600 range IconIds uses.
 */
package app.labels;

/** String ids; their texts are in strings.properties. */
public final class LabelIds {
	public static final int capitaliseWordsLabel = 2500;
	public static final int categoryLabel = 2501;
	public static final int gameNameLabel = 2502;
	public static final int givenLettersLabel = 2503;
	public static final int gridGameTypeLabel = 2504;
	public static final int listOnLeftLabel = 2505;
	public static final int maxWordLengthLabel = 2506;
	public static final int minWordLengthLabel = 2507;
	public static final int secondaryGridTypeLabel = 2508;
	public static final int wordFontSizeLabel = 2509;
}
