package app.locale;

import app.ui.AppConfig;
import core.Analytics;
import core.StringIds;
import java.util.HashMap;

/** The languages puzzles come in, by language code, and the one in use. */
public class LocaleRegistry {

	private static LocaleRegistry instance;
	private HashMap<String, Language> languages = new HashMap<String, Language>();

	private LocaleRegistry() {
		languages.put("en", new Language("en", "abcdefghijklmnopqrstuvwxyz", true, StringIds.LANGUAGE_ENGLISH));
	}

	public static LocaleRegistry getInstance() {
		if (instance == null) {
			instance = new LocaleRegistry();
		}
		return instance;
	}

	/** The language with this code; null when puzzles don't come in it. */
	public Language getLanguage(String code) {
		return languages.get(code);
	}

	/** code when puzzles come in that language, else the fallback language. */
	public String resolveLocale(String code) {
		return languages.containsKey(code) ? code : AppConfig.fallbackLocale;
	}

	/** The code of the language puzzles are played in now. */
	public static String getCurrent() {
		return AppConfig.languageCode;
	}

	/** The device's language code. */
	public static String systemLanguage() {
		return Analytics.Instance.getDeviceLanguage();
	}
}
