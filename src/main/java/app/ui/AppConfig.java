package app.ui;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

/**
 * The program's configuration: its apps, the active one, the language and country in use, and
 * the flags that switch jobs on.
 */
public class AppConfig {

	public static final ArrayList<AppSettings> apps = new ArrayList<AppSettings>();
	private static AppSettings mainApp;
	private static AppSettings activeApp;

	public static String defaultLanguage = "en";
	public static String defaultCountry = "US";
	public static String currentLanguage = defaultLanguage;
	public static String languageCode = defaultLanguage;
	public static String fallbackLocale = defaultLanguage;
	public static String backupLanguage;
	public static String countryCode = defaultCountry;
	public static Locale countryLocale;
	public static DateFormats localeCache = new DateFormats();
	public static HashMap countryMap = new HashMap();
	public static HashMap overrides = new HashMap();
	public static int currentTier;
	public static int fontSize;
	public static boolean showAds = true;
	public static boolean showConsent;
	public static boolean newStyleUi = true;
	public static boolean compactLayout;
	public static boolean premium;
	public static boolean requireCurrentGame;
	public static boolean supporterEnabled = true;
	public static boolean tiersEnabled = true;
	public static boolean useCoins = true;
	public static boolean usePacks;
	public static boolean useFixedId;
	public static boolean checkStates = true;
	public static SignInProvider signInProvider;
	public static int gameType;
	public static final Defaults defaults = new Defaults();

	static {
		apps.add(gameApp(15, "crossword", "Crossword")); // 15: the word game the settings name (app 1 lists no saved games)
		// Themed puzzle packs (QuizPack, with genres) for the shop, and packs grouped into a tree
		// for the pack grid (PackItem.list).
		apps.add(gameApp(2, "QZ", "Crossword Themes"));
		apps.add(gameApp(3, "packs", "Crossword Packs"));
		// The setting wordpuzzle.app (else WORDPUZZLE_APP) names the program's app by its code;
		// crossword when unset or unknown. It goes first in the list, so its pack and game ids are
		// the ones below 2000000 (PackList, BaseGameView).
		activeApp = apps.get(0);
		mainApp = getSettings(System.getProperty("wordpuzzle.app", System.getenv("WORDPUZZLE_APP")));
		apps.remove(mainApp);
		apps.add(0, mainApp);
		activeApp = mainApp;
	}

	private static AppSettings gameApp(int id, String code, String name) {
		AppSettings game = new AppSettings(id, code, name);
		game.currencyEnabled = true;
		game.scoresEnabled = true;
		game.hasNewGame = true;
		game.hasGameFiles = true;
		game.hasPacks = true;
		game.adReward = 10;
		game.dailyBonus = 25; // the daily dialog's video button reads +50: twice the bonus
		game.specialBonus = 50;
		return game;
	}

	public static AppSettings getMainApp() {
		return mainApp;
	}

	public static AppSettings getActiveApp() {
		return activeApp;
	}

	public static void setActiveApp(AppSettings app) {
		activeApp = app;
	}

	public static AppSettings getApp(int id) {
		for (AppSettings app : apps) {
			if (app.id == id) return app;
		}
		return null;
	}

	/** The app with the given code; the active app for an unknown code. */
	public static AppSettings getSettings(String code) {
		for (AppSettings app : apps) {
			if (app.code.equals(code)) return app;
		}
		return activeApp;
	}

	/** What the app starts with. */
	public static class Defaults {
		/** The shop's pack filter: 4, the packs in progress. */
		public int getFlag() {
			return 4;
		}
	}

	public static String getGameName(int id) {
		return getApp(id).gameName;
	}

	public static void setGameType(int type) {
		gameType = type;
	}

	/** Position of the app with the given id in the app list; -1 when there is none. */
	public static int getVariantIndex(int id) {
		return apps.indexOf(getApp(id));
	}
}
