/*
 * Maps each interface language's code to that language's name, written in its own script, so a
 * picker can label every language for its own speakers. The constructor fills the whole table, so
 * every new instance builds its own complete copy.
 */
package app.ui;

import java.util.HashMap;

/** Each interface language's name in that language, by language code. */
public class LocaleNameMap {

	/**
	 * Public and mutable: a caller may add or replace names on one instance without touching
	 * others; a code with no entry gives null from get.
	 */
	public HashMap<String, String> names = new HashMap<String, String>();

	public LocaleNameMap() {
		names.put("en", "English");
		names.put("af", "Afrikaans");
		names.put("ar", "العربية");
		names.put("az", "Azərbaycanca");
		names.put("be", "Беларуская");
		names.put("bg", "Български");
		names.put("bs", "Bosanski");
		names.put("ca", "Català");
		names.put("cs", "Čeština");
		names.put("da", "Dansk");
		names.put("de", "Deutsch");
		names.put("el", "Ελληνικά");
		names.put("es", "Español");
		names.put("et", "Eesti");
		names.put("fi", "Suomi");
		names.put("fa", "فارسی");
		names.put("fr", "Français");
		names.put("gl", "Galego");
		names.put("he", "עברית");
		names.put("hi", "हिन्दी");
		names.put("hr", "Hrvatski");
		names.put("hu", "Magyar");
		names.put("hy", "Հայերեն");
		names.put("id", "Bahasa Indonesia");
		names.put("it", "Italiano");
		names.put("ka", "ქართული");
		names.put("lt", "Lietuvių");
		names.put("lv", "Latviešu");
		names.put("ms", "Bahasa Melayu");
		names.put("nl", "Nederlands");
		names.put("no", "Norsk");
		names.put("pl", "Polski");
		names.put("pt", "Português");
		names.put("ro", "Română");
		names.put("ru", "Русский");
		// sh is the language LocaleUtils gives Montenegro; it has its own entry beside bs, hr and
		// sr, whose name is written in Cyrillic.
		names.put("sh", "Srpskohrvatski");
		names.put("sk", "Slovenčina");
		names.put("sl", "Slovenščina");
		names.put("sq", "Shqip");
		names.put("sr", "Српски");
		names.put("sv", "Svenska");
		names.put("th", "ไทย");
		names.put("tl", "Tagalog");
		names.put("tr", "Türkçe");
		names.put("uk", "Українська");
		names.put("ur", "اردو");
		names.put("vi", "Tiếng Việt");
	}
}
