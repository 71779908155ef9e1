package app.ui;

import java.text.DateFormat;
import java.util.Locale;

/**
 * Dates written the way the language and country in use write them. The one instance is
 * AppConfig.localeCache, bound again whenever the player changes either.
 */
public class DateFormats {

	private Locale locale = new Locale(AppConfig.defaultLanguage, AppConfig.defaultCountry);
	private DateFormat dateFormat;

	public static DateFormats getInstance() {
		return AppConfig.localeCache;
	}

	/** Uses language with the country of countryLocale (none when it is null) from now on. */
	public void bind(String language, Locale countryLocale) {
		locale = new Locale(language, countryLocale == null ? "" : countryLocale.getCountry());
		dateFormat = null;
	}

	public DateFormat getDateFormat() {
		if (dateFormat == null) {
			dateFormat = DateFormat.getDateInstance(DateFormat.MEDIUM, locale);
		}
		return dateFormat;
	}
}
