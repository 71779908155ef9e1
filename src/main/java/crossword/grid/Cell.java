package crossword.grid;

import app.locale.Language;

/**
 * One cell of a PuzzleGrid. It holds the solution letter (answer index and the letter as shown),
 * the letter the player entered (value, -1 when none), the given and wrong marks and the words
 * running through it.
 */
public class Cell {

	public int column, row;
	public CellType type;

	private final Language language;
	private GridWord horizontalWord, verticalWord, clueWord;

	private int answer = -1;
	private byte code;
	private String letter;

	private int value = -1;
	private char valueChar;

	private boolean given, wrong;

	public Cell(int column, int row, CellType type, Language language) {
		this.column = column;
		this.row = row;
		this.type = type;
		this.language = language;
	}

	/**
	 * Sets the solution: its index in the alphabet, its code and its display text; c is the
	 * letter that text shows.
	 */
	public void setLetter(int index, byte code, char c, String text) {
		answer = index;
		this.code = code;
		letter = text;
	}

	public void setSolution(int index, byte code) {
		answer = index;
		this.code = code;
	}

	/**
	 * Sets the solution index and letter, shown as the language displays it.
	 */
	public void setAnswer(int index, char c) {
		answer = index;
		letter = language.getDisplayText(String.valueOf(c));
	}

	/**
	 * Removes the solution, so the cell is EMPTY again and a word can be placed on it.
	 */
	public void clearLetter() {
		type = CellType.EMPTY;
		answer = -1;
		code = 0;
		letter = null;
	}

	/**
	 * The solution letter as shown, null when the cell has none.
	 */
	public String getLetter() {
		return letter;
	}

	public int getAnswer() {
		return answer;
	}

	public void setValue(int index, char c) {
		value = index;
		valueChar = c;
	}

	public int getValue() {
		return value;
	}

	public char getChar() {
		return valueChar;
	}

	public boolean isGiven() {
		return given;
	}

	public void setGiven(boolean given) {
		this.given = given;
	}

	public boolean isWrong() {
		return wrong;
	}

	public void setWrong(boolean wrong) {
		this.wrong = wrong;
	}

	public GridWord getHorizontal() {
		return horizontalWord;
	}

	public void setHorizontalWord(GridWord word) {
		horizontalWord = word;
	}

	public GridWord getVertical() {
		return verticalWord;
	}

	public void setVerticalWord(GridWord word) {
		verticalWord = word;
	}

	/**
	 * Marks this cell as the clue cell of a crossword word.
	 */
	public void setClueWord(GridWord word) {
		clueWord = word;
	}
}
