package app.util;

/** How a quiz pack asks its questions, by type number 1 to 5. */
public final class QuestionType {
	private static final String[] NAMES = { "", "TEXT", "IMAGE", "AUDIO", "MAP", "VIDEO" };

	private QuestionType() {
	}

	public static String toName(int type) {
		return NAMES[type];
	}
}
