package app.locale;

import java.nio.charset.StandardCharsets;
import java.util.Locale;

import text.Alphabet;

/**
 * A language of the puzzles: its alphabet, writing direction and case rules.
 */
public class Language {

	private final Locale locale;
	private final Alphabet alphabet;
	private final boolean leftToRight;
	private int nameId;

	public Language(String code, String letters, boolean leftToRight) {
		this.locale = Locale.forLanguageTag(code);
		this.alphabet = new Alphabet(letters);
		this.leftToRight = leftToRight;
	}

	/** A language whose name is the string nameId. */
	public Language(String code, String letters, boolean leftToRight, int nameId) {
		this(code, letters, leftToRight);
		this.nameId = nameId;
	}

	public int getNameId() {
		return nameId;
	}

	/** The capital form of a letter, by this language's rules. */
	public String upperCase(char c) {
		return String.valueOf(c).toUpperCase(locale);
	}

	/** A label as this language starts it: with a capital. */
	public String formatLabel(String label) {
		return upperCase(label.charAt(0)) + label.substring(1);
	}

	public Alphabet getAlphabet() {
		return alphabet;
	}

	public boolean isLeftToRight() {
		return leftToRight;
	}

	/**
	 * Letters are shown as they are written.
	 */
	public String getDisplayText(String text) {
		return text;
	}

	/**
	 * The capitalised form of a word.
	 */
	public String toDisplayWord(String word) {
		return word.toUpperCase(locale);
	}

	/**
	 * The form a letter has in the alphabet: lower case.
	 */
	public char normalize(char c) {
		return String.valueOf(c).toLowerCase(locale).charAt(0);
	}

	public byte[] textToBytes(String text) {
		return text.getBytes(StandardCharsets.UTF_8);
	}

	public String bytesToText(byte[] bytes) {
		return new String(bytes, StandardCharsets.UTF_8);
	}
}
