package crossword.grid;

import app.game.GameElement;
import app.game.SaveMode;
import app.settings.PacketBuffer;
import app.settings.PreferenceManager;
import app.settings.PreferenceStore;
import text.Alphabet;
import app.locale.Language;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Random;

//PuzzleGrid holds the cells of a puzzle
//places words into the grid and removes words from it
//used for word search, codeword, crossword, jigsaw, word and number puzzles

public class PuzzleGrid extends GameElement {

    public static boolean overwriteLetters = false;
    private int rows, columns; //rows and columns of the grid
    private ArrayList<GridWord> words = new ArrayList<>(); //word information about all the entries placed in the grid
    private PuzzleType type; //puzzle type of this grid
    private transient GameContext context;  //context information for this puzzle application

    protected transient Random random;
    //***** codeword ******
    private transient Alphabet charset;  //character set used for the codeword
    private boolean lettersUsed[]; //flag to track which letters have been used in the puzzle grid
    private char missingLetters[]; //array of missing letters

    private int unusedLetterCount;  //number of missing letters
    //***** end of codeword variables ******

    //***** jigsaw ******
    private short[] jigsawTiles;
    private short[] jigsawSlots;
    //***** end of jigsaw variables ******

    private GridColumn[] cellColumns; //actual cell columns in the grid

    private byte[] codewordKey; //key array used by the codeword
    private byte[] codewordValues;

    private int cursorRow;
    private int activeCellIndex, hintsUsed = 0, activeWord, highlightIndex;
    private boolean locked;

    private transient String statusText = ""; //state text for this grid

    private short[] pieceLayout;
    private short[] pieceOrder;
    private short pieceSolution[];

    private String themeName; //theme in a numbers puzzle
    private double repeatDifficultyFactor;

    private boolean timed; //time keeping flag

    private int totalRanking, hintLimit, scoreBonus; //ranking for the puzzle

    private transient int timeElapsed; //time used to solve this puzzle
    private transient Language language; //language for this puzzle

    private int difficulty;
    private boolean showAnswers, wrapAround;
    private int hintCount;

    private int mistakes, score;
    private int timerTicks;
    private int savedSize; //number of words the grid was saved with

    public PuzzleGrid(GameContext context, Language lang, int cols, int rows, PuzzleType type) {
        this(context, lang, cols, rows, type, false, true);
    }

    /**
     * Turns a cell into a LETTER cell holding character k of chars.
     */
    private void setCellLetter(Cell cell, GridWord word, String chars, int k) {
        cell.type = CellType.LETTER;
        char aChar = chars.charAt(k);
        if (aChar == '?') {
            // A gap '?' gets letter index -1, which updateMissingLetters skips.
            cell.setLetter(-1, (byte) '?', '?', "?");
        } else {
            charset.indexOf(aChar); //result is not used here
            int idx;
            if (type == PuzzleType.NUMBER_PUZZLE) {
                // Number puzzles use the digit value as the index, so '7' gives 7.
                idx = aChar - '0';
            } else {
                idx = charset.indexOf(aChar);
                // An unknown letter is reported but still stored with index -1.
                if (idx == -1) {
                    System.out.println("Major problem, can not find index for letter " + chars.charAt(k));
                }
            }
            String aString = language.getDisplayText(Character.toString(aChar));
            cell.setLetter(idx, (word.wordBytes != null) ? word.wordBytes[k] : 0, aChar, aString);
        }
    }

    /**
     * Caches the word's cells in word.cells and links each cell to the word by orientation; for
     * codewords it also updates the used and missing letters. Requires charset and language to be
     * set.
     */
    private void placeWord(GridWord word, boolean addWordToGrid) {
        int startOffset, endOffset;
        int x, y;
        Cell cell;

        if (addWordToGrid) {
            words.add(word); //just add to our list of words
        }

        word.cells = new Cell[word.length]; //create a new array for holding all these cells
        //place this word into grid horizontally or vertically depending upon its orientation
        boolean checkEachCell = false;

        //without an edge border only the word's own cells are visited,
        //otherwise the border positions before and after the word are visited as well
        checkEachCell = (cellColumns.length == columns);
        // A bordered array holds columns + 2 columns, so a 5 x 5 grid gives 7 columns,
        // checkEachCell is false and k runs from -1 to length, one step past each end of the word.
        startOffset = checkEachCell ? 0 : -1;
        endOffset = checkEachCell ? word.length - 1 : word.length;

        x = word.gridX;
        y = word.gridY;
        String chars = word.getWordText(false);
        int k, idx;
        //the following loop will actually place the characters of the word in appropriate grid cells
        for (k = startOffset; k <= endOffset; k++) {
            if (language.isLeftToRight()) {
                // Left to right, letter k of a horizontal word goes to column x + k, e.g. a
                // 4-letter word at column 2 fills columns 2 to 5.
                cell = cellColumns[x + ((word.orientation == Orientation.HORIZONTAL) ? k : 0)].cells[y + ((word.orientation == Orientation.VERTICAL) ? k : 0)];
            } else {
                // Right to left mirrors the horizontal position only: letter 0 of a 4-letter word
                // at column 2 goes to column 5, letter 3 to column 2; vertical words are
                // unchanged.
                cell = cellColumns[x + ((word.orientation == Orientation.HORIZONTAL) ? (word.length - k - 1) : 0)].cells[y + ((word.orientation == Orientation.VERTICAL) ? k : 0)];
            }

            // The positions just before and after the word are fetched but neither written nor
            // linked to the word.
            if (k == -1 || k == word.length) { //cell is out of word

            } else {
                //no need to write letters if we already have letters there
                if ((cell.type == CellType.EMPTY) && (!overwriteLetters || word.validated)) {
                    // Only EMPTY cells receive a letter; while overwriteLetters is set, only a
                    // word marked correct may fill them.
                    setCellLetter(cell, word, chars, k);
                }

                // The cell is cached and linked even when it already held a letter, so crossing
                // words share the same Cell object.
                word.cells[k] = cell; //save cache of the cells we placed the word into
                if (word.orientation == Orientation.HORIZONTAL) {
                    cell.setHorizontalWord(word);
                } else {
                    cell.setVerticalWord(word);
                }
            }
        }

        //mark the letters of this word as used and remove them from the set of missing letters
        if (type == PuzzleType.CODEWORD) {
            boolean letterAdded = false; //flag to mark that a new letter has been added into the grid
            for (int i = 0; i < chars.length(); i++) {
                char aChar = chars.charAt(i);
                idx = charset.indexOf(aChar);
                // The '?' test comes first, so a gap never indexes lettersUsed.
                if (aChar != '?' && lettersUsed[idx] == false) {
                    lettersUsed[idx] = true;
                    letterAdded = true;
                }
            }

            //now if we added new letters, then we need to recreate the missing letters array
            if (letterAdded) {
                // Only the first unusedLetterCount entries of missingLetters are valid after this
                // rebuild; later entries keep older values.
                unusedLetterCount = 0;
                char all[] = charset.getLetters();
                for (k = 0; k < all.length; k++) {
                    idx = charset.indexOf(all[k]);
                    if (lettersUsed[idx] == false) {
                        missingLetters[unusedLetterCount++] = all[k]; //we convert the index to actual alphabet
                    }
                }
            }
        } else if (type == PuzzleType.CROSSWORD) {
            // A negative clueColumn means the word has no clue cell.
            if ((k = word.arrowGridClueX) >= 0) {
                cellColumns[k].cells[word.arrowGridClueY].setClueWord(word);
            }
        }
    }

    /**
     * Builds the word from letters already in the grid: starting at its column and row, it steps
     * one cell per letter and replaces the word's text with what it reads.
     */
    private void linkWordCells(GridWord word, boolean addToWords) {
        int startOffset, endOffset;
        int x, y, k;
        Cell[] cells = null;
        Cell cell;
        if (addToWords) {
            words.add(word); //just add to our list of words
        }

        startOffset = 0;
        endOffset = word.length - 1;

        x = word.gridX;
        y = word.gridY;
        StringBuilder sb = new StringBuilder(endOffset - startOffset + 1);
        cells = new Cell[endOffset - startOffset + 1];

        for (k = startOffset; k <= endOffset; k++) {
            cell = cellColumns[x].cells[y];
            cells[k] = cell;
            sb.append(cells[k].getLetter());
            // Reversed words step backwards, so word.cells stays in reading order.
            if (word.reversed) {
                switch (word.orientation) {
                    case VERTICAL:
                        y--;
                        break;
                    case HORIZONTAL:
                        x--;
                        break;
                    // DIAGNOL_TTB moves down and right, DIAGNOL_BTT moves up and right; reversed
                    // words move the opposite way.
                    case DIAGNOL_TTB:
                        x--;
                        y--;
                        break;
                    case DIAGNOL_BTT:
                        x--;
                        y++;
                        break;
                }
            } else {
                switch (word.orientation) {
                    case VERTICAL:
                        y++;
                        break;
                    case HORIZONTAL:
                        x++;
                        break;
                    case DIAGNOL_TTB:
                        x++;
                        y++;
                        break;
                    case DIAGNOL_BTT:
                        x++;
                        y--;
                        break;
                }
            }
        }
        word.cells = cells;
        word.setWord(sb.toString());
    }

    /**
     * Without blacks, a ring of EDGE cells is added around the grid: a 5 x 5 grid gets a 7 x 7
     * array with EDGE at indexes 0 and 6. With emptyCells false no Cell objects are created and
     * the caller must fill every position.
     */
    private void createCells(boolean blacks, boolean emptyCells) {
        int adjustedRows = (blacks) ? rows : (rows + 2);
        int adjustedColumns = (blacks) ? columns : (columns + 2);
        Cell cell;

        cellColumns = new GridColumn[adjustedColumns];
        for (int i = 0; i < cellColumns.length; i++) {
            cellColumns[i] = new GridColumn(adjustedRows);
            if (emptyCells) {
                for (int j = 0; j < adjustedRows; j++) {
                    // Only the outer ring becomes EDGE; every other cell starts EMPTY.
                    CellType type = (!blacks) && ((j == 0) || (j == (rows + 1)) || (i == 0) || (i == (columns + 1))) ? CellType.EDGE : CellType.EMPTY;
                    cell = new Cell(i, j, type, language);
                    cellColumns[i].cells[j] = cell;
                }
            }
        }
    }

    public Cell getCell(int i, int j) {
        return cellColumns[i].cells[j];
    }

    public final void setCursorRow(int cursorRow) {
        this.cursorRow = cursorRow;
    }

    public GridColumn[] getCellColumns() {
        return cellColumns;
    }

    public final void setActiveWord(int selectedWord) {
        this.activeWord = selectedWord;
    }

    public final ArrayList<GridWord> getWords() {
        return words;
    }

    public void setTimeElapsed(int timeElapsed) {
        this.timeElapsed = timeElapsed;
    }

    public Language getLanguage() {
        return language;
    }

    public void setContext(GameContext context) {
        this.context = context;
    }

    public final short[] getPieceOrder() {
        return pieceOrder;
    }

    public void setStatusText(String text) {
        statusText = text;
    }

    /**
     * Returns null for grids that are not codewords. The whole array is converted, including
     * entries past unusedLetterCount.
     */
    public byte[] getMissingLetterBytes() {
        if (missingLetters == null) {
            return null;
        }
        return language.textToBytes(new String(missingLetters));
    }

    /**
     * Counts letters in use: with 26 letters and 3 missing this gives 23.
     */
    public int getRemainingLetterCount() {
        return missingLetters.length - unusedLetterCount;
    }

    public void setThemeName(String themeName) {
        this.themeName = themeName;
    }

    public int getScore() {
        return score;
    }

    public void setTotalRanking(int ranking) {
        this.totalRanking = ranking;
    }

    public final int getHintCount() {
        return hintCount;
    }

    public void setShowAnswers(boolean showAnswers) {
        this.showAnswers = showAnswers;
    }

    public int getHintsUsed() {
        return hintsUsed;
    }

    public void setWrapAround(boolean wrapAround) {
        this.wrapAround = wrapAround;
    }

    public int getColumns() {
        return columns;
    }

    /**
     * Removes the EDGE ring, so a cell at array position (c + 1, r + 1) moves to (c, r). It does
     * nothing once the array already has exactly columns entries.
     */
    public void resizeColumns() {
        if ((cellColumns.length) == columns) {
            return; //count is still the same, do nothing
        }
        GridColumn[] newCellColumns = new GridColumn[columns];
        int i, j;
        for (j = 0; j < columns; j++) {
            newCellColumns[j] = new GridColumn(rows);
        }
        Cell cell;

        for (i = 0; i < rows; i++) {
            for (j = 0; j < columns; j++) {
                //copy each column values
                cell = cellColumns[j + 1].cells[i + 1]; //adding 1 to both row and column values because of borders

                // The cell's own coordinates are rewritten to match its new position.
                cell.column = j;
                cell.row = i;
                newCellColumns[j].cells[i] = cell;
            }
        }
        cellColumns = newCellColumns; //save the whole new array

        //now adjust the word positions as well since the border column and row are gone
        for (GridWord word : words) {
            // Word start positions shift by one in both directions to match the removed border.
            word.gridX--;
            word.gridY--;
        }
    }

    public final int getMistakes() {
        return mistakes;
    }

    public final int getHighlightIndex() {
        return highlightIndex;
    }

    public int getUnusedLetterCount() {
        return unusedLetterCount;
    }

    public final int getSelectedCell() {
        return activeCellIndex;
    }

    public final int getCursorRow() {
        return cursorRow;
    }

    public int getRows() {
        return rows;
    }

    public final int getActiveWord() {
        return activeWord;
    }

    public int getTimeElapsed() {
        return timeElapsed;
    }

    public GameContext getContext() {
        return context;
    }

    public String getStatusText() {
        return statusText;
    }

    public final short[] getPieceSolution() {
        return pieceSolution;
    }

    public String getThemeName() {
        return themeName;
    }

    public int getTimerTicks() {
        return timerTicks;
    }

    public void addWord(GridWord word) {
        placeWord(word, true);
    }

    public boolean isLocked() {
        return locked;
    }

    public final boolean isTimed() {
        return timed;
    }

    @Override
    public int getItemCount() {
        // Codewords count letters in use, jigsaws count slots, and every other type counts words.
        if (type == PuzzleType.CODEWORD) {
            return getRemainingLetterCount(); //number of letters still in use
        } else if (type == PuzzleType.JIGSAW) {
            return jigsawSlots.length;
        } else {
            return words.size();
        }
    }

    public boolean isShowAnswers() {
        return showAnswers;
    }

    public boolean isWrapAround() {
        return wrapAround;
    }

    @Override
    public void writeExtras(PacketBuffer buf) {
        super.writeExtras(buf); //always call super version
        if (type == PuzzleType.NUMBER_PUZZLE) {
            buf.writeString(themeName); // themeName
        }
    }

    /**
     * Preference keys are prefixed by the context; loadFromPreferences reads the same keys back.
     */
    public void saveToPreferences() {
        PreferenceStore store = PreferenceManager.getInstance().getDefaultStore();

        // Letters are stored row by row, rows x columns characters in total, which loadWordSearch
        // reads in the same order.
        if (type == PuzzleType.WORD_SEARCH) {
            //save letter information for this puzzle
            StringBuilder sb = new StringBuilder();
            for (int j = 0; j < rows; j++) {
                for (int i = 0; i < columns; i++) {
                    sb.append(cellColumns[i].cells[j].getLetter());
                }
            }
            store.putText(context.getKeyPrefix() + "grid.letters", sb.toString());
            sb = null;
        }

        store.putIntValue(context.getKeyPrefix() + "grid.totalRanking", totalRanking);
        int i;
        if (type == PuzzleType.CODEWORD) {
            // Codewords keep their word count under a separate key; loadWords picks the key by
            // type in the same way.
            store.putIntValue(context.getKeyPrefix() + "codewordGrid.numOfGridWords", words.size());
        } else {
            store.putIntValue(context.getKeyPrefix() + "grid.numOfGridWords", words.size());
        }
        // Each word's index is set to its list position before saving, so the stored order is the
        // list order.
        for (i = 0; i < words.size(); i++) {
            words.get(i).index = i; //set this as no so that we can write it out properly or read it
            words.get(i).save(store, type, false);
        }

        if (type == PuzzleType.NUMBER_PUZZLE) {
            store.putString(context.getKeyPrefix() + "grid.theme", themeName); // themeName

            store.putDouble(context.getKeyPrefix() + "grid.repeat_difficulty_factor", repeatDifficultyFactor);
        }

        store.commit(); //commit the stored values
    }

    public void writeState(PacketBuffer buf, SaveMode saveState) {
        int i, j;
        StringBuilder sb;
        // The full layout is super game data, ranking, three reserved values, word search letters,
        // word count, words, then type extras. readGame reads it back in this order.
        if (saveState != SaveMode.STATE) {
            super.writeGame(buf);
            buf.writeInt(totalRanking);
            buf.writeString(null); //reserved fields, written as null and zeros
            buf.writeInt(0);
            buf.writeInt(0);
            if (type == PuzzleType.WORD_SEARCH) {
                //save letter information for this puzzle
                sb = new StringBuilder();
                for (j = 0; j < rows; j++) {
                    for (i = 0; i < columns; i++) {
                        sb.append(cellColumns[i].cells[j].getLetter());
                    }
                }
                buf.writeString(sb.toString());
            }
            buf.writeInt(words.size());
        } else //just save the last state we were in
        {
            // STATE mode writes no ranking, letters or word count; readUpdate relies on the reader
            // already holding the same words in the same order.
            super.writeSavedState(buf);
            buf.writeString(null); //reserved fields, written as null and zeros
            buf.writeInt(0);
            buf.writeInt(0);
        }

        //the following logic is good for all grid data save mode
        for (i = 0; i < words.size(); i++) {
            words.get(i).index = i; //set this as no so that we can write it out properly or read it
            words.get(i).write(buf, type, saveState);
        }

        // Codeword keys, jigsaw tiles and slots, and the number puzzle theme are written only for
        // full saves.
        if (type == PuzzleType.CODEWORD && saveState != SaveMode.STATE) {
            buf.writeBytes(codewordKey);
            buf.writeBytes(codewordValues);
        }

        if (type == PuzzleType.JIGSAW && saveState != SaveMode.STATE) {
            buf.writeShorts(jigsawTiles);
            buf.writeShorts(jigsawSlots);
        }

        if (type == PuzzleType.NUMBER_PUZZLE && saveState != SaveMode.STATE) {
            buf.writeString(themeName); // themeName
            buf.writeDouble(repeatDifficultyFactor);
        }
    }

    @Override
    public void writeGame(PacketBuffer buf) {
        writeState(buf, SaveMode.GAME);
    }

    /**
     * Prints only for codewords, since lettersUsed is created only for that type.
     */
    public void printMissingLetters() {
        int i;
        char aChar;
        if (lettersUsed != null) {
            StringBuilder sb = new StringBuilder();
            sb.append("Missing letters: ");
            for (i = 0; i < lettersUsed.length; i++) {
                if (!lettersUsed[i]) {
                    aChar = (char) ('a' + i);
                    sb.append(aChar);
                }
            }

            System.out.println(sb.toString());
        }
    }

    @Override
    public boolean readGame(PacketBuffer buf) {
        super.readGame(buf);

        totalRanking = buf.readInt();

        //reserved fields
        buf.readString();
        buf.readInt();
        buf.readInt();

        // Codeword and jigsaw extras are read inside readWords; number puzzles read the theme and
        // factor after the words, matching writeState.
        switch (type) {
            case WORD_SEARCH:
                readWordSearch(buf);
                break;
            case CODEWORD:
            case CROSSWORD:
            case JIGSAW:
            case WORD_PUZZLE:
                readWords(buf);
                break;
            case NUMBER_PUZZLE:
                readWords(buf);
                themeName = buf.readString();// themeName
                repeatDifficultyFactor = buf.readDouble();
        }

        return true;
    }

    /**
     * Refills the word's cells from letterCodes and relinks each cell to the word; with refillAll
     * false, only cells holding '?' are rewritten.
     */
    public void refillWord(GridWord word, boolean refillAll) {
        String chars = language.bytesToText(word.wordBytes); //text of the word
        int k, len = word.wordBytes.length;
        Cell cell;
        for (k = 0; k < len; k++) {
            cell = word.cells[k];
            if (word.orientation == Orientation.VERTICAL) {
                cell.setVerticalWord(word);
            } else {
                cell.setHorizontalWord(word);
            }

            //refill every cell, or only the cells that hold a gap
            if (refillAll || "?".equals(cell.getLetter())) {
                setCellLetter(cell, word, chars, k);
            }
        }

        // For codewords the used letters are then counted again from all words.
        if (type == PuzzleType.CODEWORD) {
            updateMissingLetters(false);
        }
    }

    @Override
    public boolean readUpdate(PacketBuffer buf) {
        int i;
        // A null buffer returns false without reading anything.
        if (buf == null) {
            return false;
        }

        // Reads in the order writeState uses for STATE mode: super state, three reserved values,
        // then each existing word.
        super.readUpdate(buf);
        //reserved fields
        buf.readString();
        buf.readInt();
        buf.readInt();

        //the following logic is good for all grid data save mode
        for (i = 0; i < words.size(); i++) {
            words.get(i).readGameState(buf, type, charset);
        }

        return true;
    }

    /**
     * Recomputes used and missing letters from the letter index of every word cell; with
     * correctOnly set, only words marked correct count. Requires a codeword grid, since
     * lettersUsed and missingLetters exist only for that type.
     */
    public void updateMissingLetters(boolean correctOnly) {
        int i, k, length;
        // lettersUsed is cleared and refilled in place, not copied.
        boolean usedChars[] = lettersUsed;
        for (i = 0; i < usedChars.length; i++) {
            usedChars[i] = false;
        }

        Cell list[];
        Cell cell;
        for (GridWord word : words) {
            if (correctOnly && word.validated == false) {
                continue;
            }
            for (list = word.cells, k = 0, length = list.length; k < length; k++) {
                cell = list[k];
                i = cell.getAnswer();
                // Index -1 marks a gap or unknown letter and is not counted as used.
                if (i != -1) {
                    usedChars[i] = true;
                }
            }
        }

        unusedLetterCount = 0;
        char all[] = charset.getLetters();
        for (i = 0; i < all.length; i++) {
            k = charset.indexOf(all[i]);
            if (!usedChars[k]) {
                missingLetters[unusedLetterCount++] = all[i]; //we convert the index to actual alphabet
            }
        }
    }

    public void loadFromPreferences() {
        PreferenceStore store = PreferenceManager.getInstance().getDefaultStore();

        totalRanking = store.getIntWithDefault(context.getKeyPrefix() + "grid.totalRanking", 0); //default score is 0

        if (type == PuzzleType.NUMBER_PUZZLE) {
            // The theme falls back from the grid theme to the current game theme and finally to
            // "digit".
            themeName = store.getString(context.getKeyPrefix() + "grid.theme", null); //first get it from the grid theme
            if (themeName == null) { //then get it from the current game theme
                themeName = store.getString(context.getKeyPrefix() + "currentGame.currentTheme", null);
            }
            if (themeName == null) {
                themeName = "digit";
            }
            repeatDifficultyFactor = store.getDouble(context.getKeyPrefix() + "grid.repeat_difficulty_factor", 0.0d);
        }

        switch (type) {
            case WORD_SEARCH:
                loadWordSearch(store);
                break;
            case CODEWORD:
            case CROSSWORD:
            case JIGSAW:
            case WORD_PUZZLE:
            case NUMBER_PUZZLE:
                loadWords(store);
                break;
        }
    }

    public void loadWords(PreferenceStore store) {
        int i;
        // A missing count key gives -1, so no words are loaded.
        int count = store.getIntWithDefault((type == PuzzleType.CODEWORD) ? (context.getKeyPrefix() + "codewordGrid.numOfGridWords") : (context.getKeyPrefix() + "grid.numOfGridWords"), -1);
        GridWord word;
        for (i = 0; i < count; i++) {
            word = new GridWord(this);
            word.load(store, i, type);
            addWord(word);
        }
        // Called after all words are placed, because placeWord only writes into EMPTY cells; any
        // cell left EMPTY becomes BLACK.
        fillEmptyCellsBlack();
    }

    /**
     * Reads the word count, the words, then the codeword key and values or the jigsaw tiles and
     * slots, in the order writeState writes them.
     */
    public void readWords(PacketBuffer buf) {
        int count = buf.readInt(); //get the number of words
        for (int i = 0; i < count; i++) {
            GridWord word = new GridWord(this);
            word.read(buf, i, type);
            addWord(word);
        }

        if (type == PuzzleType.CODEWORD) {
            codewordKey = buf.readBytes();
            codewordValues = buf.readBytes();
        }

        if (type == PuzzleType.JIGSAW) {
            jigsawTiles = buf.readShorts();
            jigsawSlots = buf.readShorts();
        }

        fillEmptyCellsBlack();
    }

    /**
     * Breadth-first search over crossing words. The result includes fromWord, and each word
     * appears once.
     */
    public void collectConnectedWords(ArrayList uniqueLinkedWords, GridWord fromWord) {
        //we need to get unique list of all the words which are connected to this word

        uniqueLinkedWords.add(fromWord);
        LinkedList upcomingWords = new LinkedList(); //this is our queue for breadth first search

        //put a copy of playedWord into upcomingWords for checking
        upcomingWords.add(fromWord);
        GridWord checkWord;
        Cell cells[], aCell;
        GridWord linkedWord;
        boolean isHorizontal;
        int len, j;
        while (upcomingWords.size() > 0) { //this also gets us into loop for first time
            // pop takes from the head and add appends to the tail, so words are visited in the
            // order found.
            checkWord = (GridWord) upcomingWords.pop(); //this is our new look word from which we need to get its list of cells
            cells = checkWord.cells;

            //for a horizontal word we look at the crossing vertical words and vice versa
            isHorizontal = checkWord.orientation == Orientation.HORIZONTAL;

            for (j = 0, len = cells.length - 1; j <= len; j++) {
                aCell = cells[j];
                // Every word that is not HORIZONTAL, diagonals included, looks up the cell's
                // horizontal word.
                linkedWord = (isHorizontal) ? aCell.getVertical() : aCell.getHorizontal();
                if (linkedWord != null && uniqueLinkedWords.contains(linkedWord) == false) { //if we do not already have this word
                    uniqueLinkedWords.add(linkedWord);
                    upcomingWords.add(linkedWord); //now we want to look for links to this word as well
                }

            }
        }

    }

    public void loadWordSearch(PreferenceStore store) {
        int i, j, idx, k;

        Cell newCell;
        char aChar;

        // The stored string must hold at least rows x columns characters, read row by row; a space
        // becomes a BLACK cell.
        String loadedData = store.getString(context.getKeyPrefix() + "grid.letters", null);
        Alphabet charSet = language.getAlphabet();
        idx = 0;
        for (j = 0; j < rows; j++) {
            for (i = 0; i < columns; i++) {
                aChar = loadedData.charAt(idx);
                newCell = new Cell(i, j, (aChar == ' ') ? CellType.BLACK : CellType.LETTER, language);

                k = charSet.indexOf(aChar);
                newCell.setSolution(k, (byte) 0);
                String aString = language.getDisplayText(Character.toString(aChar));
                newCell.setLetter(k, (byte) 0, aChar, aString);
                cellColumns[i].cells[j] = newCell;

                idx++;
            }
        }

        int count = store.getIntWithDefault(context.getKeyPrefix() + "grid.numOfGridWords", -1);
        GridWord word;
        for (i = 0; i < count; i++) {
            word = new GridWord(this);
            word.load(store, i, type);
            // Words are linked after every cell is filled, because linkWordCells reads its text
            // from the grid.
            linkWordCells(word, true);
        }
    }

    //collect the cells that lie along the line between two points
    public ArrayList cellsAlongLine(double x1, double y1, double x2, double y2, int cellWidth, int cellHeight) {
        // Returns the cells touched by the segment in order from the first point, each cell once,
        // with positions outside the grid skipped.
        ArrayList cellsInRegion = new ArrayList();
        double distance = Math.sqrt(Math.pow((x2 - x1), 2.0f) + Math.pow((y2 - y1), 2.0));

        //find out how many points are required along this line segment
        double points = distance / Math.min(cellHeight, cellWidth) + 2.0;
        double delta;
        int idx;
        Cell gridCell;
        double xPos, yPos;
        // Samples are never more than one cell side apart. A 100-pixel line over 20 x 25 cells
        // gives points = 100 / 20 + 2 = 7 and samples at idx 0 to 7, about 14.3 pixels apart,
        // covering both ends.
        for (idx = 0; idx < points + 1; idx++) {
            delta = Math.min(idx / points, 1.0); //a fractional points count would step past the second point

            xPos = x1 + delta * (x2 - x1);
            yPos = y1 + delta * (y2 - y1);

            //convert points to columns/rows now
            xPos = xPos / cellWidth;
            yPos = yPos / cellHeight;

            // Casting truncates toward zero, so a position of -0.5 cells maps to index 0 instead
            // of being skipped.
            int iPos = (int) xPos;
            int jPos = (int) yPos;

            if (iPos < 0 || iPos >= columns || jPos < 0 || jPos >= rows) {
                continue;
            }

            gridCell = cellColumns[iPos].cells[jPos];
            if (!cellsInRegion.contains(gridCell)) {
                cellsInRegion.add(gridCell);
            }
        }

        return cellsInRegion;
    }

    /**
     * Same layout as loadWordSearch, read from the buffer: letters row by row, then the word count
     * and the words.
     */
    public void readWordSearch(PacketBuffer buf) {
        int i, j, idx, k;

        Cell newCell;
        char aChar;

        String loadedData = buf.readString();//the characters for this board
        Alphabet charSet = language.getAlphabet();
        idx = 0;
        for (j = 0; j < rows; j++) {
            for (i = 0; i < columns; i++) {
                aChar = loadedData.charAt(idx);
                newCell = new Cell(i, j, (aChar == ' ') ? CellType.BLACK : CellType.LETTER, language);

                k = charSet.indexOf(aChar);
                newCell.setSolution(k, (byte) 0);
                String aString = language.getDisplayText(Character.toString(aChar));
                newCell.setLetter(k, (byte) 0, aChar, aString);
                cellColumns[i].cells[j] = newCell;

                idx++;
            }
        }

        int count = buf.readInt();
        GridWord word;
        for (i = 0; i < count; i++) {
            word = new GridWord(this);
            word.read(buf, i, type);
            linkWordCells(word, true);
        }
    }

    public final void setRepeatDifficultyFactor(double repeatDifficultyFactor) {
        this.repeatDifficultyFactor = repeatDifficultyFactor;
    }

    /**
     * A letter is cleared only when no crossing word still uses the cell; the word is then
     * unlinked and dropped from the list. Words that are not HORIZONTAL are unlinked as vertical
     * words.
     */
    public void removeWord(GridWord word) {
        Cell cell;
        boolean isHorizontal = word.orientation == Orientation.HORIZONTAL;
        for (int k = 0; k < word.cells.length; k++) {
            cell = word.cells[k];
            //clear the letter when no crossing word uses this cell
            if ((isHorizontal && cell.getVertical() == null)
                    || (!isHorizontal && cell.getHorizontal() == null)) {
                cell.clearLetter();
            }
            if (isHorizontal) {
                cell.setHorizontalWord(null);
            } else {
                cell.setVerticalWord(null);
            }
        }

        words.remove(word);
    }

    /**
     * EDGE cells are left as they are; only EMPTY cells change.
     */
    public void fillEmptyCellsBlack() {
        Cell cell;
        GridColumn column;
        for (int i = 0; i < cellColumns.length; i++) {
            column = cellColumns[i];
            for (int j = 0; j < column.cells.length; j++) {
                cell = column.cells[j];
                if (cell.type == CellType.EMPTY) {
                    cell.type = CellType.BLACK;
                }
            }
        }
    }

    /**
     * Picks the cell side closest to the point using the position inside the cell. For x = 47, w =
     * 20 the fraction is 0.35, and for y = 16, h = 20 it is 0.8; the bottom is 0.2 away and the
     * left 0.35, so BOTTOM wins.
     */
    public Side nearestSide(double x, double y, int w, int h) {
        double xRatio = (x / w);
        double yRatio = (y / h);

        double xTrunc = (int) xRatio;
        double yTrunc = (int) yRatio;

        xRatio = xRatio - xTrunc;
        yRatio = yRatio - yTrunc;

        if (xRatio < 0.5) { //we are more towards left in the cell
            if (yRatio < 0.5) {  //or towards top
                // Ties go to LEFT or RIGHT.
                return (xRatio <= yRatio) ? Side.LEFT : Side.TOP; //compare left and top
            } else {
                return (xRatio <= (1.0 - yRatio)) ? Side.LEFT : Side.BOTTOM; //compare left and bottom
            }
        } else { //we are towards right in the cell
            if (yRatio < 0.5) {
                return ((1.0 - xRatio) <= yRatio) ? Side.RIGHT : Side.TOP;
            } else {
                return ((1.0 - xRatio) <= (1.0 - yRatio)) ? Side.RIGHT : Side.BOTTOM;
            }
        }
    }

    public void setDifficulty(int difficulty) {
        this.difficulty = difficulty;
    }

    /**
     * Reads neighbours without bounds checks, so it relies on the EDGE ring to stop the walk and
     * must run before resizeColumns. From column 5 with delta -1, if column 4 is free and column 3
     * is BLACK, it returns 4.
     */
    public int findWordStart(int i, int j, int delta) //walk from column i in steps of delta to the last free cell
    {
        i = i + delta;
        while (true) {
            // LETTER cells are passed over; only EDGE, BLACK or a blocked EMPTY cell ends the
            // walk.
            CellType type = cellColumns[i].cells[j].type;
            if (type == CellType.EDGE || type == CellType.BLACK) {
                return i - delta; //go one back
            } else if (type == CellType.EMPTY) {
                //stop when a neighbour above or below holds a letter, or the next cell belongs to a horizontal word
                Cell above = cellColumns[i].cells[j - 1];
                Cell below = cellColumns[i].cells[j + 1];
                Cell next = cellColumns[i + delta].cells[j];
                if (above.type == CellType.LETTER || below.type == CellType.LETTER || (next.type == CellType.LETTER && next.getHorizontal() != null)) {
                    return i - delta;
                }
            } //if we find a cell with a letter in it then keep moving on
            i = i + delta;
        }
    }

    public void setSavedSize(int savedSize) {
        this.savedSize = savedSize;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    /**
     * Vertical counterpart of findWordStart; it also depends on the EDGE ring for the cells at i -
     * 1, i + 1 and j + delta.
     */
    public int findWordEnd(int i, int j, int delta) //walk from row j in steps of delta to the last free cell
    {
        j = j + delta;
        while (true) {
            CellType type = cellColumns[i].cells[j].type;
            if (type == CellType.EDGE || type == CellType.BLACK) {
                return j - delta; //go one back
            } else if (type == CellType.EMPTY) {
                //stop when a neighbour left or right holds a letter, or the next cell belongs to a vertical word
                Cell prevCell = cellColumns[i - 1].cells[j];
                Cell nextCell = cellColumns[i + 1].cells[j];
                Cell directionCell = cellColumns[i].cells[j + delta];

                if (prevCell.type == CellType.LETTER || nextCell.type == CellType.LETTER || (directionCell.type == CellType.LETTER && directionCell.getVertical() != null)) {
                    return j - delta;
                }
            } //if we find a cell with a letter in it then keep moving on
            j = j + delta;
        }
    }

    public final void setTimed(boolean timed) {
        this.timed = timed;
    }

    public int getMaxMistakes() {
        return hintLimit;
    }

    public final void setPieceOrder(short[] pieceLocations) {
        this.pieceOrder = pieceLocations;
    }

    public int getMaxHints() {
        return scoreBonus;
    }

    public final void setHintCount(int hintCount) {
        this.hintCount = hintCount;
    }

    public void setHintsUsed(int hintsUsed) {
        this.hintsUsed = hintsUsed;
    }

    /**
     * Uses unbordered coordinates 0 to columns - 1 and 0 to rows - 1. TOP from y = rows, BOTTOM
     * from y = -1 and RIGHT from x = -1 still reach the outer cells, while LEFT from x = columns
     * gives null.
     */
    public Cell getAdjacentCell(int x, int y, Side side) {
        switch (side) {
            case TOP:
                return (x >= 0 && x < columns && y > 0 && y <= rows) ? cellColumns[x].cells[y - 1] : null;
            case BOTTOM:
                return (x >= 0 && x < columns && y >= -1 && y < rows - 1) ? cellColumns[x].cells[y + 1] : null;
            case LEFT:
                return (x > 0 && x <= columns - 1 && y >= 0 && y < rows) ? cellColumns[x - 1].cells[y] : null;
            case RIGHT:
                return (x >= -1 && x < columns - 1 && y >= 0 && y < rows) ? cellColumns[x + 1].cells[y] : null;
            default:
                return null;
        }
    }

    public final void setMistakes(int mistakes) {
        this.mistakes = mistakes;
    }

    public int getDifficulty() {
        return difficulty;
    }

    public short[] getPieceLayout() {
        return pieceLayout;
    }

    public final void setHighlightIndex(int highlightedCell) {
        this.highlightIndex = highlightedCell;
    }

    public PuzzleType getType() {
        return type;
    }

    public final void setActiveCellIndex(int selectedItem) {
        this.activeCellIndex = selectedItem;
    }

    /**
     * language is set before createCells because each new Cell receives it; charset must be set
     * before any word is placed.
     */
    public PuzzleGrid(GameContext appContext, Language lang, int cols, int rows, PuzzleType newType, boolean blacks, boolean emptyCells) {
        this.context = appContext;
        this.random = new Random();
        this.language = lang; //save the current language for this game
        this.rows = rows;
        this.columns = cols; //save these values for our grid
        this.type = newType;
        createCells(blacks, emptyCells);
        charset = lang.getAlphabet(); //character set of this language
        // Only codewords get lettersUsed and missingLetters; both are sized to the alphabet and
        // indexed by charset.indexOf.
        if (type == PuzzleType.CODEWORD) {
            lettersUsed = new boolean[charset.size()]; //this array will be filled when we create a codeword
            missingLetters = new char[charset.size()]; //this array will be filled when we create a codeword
        }
    }
}
