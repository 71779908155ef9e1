package app.ui;

/**
 * Codes of the pack lists with special handling.
 */
public class GameCodes {

	/**
	 * Special games ("QZ", the quiz packs) come as unpacked pack folders, one game per pack, rather
	 * than as zips read in place.
	 */
	public static boolean isSpecialGame(String code) {
		return "QZ".equals(code);
	}
}
