/*
 * Six int string ids, numbered 2300 to 2305 with no gaps; as compile-time constants, changing one
 * means rebuilding every class that uses it.
 */
package labels;

/** String ids; their texts are in strings.properties. */
public final class GameStrings {
	public static final int DEVICE_EXTRA_TERM = 2300;
	public static final int DEVICE_SECONDARY_TERM = 2301;
	public static final int DEVICE_TRIPLE_TERM_1 = 2302;
	public static final int DEVICE_TRIPLE_TERM_2 = 2303;
	public static final int GAME_TERM = 2304;
	public static final int SINGLE_TERM = 2305;
}
