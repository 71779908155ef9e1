/*
 * Keeps the app's interface language and country in step with stored preferences, the settings
 * screen and analytics. One lazily created instance builds its enabled language codes from a fixed
 * code table minus the codes the active app disables; on iOS, unless the platform code is 31, "ar"
 * and "lv" are dropped as well. initSettings seeds preferences from the device language on first
 * run and applies them. buildLanguageFlags and buildCountryFlags each create their choice setting
 * once; those settings report changes to onValueChanged, which writes the choice into preferences
 * and AppConfig, asks language listeners, and logs events. restoreLocale later reapplies the
 * language saved when a listener accepted a change.
 */
package app.ui;

import app.locale.LocaleRegistry;

import app.settings.BaseSettingsPage;
import app.settings.ChangeListener;
import app.settings.ChoiceSetting;
import app.settings.Configurable;
import app.settings.PreferenceManager;
import app.settings.PreferenceStore;
import app.settings.SettingsValue;
import app.settings.SingleChoiceSetting;

import core.Analytics;
import core.EventBuilder;
import core.Platform;
import core.Settings;
import core.Settings.DeviceType;
import core.StringIds;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

import cache.PackCache;

import localization.LocaleState;

import game.view.Navigator;
import game.view.PackChoice;
import game.view.ShopIcons;

public class LanguageManager implements ChangeListener
{
	/**
	 * Created on the first getInstance call from the active app's settings, then reused.
	 */
	private static LanguageManager m_instance;
	/**
	 * Display names of the enabled codes, filled lazily by getLocales; buildLanguageFlags reads it
	 * by a running count in LOCALE_CODES order.
	 */
	private String[] localeNames;
	/**
	 * Language in effect before a change that some listener accepted; restoreLocale consumes and
	 * clears it.
	 */
	private String pendingLanguage;
	/**
	 * Backup language per code; mapToSupported returns "en" for any code missing here, so "uk"
	 * gives "ru" and "de" gives "en".
	 */
	private HashMap fallbackMap;
	/**
	 * Holds the same codes as enabledLocales; the set answers membership tests, the list keeps
	 * table order.
	 */
	private HashSet supportedLanguages;
	private ArrayList enabledLocales;
	/**
	 * Stays null when the app gives no disabled codes; every reader checks for null before use.
	 */
	private HashSet disabledLocales;
	/**
	 * Order matters: buildLanguageFlags pairs these codes with localeNames by position, and
	 * detectDefaultLanguage only accepts codes found here.
	 */
	private static String[] LOCALE_CODES = new String[]
	{ "en", "af", "ar", "az", "be", "bg", "bs", "ca", "cs", "da", "de", "el", "es", "et", "fi", "fa", "fr", "gl", "he", "hi",
			"hr", "hu", "hy", "id", "it", "ka", "lt", "lv", "ms", "nl", "no", "pl", "pt", "ro", "ru", "sh", "sk", "sl", "sq", "sr", "sv", "th", "tl", "tr", "uk", "ur", "vi"};
	
	private ArrayList<LanguageListener> listeners;
	private ArrayList countryListeners;
	private LocaleState localeStore;
	private LocaleNameMap localeNameMap;
	/**
	 * Static, so each group is built once and shared; onValueChanged compares a change's source
	 * with each group's source to tell which setting changed.
	 */
	public static SettingsValue languageFlagGroup;
	public static SettingsValue countryFlagGroup;
	public static SettingsValue uiLanguageGroup;
	
	/**
	 * When appSettings or its disabledCodes is null, disabledLocales stays null and every table
	 * code is enabled, with no iOS removals either.
	 */
	private LanguageManager(AppSettings appSettings)
	{
		super();
		listeners = new ArrayList<LanguageListener>();
		countryListeners = new ArrayList();
		localeStore = new LocaleState();
		localeNameMap = new LocaleNameMap();
		fallbackMap = new HashMap();
		fallbackMap.put("bg", "ru");
		fallbackMap.put("sr", "ru");
		fallbackMap.put("uk", "ru");
		supportedLanguages = new HashSet();
		enabledLocales = new ArrayList();
		if (appSettings != null && appSettings.disabledCodes != null)
		{
			disabledLocales = new HashSet();
			for (String code : appSettings.disabledCodes)
				disabledLocales.add(code);
			int platformCode = appSettings.platformCode;
			if (Analytics.Instance != null && Analytics.Instance.getPlatform() == Platform.IOS)
			{
				if (platformCode != 31)
				{
					if (!disabledLocales.contains("ar"))
						disabledLocales.add("ar");
					if (!disabledLocales.contains("lv"))
						disabledLocales.add("lv");
				}
			}
		}
		for (String lang : LOCALE_CODES)
		{
			if (disabledLocales != null && disabledLocales.contains(lang))
				continue;
			supportedLanguages.add(lang);
			enabledLocales.add(lang);
		}
	}
	
	/**
	 * currentLanguage must be set before the LocaleRegistry lookup and the cache bind, because
	 * both read it rather than langCode.
	 */
	private void applyLocale(PreferenceStore prefs, String langCode)
	{
		prefs.putString(BaseSettingsPage.prefix + "uiLanguage.mainCode", langCode);
		AppConfig.currentLanguage = langCode;
		AppConfig.languageCode = LocaleRegistry.getInstance().resolveLocale(AppConfig.currentLanguage);
		AppConfig.localeCache.bind(AppConfig.currentLanguage, AppConfig.countryLocale);
		Analytics.Instance.setLocaleCode(AppConfig.getActiveApp().platformCode);
	}
	
	/**
	 * normalizeLanguage already maps to a supported code or "en"; this loop also rejects results
	 * outside the table. For example "nb" becomes "no" and is kept, while "la" passes
	 * normalization but is not in the table, so "en" is returned.
	 */
	private String detectDefaultLanguage()
	{
		String locale = normalizeLanguage(Analytics.Instance.getDeviceLanguage());
		for (String loc : LOCALE_CODES)
			if (loc.equals(locale))
				return locale;
		return "en";
	}
	
	public static LanguageManager getInstance()
	{
		if (m_instance == null)
		{
			m_instance = new LanguageManager(AppConfig.getActiveApp());
		}
		return m_instance;
	}
	
	private String[] filterLocales(String[] source)
	{
		// The array holds the names of the codes of source that are not disabled; a disabled code may
		// be missing from source, so the array is cut to the codes kept.
		String[] filtered = new String[source.length];
		int k = 0;
		for (int i = 0; i < source.length; i++)
			if (disabledLocales == null || !disabledLocales.contains(source[i]))
				filtered[k++] = getLocaleName(source[i]);
		// For example, with "ar" and "lv" disabled the 47 codes yield 45 names.
		return Arrays.copyOf(filtered, k);
	}
	
	/**
	 * Returns the shared array itself, so a caller changing an element changes the table for every
	 * user.
	 */
	public static String[] getLocaleCodes() { return LOCALE_CODES; }
	
	/**
	 * Sends one analytics event named event carrying a single string field name set to code.
	 */
	private void logSetting(String event, String name, String code)
	{
		EventBuilder builder = Analytics.Instance.beginEvent();
		Object eventKey = builder.newEvent();
		builder.setString(eventKey, name, code);
		builder.send(eventKey, event);
	}
	
	@Override
	public void onValueChanged(Configurable source)
	{
		System.out.println("Language settings have changed");
		ChoiceSetting setting = (ChoiceSetting)source;
		String countryCode = null;
		if (source == languageFlagGroup.getSource())
		{
			PreferenceStore prefs = PreferenceManager.getInstance().getDefaultStore();
			String localeCode = setting.getStoredValue(BaseSettingsPage.prefix + "interface.locale");
			// A value longer than two characters is read as language plus country. "en_US" gives
			// language "en" and country "US"; any other longer length leaves the country null, and
			// that null is still stored.
			if (localeCode.length() > 2)
			{
				if (localeCode.length() == 5)
					countryCode = localeCode.substring(3, 5);
				localeCode = localeCode.substring(0, 2);
				prefs.putString(BaseSettingsPage.prefix + "ui.country_code", countryCode);
				AppConfig.countryCode = countryCode;
				AppConfig.countryLocale = LocaleUtils.fromCountry(countryCode);
			}
			// Captured before applyLocale overwrites currentLanguage, so restoreLocale can return
			// to it.
			String prevLanguage = AppConfig.currentLanguage;
			applyLocale(prefs, localeCode);
			boolean accepted = false;
			// Once a listener accepts, later listeners are not asked, because the left operand
			// short-circuits.
			for (LanguageListener listener : listeners)
				if (accepted || listener.accepts(localeCode))
					accepted = true;
			// An accepted change stays applied but remembers the old language; otherwise it is
			// logged and the navigator shows a choice.
			if (accepted)
				pendingLanguage = prevLanguage;
			else
			{
				logLanguage(null);
				int variant = AppConfig.getActiveApp().variant;
				// Restricted variants show the current choice's first child; others only replace
				// the current choice when it is a ShopIcons.
				if (LanguageRules.isRestricted(variant))
				{
					PackChoice choice = Navigator.Instance.getCurrent().firstChild().choice();
					Navigator.Instance.show(choice);
				}
				else
				{
					PackChoice choice = Navigator.Instance.getCurrent();
					if (choice instanceof ShopIcons)
					{
						choice = ((ShopIcons)choice).choice();
						Navigator.Instance.show(choice);
					}
				}
			}
			// The locale store receives the new code in both the accepted and the logged case.
			localeStore.setCode(localeCode);
		}
		else if (source == countryFlagGroup.getSource())
		{
			countryCode = setting.getStoredValue(BaseSettingsPage.prefix + "ui.country_code");
			AppConfig.countryCode = countryCode;
			EventBuilder builder = Analytics.Instance.beginEvent();
			builder.putText("h_country", countryCode);
			// The country locale is rebuilt from the new code and rebound with the unchanged
			// current language.
			AppConfig.countryLocale = LocaleUtils.fromCountry(AppConfig.countryCode);
			AppConfig.localeCache.bind(AppConfig.currentLanguage, AppConfig.countryLocale);
			Iterator iterator = countryListeners.iterator();
			if (iterator.hasNext())
			{
				PackCache.register(iterator.next());
				HashMap countryMap = AppConfig.countryMap;
				throw null;
			}
			logSetting("h_ctry", "country_code", countryCode);
		}
		else if (source == uiLanguageGroup.getSource())
		{
			// Only the backup language and the analytics locale change here; currentLanguage is
			// left as it is.
			AppConfig.backupLanguage = setting.getStoredValue(BaseSettingsPage.prefix + "uiLanguage.backupCode");
			Analytics.Instance.setLocaleCode(AppConfig.getActiveApp().platformCode);
		}
	}

	public void addListener(LanguageListener listener)
	{
		listeners.add(listener);
	}
	
	/**
	 * Adds one item per LanguageInfo, keyed by its country code with the image
	 * "flag/<country>.png"; later calls return the first group.
	 */
	public SettingsValue buildCountryFlags(BaseSettingsPage page)
	{
		if (countryFlagGroup != null)
			return countryFlagGroup;
		SingleChoiceSetting setting = new app.settings.CountryChoiceSetting();
		setting.setListener(this);
		setting.setScale(1.5);
		for (LanguageInfo info : LocaleUtils.languageInfos)
			setting.addItemWithKey(info.displayName, info.countryCode, "flag/" + info.countryCode + ".png");
		return countryFlagGroup = new SettingsValue(StringIds.COUNTRY, BaseSettingsPage.getPrefix() + "ui.country_code", setting);
	}
	
	/**
	 * For example "sr" gives "ru", while "fr" gives "en" even though "fr" is enabled.
	 */
	public String mapToSupported(String languageCode)
	{
		String language = (String)fallbackMap.get(languageCode);
		return language == null ? "en" : language;
	}
	
	public SettingsValue buildLanguageFlags(BaseSettingsPage page)
	{
		if (languageFlagGroup != null)
			return languageFlagGroup;
		// Fills localeNames before the loop indexes it.
		getLocales();
		SingleChoiceSetting setting = new SingleChoiceSetting();
		setting.setListener(this);
		setting.setScale(1.5);
		int platformCode = AppConfig.getActiveApp().platformCode;
		boolean fixEnglish = false;
		// count advances once per enabled code, matching the position in localeNames because both
		// skip the same disabled codes in the same order; English adds two items but one count.
		int count = 0;
		for (int i = 0; i < LOCALE_CODES.length; i++)
		{
			if (disabledLocales != null && disabledLocales.contains(LOCALE_CODES[i]))
				continue;
			int index = LocaleUtils.codeIndex(LOCALE_CODES[i]);
			if (index == 12)
				index = 4;
			LanguageInfo info = LocaleUtils.infoAt(index);
			if (LOCALE_CODES[i].equals("en") && LanguageRules.allowsEnglishVariants(platformCode))
			{
				setting.addItemWithKey("British English", "en_GB", "flag/GB.png");
				setting.addItemWithKey("US English", "en_US", "flag/US.png");
				count++;
				fixEnglish = true;
			}
			else
			{
				setting.addItemWithKey(localeNames[count], LOCALE_CODES[i], "flag/" + info.countryCode + ".png");
				count++;
			}
		}
		// After sorting, moving "en_US" and then "en_GB" to the top leaves "en_GB" first and
		// "en_US" second.
		setting.sort();
		if (fixEnglish)
		{
			setting.moveToTop("en_US");
			setting.moveToTop("en_GB");
		}
		languageFlagGroup = new SettingsValue(StringIds.LANGUAGE, BaseSettingsPage.prefix + "interface.locale", setting);
		// Must follow the assignment above, since updateFlagLayout reads languageFlagGroup.
		updateFlagLayout(Analytics.Instance.getSettings());
		return languageFlagGroup;
	}
	
	public String getLocaleName(String key)
	{
		return localeNameMap.names.get(key);
	}
	
	/**
	 * Aliases win before the support check: "in" and "jv" become "id", "nb" and "nn" become "no",
	 * and off platform 31 "ms" becomes "id", "bs" becomes "hr" and "be" becomes "ru". "la" is
	 * returned unchanged; any other unsupported code gives "en".
	 */
	public String normalizeLanguage(String language)
	{
		if (language == null)
			return "en";
		AppSettings settings = AppConfig.getActiveApp();
		if (language.equals("in"))
			return "id";
		if (settings != null && settings.platformCode != 31)
		{
			if (language.equals("ms"))
				return "id";
			if (language.equals("bs"))
				return "hr";
		}
		if (language.equals("jv"))
			return "id";
		if (settings != null && settings.platformCode != 31 && language.equals("be"))
			return "ru";
		if (language.equals("nb"))
			return "no";
		if (language.equals("nn"))
			return "no";
		if (language.equals("la"))
			return "la";
		if (!supportedLanguages.contains(language))
			return "en";
		return language;
	}
	
	public LocaleState getLocaleStore() { return localeStore; }
	
	/**
	 * Falls back to the device language when none is set; the result is always normalized.
	 */
	public String getCurrentLanguage()
	{
		String code = AppConfig.currentLanguage;
		if (code == null)
			code = Analytics.Instance.getDeviceLanguage();
		code = normalizeLanguage(code);
		return code;
	}
	
	public String[] getLocales()
	{
		if (localeNames == null)
			localeNames = filterLocales(LOCALE_CODES);
		return localeNames;
	}
	
	/**
	 * When chinaAvailable is false and a language is pending, it is stored and applied, with "en"
	 * split into "en_US" for country US and "en_GB" otherwise; in every other case only a log is
	 * sent. The pending value is cleared either way.
	 */
	public void restoreLocale(boolean chinaAvailable)
	{
		if (!chinaAvailable && pendingLanguage != null)
		{
			PreferenceStore prefs = PreferenceManager.getInstance().getDefaultStore();
			if (pendingLanguage.equals("en") && LanguageRules.allowsEnglishVariants(AppConfig.getActiveApp().platformCode))
			{
				if (AppConfig.countryCode != null && AppConfig.countryCode.equals("US"))
					prefs.putString(BaseSettingsPage.getPrefix() + "interface.locale", "en_US");
				else
					prefs.putString(BaseSettingsPage.getPrefix() + "interface.locale", "en_GB");
			}
			else
			{
				prefs.putString(BaseSettingsPage.getPrefix() + "interface.locale", pendingLanguage);
			}
			applyLocale(prefs, pendingLanguage);
		}
		else
		{
			logLanguage(null);
		}
		pendingLanguage = null;
	}
	
	/**
	 * False on any platform other than 31; there it is true when the current language is absent
	 * from the codes of app 15 and is not "sh".
	 */
	public boolean isLanguageLimited()
	{
		int code = AppConfig.getActiveApp().platformCode;
		if (code != 31)
			return false;
		return AppConfig.getApp(15).codes.indexOf(AppConfig.currentLanguage) < 0 && !AppConfig.currentLanguage.equals("sh");
	}
	
	public boolean isSupported(String language)
	{
		return supportedLanguages.contains(language);
	}
	
	/**
	 * With the suffix flag, the logged value is code or the system language, plus "/UI:" and the
	 * current language when they differ; system "de" with UI "en" logs "de/UI:en". A given code
	 * sends "try_lang", otherwise "h_lang".
	 */
	public void logLanguage(String code)
	{
		String locale = null;
		if (!AppConfig.getActiveApp().useLocaleSuffix)
			locale = AppConfig.currentLanguage;
		else
		{
			locale = code != null ? code : LocaleRegistry.systemLanguage();
			if (!AppConfig.currentLanguage.equals(locale))
				locale += "/UI:" + AppConfig.currentLanguage;
		}
		logSetting(code != null ? "try_lang" : "h_lang", "lang_code", locale);
	}
	
	public void initSettings()
	{
		String code;
		PreferenceStore prefs = PreferenceManager.getInstance().getDefaultStore();
		String prefix = BaseSettingsPage.getPrefix();
		String defLanguage = detectDefaultLanguage();
		if (prefs.getString(prefix + "uiLanguage.mainCode", null) == null)
		{
			code = defLanguage;
			prefs.putString(prefix + "uiLanguage.mainCode", code);
			int platformCode = AppConfig.getActiveApp().platformCode;
			if (code.equals("en") && LanguageRules.allowsEnglishVariants(platformCode))
			{
				if (AppConfig.countryCode != null && AppConfig.countryCode.equals("US"))
					prefs.putString(prefix + "interface.locale", "en_US");
				else
					prefs.putString(prefix + "interface.locale", "en_GB");
			}
			else
			{
				prefs.putString(prefix + "interface.locale", code);
			}
		}
		// Unlike the main code, the backup code is rewritten on every call from the device
		// language.
		code = mapToSupported(defLanguage);
		prefs.putString(prefix + "uiLanguage.backupCode", code);
		// The stored language and country are the current ones; the current country is stored
		// when none is.
		if (prefs.getString(prefix + "ui.country_code", null) == null)
			prefs.putString(prefix + "ui.country_code", AppConfig.countryCode);
		AppConfig.countryCode = prefs.getString(prefix + "ui.country_code", null);
		AppConfig.countryLocale = LocaleUtils.fromCountry(AppConfig.countryCode);
		applyLocale(prefs, prefs.getString(prefix + "uiLanguage.mainCode", null));
	}

	/**
	 * Unlike applyLocale, this writes no preference and does not rebind the locale cache.
	 */
	public void setLanguage(String languageCode)
	{
		AppConfig.currentLanguage = languageCode;
		localeStore.setCode(languageCode);
	}

	/**
	 * Needs buildLanguageFlags to have run first; small phones get 3 columns, other devices 4.
	 */
	public void updateFlagLayout(Settings settings)
	{
		ChoiceSetting setting = (SingleChoiceSetting)languageFlagGroup.getSource();
		setting.setLayoutMode(2);
		int columns = settings.deviceType == DeviceType.SMALL_PHONE ? 3 : 4;
		setting.setColumnCount(columns);
	}
}
