/*
 * Models one puzzle word with its position, answer, clue and per-cell play state, and persists it
 * in two forms: keyed entries in a PreferenceStore (save, saveState, load) and a sequential
 * PacketBuffer stream (write, read, readGameState). Which fields are stored depends on PuzzleType
 * and, for the stream, on SaveMode. read consumes what write emits in GAME mode and readGameState
 * what it emits in STATE mode, so each writer and reader pair must keep the same field order.
 * Given, wrong and answer letters travel as one character per cell and are put back into cells by
 * the apply methods and setAnswerLetters.
 */
package crossword.grid;

import app.game.SaveMode;
import app.settings.PacketBuffer;
import app.settings.PreferenceStore;
import text.Alphabet;
import app.locale.Language;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * One word of a puzzle grid, together with its clue and play state.
 *
 * <p>Field notes:
 * <ul>
 *   <li>{@code index} — number of this word in the puzzle; part of its preference keys.</li>
 *   <li>{@code gridX}/{@code gridY} — grid position of the word; {@code length} — cell count.</li>
 *   <li>{@code word} — the answer; {@code displayWord} — its display form from {@link Language}.</li>
 *   <li>{@code givenLetters} / {@code wrongLetters} — one character per letter, '1' where the
 *       letter is given / marked wrong; applied to {@link #cells}.</li>
 *   <li>{@code clue} — clue as stored; {@code rawClue} — the clue after {@link #parseItalics()}
 *       has removed its {@code <I>} / {@code </I>} tags.</li>
 *   <li>{@code italicOffsets} — positions in {@code rawClue} where italic text begins and ends.</li>
 *   <li>{@code placedAtWord} / {@code placedOnWord} — linked words, stored by their index.</li>
 * </ul>
 */
public class GridWord implements Comparable, Serializable {

	/**
	 * Shared by every instance; write and read both test it before the partialNameInClue flag, so
	 * it must hold the same value when a stream is written and when it is read back.
	 */
	public static boolean partialNamesEnabled;

	public PuzzleGrid puzzle;

	/**
	 * Used in the preference keys and as the stored form of placedAt/placedOn links; set by load
	 * and read, not by the constructor.
	 */
	public transient int index;
	public int wordIndex;
	public int gridX;
	public int gridY;

	public int wordKind;

	public int clueNumber;

	public Orientation orientation;

	private String word;
	private String displayWord;

	public int length;

	/**
	 * The given, wrong and answer encoders emit exactly one character per entry, and save and
	 * write overwrite length with this array's size.
	 */
	public Cell[] cells;

	public int score;

	public String clue;

	public transient short cellFlagsA;
	public transient short cellFlagsB;
	public transient short cellFlagsC;

	public int clueOffset;

	public String wikiLink;
	public boolean validated;

	public boolean given;
	public boolean done;
	public boolean reversed;
	public int[] wordLengths;

	public int arrowGridClueX;
	public int arrowGridClueY;

	public String wikiLinkInfo;

	/**
	 * When set, toString shows it in place of word; save clears it.
	 */
	public transient byte[] wordBytes;
	private transient Language language;
	public transient String givenLetters;

	public int thingType;

	public boolean partialNameInClue;

	public int numberIndex;

	public Validity validity;

	public int hintCount;

	public transient String wrongLetters;

	public int[] italicOffsets;

	public int wordIndexInMultiWord;

	public transient int sortKey;
	public transient boolean dirty;
	public transient boolean loaded;
	public transient boolean highlighted;

	/**
	 * Links to other words live only in memory: save, saveState and write store their index, while
	 * load and readGameState fill only placedAtIndex/placedOnIndex, not these references.
	 */
	public transient GridWord placedOnWord;
	public transient GridWord placedAtWord;
	public transient boolean markedAsWrong;
	public transient GridWord previousWord;
	public transient int placedAtIndex;
	public transient int placedOnIndex;
	public transient boolean complete;
	// Cells of a swipe that fall in this word.
	public transient int hitCount;

	public transient int startOffset;
	public transient int endOffset;
	public String rawClue;
	public boolean locked;

	/**
	 * Numeric references default to -1 for none and validity to VALID; the language is taken from
	 * the puzzle once, here, and setWord uses it.
	 */
	public GridWord(final PuzzleGrid puzzle) {
		numberIndex = -1;
		wikiLinkInfo = "";
		arrowGridClueX = -1;
		arrowGridClueY = -1;
		validity = Validity.VALID;
		wordIndexInMultiWord = -1;
		this.puzzle = puzzle;
		language = puzzle.getLanguage();
	}

	/**
	 * Emits one character per cell, '1' for a given cell and '0' otherwise, or an empty string
	 * when no cell is given; given flags false, true, false become "010". The outer scan only
	 * finds whether any cell qualifies, then i is reset to 0 so the string covers every cell.
	 */
	private void writeGivenBits(final PacketBuffer buffer) {
		int n = 0;
		int i = 0;
		while (true) {
			while (i < cells.length) {
				if (cells[i].isGiven()) {
					char[] array = new char[cells.length];
					i = n;
					while (i < cells.length) {
						array[i] = (char) (cells[i].isGiven() ? 49 : 48);
						++i;
					}
					buffer.writeString(new String(array));
					return;
				}
				++i;
			}
			buffer.writeString("");
			return;
		}
	}

	/**
	 * Same encoding as writeGivenBits but for the wrong flag; readGameState hands the result to
	 * applyWrongLetters.
	 */
	private void writeWrongBits(final PacketBuffer buffer) {
		int n = 0;
		int i = 0;
		while (true) {
			while (i < cells.length) {
				if (cells[i].isWrong()) {
					char[] array = new char[cells.length];
					i = n;
					while (i < cells.length) {
						array[i] = (char) (cells[i].isWrong() ? 49 : 48);
						++i;
					}
					buffer.writeString(new String(array));
					return;
				}
				++i;
			}
			buffer.writeString("");
			return;
		}
	}

	/**
	 * Emits the first character of each cell's letter and a space for a cell without one, or an
	 * empty string if no cell has a letter; letters C, none, T give "C T". setAnswerLetters skips
	 * the spaces when reading it back.
	 */
	private void writeSolutionLetters(final PacketBuffer buffer) {
		int i = 0;
		int n = 0;
		int j = 0;
		while (true) {
			while (j < cells.length) {
				if (cells[j].getLetter() != null) {
					char[] array = new char[cells.length];
					j = i;
					while (j < cells.length) {
						if (cells[j].getLetter() != null) {
							array[j] = cells[j].getLetter()
									.charAt(n);
						} else {
							array[j] = ' ';
						}
						++j;
					}
					buffer.writeString(new String(array));
					return;
				}
				++j;
			}
			buffer.writeString("");
			return;
		}
	}

	/**
	 * Number puzzles, word puzzles and jigsaws put words with fewer cells first and break ties
	 * alphabetically; crosswords sort by orientation, then clue number; every other type sorts
	 * alphabetically by word. When crossword orientations differ, this word sorts first only if it
	 * is HORIZONTAL.
	 */
	public int compare(final GridWord gridWord) {
		final PuzzleType type = puzzle.getType();
		if (type == PuzzleType.NUMBER_PUZZLE || type == PuzzleType.WORD_PUZZLE
				|| type == PuzzleType.JIGSAW) {
			if (cells.length > gridWord.cells.length) {
				return 1;
			}
			if (cells.length < gridWord.cells.length) {
				return -1;
			}
		} else if (type == PuzzleType.CROSSWORD) {
			if (orientation != gridWord.orientation) {
				return (orientation == Orientation.HORIZONTAL) ? -1 : 1;
			}
			return Integer.compare(clueNumber, gridWord.clueNumber);
		}
		return word.compareTo(gridWord.word);
	}

	/**
	 * Returns the display form that setWord keeps in step with the answer, or the answer itself.
	 */
	public String getWordText(final boolean display) {
		return display ? displayWord : word;
	}

	/**
	 * Stores the word under keys "<prefix>gridWord.<index>.*". Which keys are written depends on
	 * puzzleType and must match what load reads. Commits only when commit is true.
	 */
	public void save(final PreferenceStore preferenceStore, final PuzzleType puzzleType,
			final boolean commit) {
		// Keeps length in step with cells and drops wordBytes, so toString falls back to word
		// afterwards.
		length = cells.length;
		wordBytes = null;
		// With prefix "p." and index 3, keys look like "p.gridWord.3.x"; load builds the same key.
		final String key =
				puzzle.getContext().getKeyPrefix() + "gridWord." + index;
		preferenceStore.putIntValue(key + ".x", gridX);
		preferenceStore.putIntValue(key + ".y", gridY);
		preferenceStore.putIntValue(key + ".orientation",
				orientation.ordinal());
		preferenceStore.putIntValue(key + ".wordIndex", wordIndex);
		if (puzzleType != PuzzleType.NUMBER_PUZZLE) {
			// A null link is replaced in the field itself, not only in the stored value.
			if (wikiLink == null) {
				wikiLink = "";
			}
			preferenceStore.putText(key + ".wikiLink", wikiLink);
			preferenceStore.putText(key + ".wikiLinkInfo", wikiLinkInfo);
		}
		// Codewords and jigsaws store only the word; crosswords the full clue data; word and
		// number puzzles the word plus play state; any other type its length and flags instead of
		// the word.
		if (puzzleType != PuzzleType.CODEWORD && puzzleType != PuzzleType.JIGSAW) {
			if (puzzleType == PuzzleType.CROSSWORD) {
				preferenceStore.putText(key + ".word", word);
				preferenceStore.putIntValue(key + ".thingType", thingType);
				preferenceStore.putIntValue(key + ".kind", wordKind);
				preferenceStore.putText(key + ".clue", clue);
				preferenceStore.putIntValue(key + ".clueNumber",
						clueNumber);
				preferenceStore.putIntValue(key + ".arrowGridClueX",
						arrowGridClueX);
				preferenceStore.putIntValue(key + ".arrowGridClueY",
						arrowGridClueY);
				preferenceStore
						.putIntValue(key + ".wordIndexInMultiWord", wordIndexInMultiWord);
				preferenceStore.putFlag(key + ".validated", validated);
				saveGivenLetters(preferenceStore, index, key);
				saveWrongLetters(preferenceStore, index, key);
				// Lengths are joined with commas, so [3, 4] becomes "3,4"; an empty string means
				// none, and load then leaves wordLengths as it was.
				if (wordLengths != null) {
					final StringBuffer sb = new StringBuffer();
					for (int i = 0; i < wordLengths.length; ++i) {
						if (i != 0) {
							sb.append(",");
						}
						sb.append(wordLengths[i]);
					}
					preferenceStore.putText(key + ".wordLengths",
							sb.toString());
				} else {
					preferenceStore.putText(key + ".wordLengths", "");
				}
			} else if (puzzleType != PuzzleType.WORD_PUZZLE && puzzleType != PuzzleType.NUMBER_PUZZLE) {
				preferenceStore.putIntValue(key + ".length",
						cells.length);
				preferenceStore.putFlag(key + ".done", done);
				preferenceStore.putFlag(key + ".given", given);
				preferenceStore.putFlag(key + ".reversed", reversed);
			} else {
				preferenceStore.putText(key + ".word", word);
				preferenceStore.putIntValue(key + ".placedAt",
						(placedAtWord != null) ? placedAtWord.index : -1);
				preferenceStore.putIntValue(key + ".placedOn",
						(placedOnWord != null) ? placedOnWord.index : -1);
				preferenceStore.putFlag(key + ".markedAsWrong",
						markedAsWrong);
				preferenceStore.putFlag(key + ".validated", validated);
				saveGivenLetters(preferenceStore, index, key);
			}
		} else {
			preferenceStore.putText(key + ".word", word);
		}
		if (commit) {
			preferenceStore.commit();
		}
	}

	@Override
	public int compareTo(final Object o) {
		return this.compare((GridWord) o);
	}

	/**
	 * Rewrites only the word-puzzle play state under the keys save uses, so load's word and number
	 * puzzle branch reads it back; linked words are stored by index, or -1 when absent.
	 */
	public void saveState(final PreferenceStore preferenceStore, final boolean commit) {
		final String key = puzzle.getContext().getKeyPrefix() + "gridWord." + index;
		preferenceStore.putIntValue(key + ".placedAt",
				(placedAtWord != null) ? placedAtWord.index : -1);
		preferenceStore.putIntValue(key + ".placedOn",
				(placedOnWord != null) ? placedOnWord.index : -1);
		preferenceStore.putFlag(key + ".markedAsWrong", markedAsWrong);
		preferenceStore.putFlag(key + ".validated", validated);
		saveGivenLetters(preferenceStore, index, key);
		if (commit) {
			preferenceStore.commit();
		}
	}

	/**
	 * Stores the same '1'/'0' string as writeGivenBits under ".givenLetters", or an empty string
	 * when no cell is given, which load turns back into null; key must already end in the word's
	 * index.
	 */
	public void saveGivenLetters(final PreferenceStore preferenceStore, final int index, final String key) {
		int n2 = 0;
		int i = 0;
		while (true) {
			while (i < cells.length) {
				if (cells[i].isGiven()) {
					final char[] array = new char[cells.length];
					i = n2;
					while (i < cells.length) {
						array[i] = (char) (cells[i].isGiven() ? 49 : 48);
						++i;
					}
					preferenceStore.putText(key + ".givenLetters", new String(array));
					return;
				}
				++i;
			}
			preferenceStore.putText(key + ".givenLetters", "");
			return;
		}
	}

	/**
	 * Wrong-flag counterpart of saveGivenLetters, stored under ".wrongLetters".
	 */
	public void saveWrongLetters(final PreferenceStore preferenceStore, final int index, final String key) {
		int n2 = 0;
		int i = 0;
		while (true) {
			while (i < cells.length) {
				if (cells[i].isWrong()) {
					final char[] array = new char[cells.length];
					i = n2;
					while (i < cells.length) {
						array[i] = (char) (cells[i].isWrong() ? 49 : 48);
						++i;
					}
					preferenceStore.putText(key + ".wrongLetters", new String(array));
					return;
				}
				++i;
			}
			preferenceStore.putText(key + ".wrongLetters", "");
			return;
		}
	}

	/**
	 * Outside STATE mode it writes the definition that read consumes; outside GAME mode, the play
	 * state that readGameState consumes. Position, orientation, counts and clue numbers are cast
	 * to byte, so they round-trip only within -128..127; the -1 defaults fit.
	 */
	public void write(final PacketBuffer packetBuffer, final PuzzleType puzzleType, final SaveMode saveMode) {
		length = cells.length;
		if (saveMode != SaveMode.STATE) {
			packetBuffer.writeByte((byte) gridX);
			packetBuffer.writeByte((byte) gridY);
			packetBuffer.writeByte((byte) orientation.ordinal());
			packetBuffer.writeInt(wordIndex);
			if (puzzleType != PuzzleType.NUMBER_PUZZLE) {
				packetBuffer.writeString(wikiLink);
				packetBuffer.writeString(wikiLinkInfo);
			}
		}
		if (puzzleType != PuzzleType.CODEWORD && puzzleType != PuzzleType.JIGSAW) {
			if (puzzleType == PuzzleType.CROSSWORD) {
				if (saveMode != SaveMode.STATE) {
					packetBuffer.writeString(word);
					packetBuffer.writeByte((byte) thingType);
					packetBuffer.writeByte((byte) wordKind);
					String s;
					if (clue == null) {
						s = "";
					} else {
						s = clue;
					}
					packetBuffer.writeString(s);
					packetBuffer.writeByte((byte) clueNumber);
					packetBuffer.writeByte((byte) arrowGridClueX);
					packetBuffer.writeByte((byte) arrowGridClueY);
					packetBuffer.writeByte((byte) wordIndexInMultiWord);
					if (partialNamesEnabled) {
						packetBuffer.writeBoolean(partialNameInClue);
					}
				}
				// This order must match readGameState: validated, complete, given bits, wrong
				// bits, answer letters.
				if (saveMode != SaveMode.GAME) {
					packetBuffer.writeBoolean(validated);
					packetBuffer.writeBoolean(complete);
					writeGivenBits(packetBuffer);
					writeWrongBits(packetBuffer);
					writeSolutionLetters(packetBuffer);
				}
				if (saveMode != SaveMode.STATE) {
					if (wordLengths != null) {
						packetBuffer.writeBoolean(true);
						final StringBuffer sb = new StringBuffer();
						for (int i = 0; i < wordLengths.length; ++i) {
							if (i != 0) {
								sb.append(",");
							}
							sb.append(wordLengths[i]);
						}
						packetBuffer.writeString(sb.toString());
					} else {
						packetBuffer.writeBoolean(false);
					}
				}
			} else if (puzzleType != PuzzleType.WORD_PUZZLE && puzzleType != PuzzleType.NUMBER_PUZZLE) {
				// Other types carry only the cell count and direction flag in the definition, and
				// the done and given flags as state.
				if (saveMode != SaveMode.STATE) {
					packetBuffer.writeByte((byte) cells.length);
					packetBuffer.writeBoolean(reversed);
				}
				if (saveMode != SaveMode.GAME) {
					packetBuffer.writeBoolean(done);
					packetBuffer.writeBoolean(given);
				}
			} else {
				if (saveMode != SaveMode.STATE) {
					packetBuffer.writeString(word);
				}
				// Links are written as their index in one byte, -1 when absent; readGameState
				// reads them into placedAtIndex/placedOnIndex.
				if (saveMode != SaveMode.GAME) {
					int index = -1;
					packetBuffer.writeByte((byte) ((placedAtWord != null) ? placedAtWord.index : -1));
					if (placedOnWord != null) {
						index = placedOnWord.index;
					}
					packetBuffer.writeByte((byte) index);
					packetBuffer.writeBoolean(markedAsWrong);
				}
				// validated and the given bits are written in every mode, and both read and
				// readGameState read them.
				packetBuffer.writeBoolean(validated);
				writeGivenBits(packetBuffer);
			}
		} else if (saveMode != SaveMode.STATE) {
			packetBuffer.writeString(word);
		}
		// trailing fields, read back and ignored by read and readGameState
		packetBuffer.writeString(null);
		packetBuffer.writeInt(0);
		packetBuffer.writeInt(0);
	}

	/**
	 * Strips <I> and </I> from rawClue and records where each tag stood in the stripped text.
	 * Subtracting the tag characters removed so far keeps offsets relative to the result: "a
	 * <I>b</I> c" yields "a b c" with offsets [2, 3]. Each search starts after the previous tag
	 * and alternates between opening and closing tags. With an odd tag count, as in "<I>x",
	 * neither rawClue nor italicOffsets changes.
	 */
	public void parseItalics() {
		int i = rawClue.indexOf("<I>");
		if (i == -1) {
			return;
		}
		int tagCount = 0;
		int removed = 0;
		int copyFrom = 0;
		final ArrayList offsets = new ArrayList(20);
		final StringBuilder sb = new StringBuilder();
		while (i != -1) {
			// tags alternate: even count opens with <I>, odd count closes with </I>
			final boolean opening = tagCount % 2 == 0;
			++tagCount;
			offsets.add(i - removed);
			removed = removed + (opening ? 3 : 4);
			if (i - copyFrom > 0) {
				sb.append(rawClue, copyFrom, i);
			}
			if (opening) {
				copyFrom = i + 3;
			} else {
				copyFrom = i + 4;
			}
			if (opening) {
				i = rawClue.indexOf("</I>", copyFrom);
			} else {
				i = rawClue.indexOf("<I>", copyFrom);
			}
		}
		sb.append(rawClue, copyFrom, rawClue.length());
		if (tagCount % 2 == 0) {
			italicOffsets = new int[tagCount];
			for (int j = 0; j < tagCount; ++j) {
				italicOffsets[j] = (int) offsets.get(j);
			}
			rawClue = sb.toString();
		}
	}

	/**
	 * Reads back the keys save wrote for the same puzzleType. The orientation key must be present,
	 * because its default of -1 is not a valid ordinal.
	 */
	public void load(final PreferenceStore preferenceStore, final int index, final PuzzleType puzzleType) {
		final String key = puzzle.getContext().getKeyPrefix() + "gridWord." + index;
		this.index = index;
		gridX = preferenceStore.getIntWithDefault(key + ".x", -1);
		gridY = preferenceStore.getIntWithDefault(key + ".y", -1);
		orientation = Orientation.values()[preferenceStore
				.getIntWithDefault(key + ".orientation", -1)];
		wordIndex = preferenceStore.getIntWithDefault(key + ".wordIndex", -1);
		if (puzzleType != PuzzleType.NUMBER_PUZZLE) {
			wikiLink = preferenceStore.getString(key + ".wikiLink", "");
			wikiLinkInfo = preferenceStore.getString(key + ".wikiLinkInfo", "");
		}
		if (puzzleType == PuzzleType.CODEWORD || puzzleType == PuzzleType.JIGSAW) {
			setWord(preferenceStore.getString(key + ".word", null));
			length = word.length();
		} else if (puzzleType == PuzzleType.CROSSWORD) {
			setWord(preferenceStore.getString(key + ".word", null));
			length = word.length();
			// clue keeps the stored text with its tags; rawClue starts as the same text, and
			// parseItalics then strips tags from rawClue only.
			rawClue = (clue = preferenceStore.getString(key + ".clue", null));
			clueNumber = preferenceStore.getIntWithDefault(key + ".clueNumber", -1);
			arrowGridClueX = preferenceStore
					.getIntWithDefault(key + ".arrowGridClueX", -1);
			arrowGridClueY = preferenceStore
					.getIntWithDefault(key + ".arrowGridClueY", -1);
			validated = preferenceStore.getBoolean(key + ".validated", false);
			wordIndexInMultiWord = preferenceStore
					.getIntWithDefault(key + ".wordIndexInMultiWord", -1);
			thingType = preferenceStore.getIntWithDefault(key + ".thingType", -1);
			wordKind = preferenceStore.getIntWithDefault(key + ".kind", 98);
			// Empty strings become null, matching what saveGivenLetters and saveWrongLetters write
			// when no cell is flagged. Only the strings are loaded; cells change when
			// applyGivenLetters and applyWrongLetters run.
			givenLetters = preferenceStore.getString(key + ".givenLetters", null);
			if (givenLetters != null && givenLetters.length() == 0) {
				givenLetters = null;
			}
			wrongLetters = preferenceStore.getString(key + ".wrongLetters", null);
			if (wrongLetters != null && wrongLetters.length() == 0) {
				wrongLetters = null;
			}
			final String lengths = preferenceStore.getString(key + ".wordLengths", null);
			if (lengths != null && lengths.length() > 0) {
				// Parses "3,4" into [3, 4]; a non-numeric part makes parseInt throw.
				final String[] split = lengths.split(",");
				wordLengths = new int[split.length];
				for (int i = 0; i < split.length; ++i) {
					wordLengths[i] = Integer.parseInt(split[i]);
				}
			}
			parseItalics();
		} else if (puzzleType == PuzzleType.WORD_PUZZLE || puzzleType == PuzzleType.NUMBER_PUZZLE) {
			setWord(preferenceStore.getString(key + ".word", null));
			length = word.length();
			placedAtIndex = preferenceStore.getIntWithDefault(key + ".placedAt", -1);
			placedOnIndex = preferenceStore.getIntWithDefault(key + ".placedOn", -1);
			validated = preferenceStore.getBoolean(key + ".validated", false);
			givenLetters = preferenceStore.getString(key + ".givenLetters", null);
			markedAsWrong = preferenceStore.getBoolean(key + ".markedAsWrong", false);
			if (givenLetters.length() == 0) {
				givenLetters = null;
			}
		} else {
			// Other types restore a stored length instead of a word, so word and displayWord stay
			// unset.
			length = preferenceStore.getIntWithDefault(key + ".length", -1);
			done = preferenceStore.getBoolean(key + ".done", false);
			given = preferenceStore.getBoolean(key + ".given", false);
			reversed = preferenceStore.getBoolean(key + ".reversed", false);
		}
	}

	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder();
		sb.append("GridWord [x=");
		sb.append(gridX);
		sb.append(", y=");
		sb.append(gridY);
		sb.append(", word=");
		// wordBytes is decoded with the platform default charset.
		sb.append((wordBytes != null) ? new String(wordBytes) : ((word == null) ? "null" : word));
		sb.append(", wordIndex=");
		sb.append(wordIndex);
		sb.append(", orientation=");
		sb.append(orientation);
		sb.append(", wordType=");
		sb.append(thingType);
		sb.append(", wordKind=");
		sb.append(wordKind);
		sb.append(", wordLengths=");
		sb.append(Arrays.toString(wordLengths));
		sb.append(", wordIndexInMultiWord=");
		sb.append(wordIndexInMultiWord);
		sb.append(", partialNameInClue=");
		sb.append(partialNameInClue);
		sb.append("]");
		return sb.toString();
	}

	/**
	 * Consumes a definition in the order write emits it in GAME mode; index comes from the caller,
	 * not the stream.
	 */
	public void read(final PacketBuffer packetBuffer, final int index, final PuzzleType puzzleType) {
		this.index = index;
		gridX = packetBuffer.readByte();
		gridY = packetBuffer.readByte();
		orientation = Orientation.values()[packetBuffer.readByte()];
		wordIndex = packetBuffer.readInt();
		if (puzzleType != PuzzleType.NUMBER_PUZZLE) {
			wikiLink = packetBuffer.readString();
			wikiLinkInfo = packetBuffer.readString();
		}
		if (puzzleType == PuzzleType.CODEWORD || puzzleType == PuzzleType.JIGSAW) {
			setWord(packetBuffer.readString());
			length = word.length();
		} else if (puzzleType == PuzzleType.CROSSWORD) {
			setWord(packetBuffer.readString());
			length = word.length();
			thingType = packetBuffer.readByte();
			wordKind = packetBuffer.readByte();
			rawClue = (clue = packetBuffer.readString());
			clueNumber = packetBuffer.readByte();
			arrowGridClueX = packetBuffer.readByte();
			arrowGridClueY = packetBuffer.readByte();
			wordIndexInMultiWord = packetBuffer.readByte();
			if (partialNamesEnabled) {
				partialNameInClue = packetBuffer.readBoolean();
			}
			if (packetBuffer.readBoolean()) {
				final String lengths = packetBuffer.readString();
				if (lengths != null && lengths.length() > 0) {
					final String[] split = lengths.split(",");
					wordLengths = new int[split.length];
					for (int i = 0; i < split.length; ++i) {
						wordLengths[i] = Integer.parseInt(split[i]);
					}
				}
			}
			parseItalics();
		} else if (puzzleType == PuzzleType.WORD_PUZZLE || puzzleType == PuzzleType.NUMBER_PUZZLE) {
			setWord(packetBuffer.readString());
			length = word.length();
			// The definition stream carries no links, so both indexes reset to none until
			// readGameState supplies them.
			placedAtIndex = -1;
			placedOnIndex = -1;
			validated = packetBuffer.readBoolean();
			givenLetters = packetBuffer.readString();
			if (givenLetters.length() == 0) {
				givenLetters = null;
			}
		} else {
			length = packetBuffer.readByte();
			reversed = packetBuffer.readBoolean();
		}
		packetBuffer.readString();
		packetBuffer.readInt();
		packetBuffer.readInt();
	}

	/**
	 * Only sets flags to true and never clears them. It walks the shorter of the string and cells,
	 * so "01" over three cells marks just cell 1 and leaves cell 2 unchanged.
	 */
	public void applyGivenLetters() {
		if (givenLetters != null && givenLetters.length() > 0) {
			final int n = Math.min(givenLetters.length(), cells.length);
			for (int i = 0; i < n; ++i) {
				if (givenLetters.charAt(i) == '1') {
					cells[i].setGiven(true);
				}
			}
		}
	}

	/**
	 * Wrong-flag counterpart of applyGivenLetters, with the same length clamp and set-only rule.
	 */
	public void applyWrongLetters() {
		if (wrongLetters != null && wrongLetters.length() > 0) {
			final int n = Math.min(wrongLetters.length(), cells.length);
			for (int i = 0; i < n; ++i) {
				if (wrongLetters.charAt(i) == '1') {
					cells[i].setWrong(true);
				}
			}
		}
	}

	/**
	 * Consumes play state in the order write emits it in STATE mode. The crossword branch keeps an
	 * empty given or wrong string as it is, which the apply methods ignore; the word and number
	 * puzzle branch turns it into null. Word search reads its done and given flags, and every type
	 * ends by skipping the trailing fields.
	 */
	public void readGameState(final PacketBuffer packetBuffer, final PuzzleType puzzleType, final Alphabet alphabet) {
		if (puzzleType == PuzzleType.CROSSWORD) {
			validated = packetBuffer.readBoolean();
			complete = packetBuffer.readBoolean();
			givenLetters = packetBuffer.readString();
			applyGivenLetters();
			wrongLetters = packetBuffer.readString();
			applyWrongLetters();
			setAnswerLetters(packetBuffer.readString(), alphabet);
		} else if (puzzleType == PuzzleType.WORD_PUZZLE || puzzleType == PuzzleType.NUMBER_PUZZLE) {
			placedAtIndex = packetBuffer.readByte();
			placedOnIndex = packetBuffer.readByte();
			markedAsWrong = packetBuffer.readBoolean();
			validated = packetBuffer.readBoolean();
			givenLetters = packetBuffer.readString();
			if (givenLetters.length() == 0) {
				givenLetters = null;
			}
		} else if (puzzleType == PuzzleType.WORD_SEARCH) {
			done = packetBuffer.readBoolean();
			given = packetBuffer.readBoolean();
		}
		packetBuffer.readString();
		packetBuffer.readInt();
		packetBuffer.readInt();
	}

	/**
	 * Spaces mark cells without a letter and are skipped, leaving those cells as they are. Each
	 * letter is normalized through the language when one is set, otherwise lowercased, then looked
	 * up in alphabet; the cell receives that index and the original character. Characters beyond
	 * the cell count are ignored.
	 */
	public void setAnswerLetters(final String letters, final Alphabet alphabet) {
		if (letters != null && letters.length() > 0) {
			final int count = Math.min(letters.length(), cells.length);
			for (int i = 0; i < count; ++i) {
				final char letter = letters.charAt(i);
				if (letter != ' ') {
					final int letterIndex = alphabet.indexOf((language != null) ? language.normalize(letter) :
							Character.toLowerCase(letter));
					cells[i].setAnswer(letterIndex, letter);
				}
			}
		}
	}

	/**
	 * The only place word and displayWord are assigned, so getWordText always sees both forms in
	 * step; every branch that restores a word goes through it.
	 */
	public void setWord(final String word) {
		this.word = word;
		displayWord = language.toDisplayWord(word);
	}
}
