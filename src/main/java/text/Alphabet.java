package text;

/**
 * The letters of a language in order; a letter's index is its position.
 */
public class Alphabet {

	private final String letters;

	public Alphabet(String letters) {
		this.letters = letters;
	}

	public char[] getLetters() {
		return letters.toCharArray();
	}

	/**
	 * -1 for a character that is not a letter of this alphabet.
	 */
	public int indexOf(char c) {
		return letters.indexOf(c);
	}

	public char letterAt(int index) {
		return letters.charAt(index);
	}

	public int size() {
		return letters.length();
	}
}
