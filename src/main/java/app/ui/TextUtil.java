package app.ui;

/** Text helpers for labels. */
public class TextUtil {

	/**
	 * Splits text at the space nearest its middle into two lines, for example "Show the clock" into
	 * "Show the" and "clock". The text must hold a space.
	 */
	public static String[] split(String text) {
		int middle = text.length() / 2;
		int before = text.lastIndexOf(' ', middle);
		int after = text.indexOf(' ', middle);
		int at = before < 0 || (after >= 0 && after - middle < middle - before) ? after : before;
		return new String[] { text.substring(0, at), text.substring(at + 1) };
	}

	/** text, which must not be empty, with its first letter upper-cased. */
	public static String capitalize(String text) {
		return Character.toUpperCase(text.charAt(0)) + text.substring(1);
	}
}
