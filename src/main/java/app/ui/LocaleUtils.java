package app.ui;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Locale helpers.
 */
public class LocaleUtils {

	/**
	 * The countries players can pick, each with the language its flag stands for in the language
	 * picker; a language's first country is its flag. Galicia (12) has a regional flag, so the
	 * language picker shows Spain's (4) for Galician.
	 */
	public static ArrayList<LanguageInfo> languageInfos = new ArrayList<LanguageInfo>();

	static {
		String[] rows = { "United Kingdom", "GB", "en", "United States", "US", "en", "Germany", "DE", "de",
				"France", "FR", "fr", "Spain", "ES", "es", "Italy", "IT", "it", "Portugal", "PT", "pt",
				"Netherlands", "NL", "nl", "Russia", "RU", "ru", "Poland", "PL", "pl", "Sweden", "SE", "sv",
				"Turkey", "TR", "tr", "Galicia", "ES-GA", "gl", "South Africa", "ZA", "af",
				"Saudi Arabia", "SA", "ar", "Azerbaijan", "AZ", "az", "Belarus", "BY", "be", "Bulgaria", "BG", "bg",
				"Bosnia and Herzegovina", "BA", "bs", "Andorra", "AD", "ca", "Czechia", "CZ", "cs",
				"Denmark", "DK", "da", "Greece", "GR", "el", "Estonia", "EE", "et", "Finland", "FI", "fi",
				"Iran", "IR", "fa", "Israel", "IL", "he", "India", "IN", "hi", "Croatia", "HR", "hr",
				"Hungary", "HU", "hu", "Armenia", "AM", "hy", "Indonesia", "ID", "id", "Georgia", "GE", "ka",
				"Lithuania", "LT", "lt", "Latvia", "LV", "lv", "Malaysia", "MY", "ms", "Norway", "NO", "no",
				"Romania", "RO", "ro", "Montenegro", "ME", "sh", "Slovakia", "SK", "sk", "Slovenia", "SI", "sl",
				"Albania", "AL", "sq", "Serbia", "RS", "sr", "Thailand", "TH", "th", "Philippines", "PH", "tl",
				"Ukraine", "UA", "uk", "Pakistan", "PK", "ur", "Vietnam", "VN", "vi" };
		for (int i = 0; i < rows.length; i += 3)
			languageInfos.add(new LanguageInfo(rows[i], rows[i + 1], rows[i + 2]));
	}

	/** Position in languageInfos of the first country of a language; -1 when it has none. */
	public static int codeIndex(String languageCode) {
		for (int i = 0; i < languageInfos.size(); i++)
			if (languageInfos.get(i).languageCode.equals(languageCode))
				return i;
		return -1;
	}

	public static LanguageInfo infoAt(int index) {
		return languageInfos.get(index);
	}

	/** The language of a country in languageInfos; the default language for any other code. */
	public static String languageOf(String countryCode) {
		for (LanguageInfo info : languageInfos)
			if (info.countryCode.equals(countryCode))
				return info.languageCode;
		return AppConfig.defaultLanguage;
	}

	/** The locale of a country and its language; null for no country. */
	public static Locale fromCountry(String countryCode) {
		return countryCode == null ? null : new Locale(languageOf(countryCode), countryCode);
	}

	/**
	 * The locale of a language id such as "en" or "pt-BR".
	 */
	public static Locale forLanguage(String langId) {
		return Locale.forLanguageTag(langId);
	}
}
