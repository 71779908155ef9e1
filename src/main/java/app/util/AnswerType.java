package app.util;

/** How a quiz pack's questions are answered, by type number 1 to 6. */
public final class AnswerType {
	private static final String[] NAMES = { "", "CHOICE", "TEXT", "NUMBER", "IMAGE", "ORDER", "MAP" };

	private AnswerType() {
	}

	public static String toName(int type) {
		return NAMES[type];
	}
}
