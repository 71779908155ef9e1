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
	private char answerChar;
	private String letter;

	private int value = -1;
	private char valueChar;

	private boolean given, wrong, selected;

	// Drawing: half the widths of the letter and of the label at the view's text size, and the
	// label those were measured for; a skin's glyphs replace the letters' texts.
	public String cachedLabel;
	public int letterHalfWidth, labelHalfWidth;
	private String[] glyphs;
	private String symbolGlyph;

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
		answerChar = c;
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
		answerChar = c;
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

	// The solution's letter, as the alphabet holds it.
	public char getChar() {
		return answerChar;
	}

	public boolean isGiven() {
		return given;
	}

	public void setGiven(boolean given) {
		this.given = given;
	}

	// Marked wrong, or a word placed on a word through the cell was found wrong.
	public boolean isWrong() {
		return wrong || isMarkedWrong(horizontalWord) || isMarkedWrong(verticalWord);
	}

	private static boolean isMarkedWrong(GridWord word) {
		return word != null && word.placedOnWord != null && word.placedOnWord.markedAsWrong;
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

	public boolean belongsTo(GridWord word) {
		return word != null && (horizontalWord == word || verticalWord == word);
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	// The index of the solution, which a skin draws as its glyph.
	public int getGlyphIndex() {
		return answer;
	}

	public int getIndex() {
		return answer;
	}

	/**
	 * The letter shown while the cell is not solved: the one entered, else the given one; -1 when
	 * the cell shows none.
	 */
	public int getIconIndex() {
		return value != -1 ? value : given ? answer : -1;
	}

	public String getLabel() {
		if (glyphs != null) {
			return glyphs[getIconIndex()];
		}
		return value != -1 ? language.getDisplayText(String.valueOf(valueChar)) : given ? letter : symbolGlyph;
	}

	/**
	 * Solved when a word through the cell, or the word placed on one, is validated.
	 */
	public boolean isSolved() {
		return isValidated(horizontalWord) || isValidated(verticalWord);
	}

	private static boolean isValidated(GridWord word) {
		return word != null && (word.validated || word.placedOnWord != null && word.placedOnWord.validated);
	}

	public void setGlyphs(String[] glyphs) {
		this.glyphs = glyphs;
	}

	public void setFillGlyph(String glyph) {
		letter = glyph;
	}

	public void setSymbolGlyph(String glyph) {
		symbolGlyph = glyph;
	}

	/**
	 * Marks this cell as the clue cell of a crossword word.
	 */
	public void setClueWord(GridWord word) {
		clueWord = word;
	}
}
