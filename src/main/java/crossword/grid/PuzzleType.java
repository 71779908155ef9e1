package crossword.grid;

/**
 * Stored by ordinal in preferences; the settings offer 2 (the word puzzle) and 3 (the number
 * puzzle), so those two keep their places.
 */
public enum PuzzleType {

	WORD_SEARCH, CROSSWORD, WORD_PUZZLE, NUMBER_PUZZLE, CODEWORD, JIGSAW
}
