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
}
