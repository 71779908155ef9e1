package app.ui;

/**
 * Per-app rules, by app code: which kind of pack progress an app keeps. Type A keeps a picture,
 * a thumbnail and the state time per pack, type B the raw state; the others (this program's
 * apps) keep a completion ratio, summed over a pack's games and then normalized.
 */
public class LanguageRules {

	public static boolean isTypeA(String code) {
		return false;
	}

	public static boolean isTypeB(String code) {
		return false;
	}

	public static boolean needsNormalize(String code) {
		return !isTypeA(code) && !isTypeB(code);
	}

	/** Variants that go back to their start screen when the language changes: none here. */
	public static boolean isRestricted(int variant) {
		return false;
	}

	/** Whether the language picker offers British and US English: on every platform here. */
	public static boolean allowsEnglishVariants(int platformCode) {
		return true;
	}

	/** The shop lists the app's levels (ShopScreen): the themed packs, app 2. */
	public static boolean hasShopLevels(int appId) {
		return appId == 2;
	}

	/** The shop shows an overview of levels instead (ShopOverviewScreen): the crossword, app 15. */
	public static boolean hasLevelOverview(int appId) {
		return appId == 15;
	}

	/** An app that only starts others and has no game of its own: none here. */
	public static boolean isLauncher(int appId) {
		return false;
	}

	/** Variant apps that pay a bonus at the end of a game: all here. */
	public static boolean supportsBonus(int appId) {
		return true;
	}

	/** Games with a second play mode: none here. */
	public static boolean hasModes(int appId) {
		return false;
	}

	/** Apps whose games name their spelling (country) in their description: none here. */
	public static boolean hasSpellings(int appId) {
		return false;
	}

	/** Apps that show a game's progress counted from one: none here. */
	public static boolean countsFromOne(int appId) {
		return false;
	}
}
