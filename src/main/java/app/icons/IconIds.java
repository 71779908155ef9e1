/*
 * Holds int constants naming themes and word-game setting labels, numbered one apart from 2600 to
 * 2618 in alphabetical order of their names.
 */
package app.icons;

/** String ids; their texts are in strings.properties. */
public final class IconIds {
	public static final int asianDigitTheme = 2600;
	public static final int beachTheme = 2601;
	public static final int christmasTheme = 2602;
	public static final int colorsTheme = 2603;
	public static final int cyrillicTheme = 2604;
	public static final int digitTheme = 2605;
	public static final int fruitsTheme = 2606;
	/**
	 * Four of the five Label names here also exist in LabelIds with ids in the 2500 range, so the
	 * class a caller imports decides which id it gets.
	 */
	public static final int givenLettersLabel = 2607;
	public static final int greekTheme = 2608;
	public static final int latinTheme = 2609;
	public static final int maxDifferentSymbolsLabel = 2610;
	public static final int maxWordLengthLabel = 2611;
	public static final int minWordLengthLabel = 2612;
	public static final int monstersTheme = 2613;
	public static final int petsTheme = 2614;
	public static final int safariTheme = 2615;
	public static final int shapesTheme = 2616;
	public static final int wordFontSizeLabel = 2617;
	public static final int wordLengthCountLabel = 2618;
}
