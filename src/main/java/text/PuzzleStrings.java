package text;

/** String ids; their texts are in strings.properties. */
public final class PuzzleStrings {
	public static final int categoryNameTitle = 2400;
	public static final int gridGameTypeSecondChoice = 2401;
	public static final int gridGameTypeTitle = 2402;
}
