package app.ui;

import java.util.Locale;

/**
 * Locale helpers.
 */
public class LocaleUtils {

	/**
	 * The locale of a language id such as "en" or "pt-BR".
	 */
	public static Locale forLanguage(String langId) {
		return Locale.forLanguageTag(langId);
	}
}
