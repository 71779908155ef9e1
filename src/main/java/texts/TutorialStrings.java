/*
 * Holds the int ids of the tutorial's texts, numbered one after another from 2200 to 2220, one
 * constant per text. Each id is looked up through the shared string table at run time, so a
 * constant's value, not its name, decides which text is shown.
 */
package texts;

/** String ids; their texts are in strings.properties. */
public final class TutorialStrings {
	/**
	 * The range starts at 2200 and has to stay below 2400, where the ids in PuzzleStrings begin.
	 */
	public static final int DIGITS_TEXT = 2200;
	public static final int EXTRA_TERM = 2201;
	public static final int LEFT_RIGHT_TEXT_1 = 2202;
	public static final int LEFT_RIGHT_TEXT_2 = 2203;
	public static final int PAIR_HINT_1 = 2204;
	public static final int PAIR_HINT_2 = 2205;
	public static final int PAIR_TEXT_1 = 2206;
	public static final int PAIR_TEXT_2 = 2207;
	public static final int PRIMARY_TERM = 2208;
	public static final int SECONDARY_TERM = 2209;
	public static final int SECTION_HINT_1 = 2210;
	public static final int SECTION_HINT_2 = 2211;
	public static final int SECTION_HINT_3 = 2212;
	public static final int SIDE_TEXT_1 = 2213;
	public static final int SIDE_TEXT_2 = 2214;
	public static final int SINGLE_TEXT = 2215;
	public static final int TRIPLE_HINT = 2216;
	public static final int TRIPLE_HINT_ALT = 2217;
	public static final int TRIPLE_TERM_1 = 2218;
	public static final int TRIPLE_TERM_2 = 2219;
	/**
	 * This is the last id in the block, so a new id would take 2221.
	 */
	public static final int TRIPLE_TEXT = 2220;
}
