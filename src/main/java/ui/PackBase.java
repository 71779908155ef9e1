package ui;

import app.ui.TextUtil;
import core.Analytics;

/**
 * Builds tutorial sentences from the strings table: a text holds marker words ("123", "789", ...)
 * that are replaced by terms, also from the table, and the game's name replaces "XXX".
 */
public class PackBase {

	/**
	 * Replaces marker in text with the string termId, its first letter upper-cased when capital is
	 * set: fill("Tap the 123", "123", id of "word", true) gives "Tap the Word".
	 */
	public static String fill(String text, String marker, int termId, boolean capital) {
		String term = Analytics.Instance.getString(termId);
		return text.replace(marker, capital ? capitalize(term) : term);
	}

	/** As fill, on the string textId. */
	public static String fillId(int textId, String marker, int termId, boolean capital) {
		return fill(Analytics.Instance.getString(textId), marker, termId, capital);
	}

	/** The string textId with name in place of "XXX". */
	public static String insertName(int textId, String name, boolean capital) {
		return Analytics.Instance.getString(textId).replace("XXX", capital ? capitalize(name) : name);
	}

	/** text, which must not be empty, with its first letter upper-cased. */
	public static String capitalize(String text) {
		return TextUtil.capitalize(text);
	}
}
