/*
 * Runs a word-linking crossword screen on top of PuzzleBase. Candidate words are placed into grid
 * slots, checked, locked and rewarded. Every link has two sides: a candidate's placedAtWord points
 * at the slot it fills, and the slot's placedOnWord points back at the candidate. Most methods set
 * or clear both sides together and write each word through saveState on the shared store, then
 * call store.commit once. Selection is either selectedWord (a slot) or highlightedWord (a picked
 * candidate); setSelectedWord drops the highlight, and updateStatus turns both into a STATE_ code
 * for the listener.
 */
package app.puzzle;

import core.Analytics;
import core.StringIds;
import app.game.PackEventListener;
import app.game.ProgressItem;
import app.game.TierTables;
import app.locale.Language;
import app.locale.LocaleRegistry;
import app.res.NumberStrings;
import app.game.PlayerReward;
import app.settings.PacketBuffer;
import app.settings.PreferenceStore;
import app.settings.SettingsPresets;
import app.text.WordStrings;
import app.ui.AppConfig;

import crossword.grid.Cell;
import crossword.grid.CellType;
import crossword.grid.GridWord;
import crossword.grid.Orientation;
import crossword.grid.PuzzleBase;
import crossword.grid.PuzzleEntry;
import crossword.grid.PuzzleGrid;
import crossword.grid.PuzzleType;
import crossword.grid.Side;

import game.view.AppContext;

import java.util.ArrayList;

public class PuzzleScreen extends PuzzleBase {
	/**
	 * Status codes that updateStatus chooses and sends through PuzzleListener.onStateChanged.
	 * STATE_NEUTRAL is its starting value and the result when no other rule matches.
	 */
	public static int STATE_CORRECT = 1;
	public static int STATE_ALL_CORRECT = 2;
	public static int STATE_INCORRECT = 3;
	public static int STATE_MIXED = 4;
	public static int STATE_INCOMPLETE = 5;
	public static int STATE_NO_SELECTION = 6;
	public static int STATE_NEUTRAL = 7;
	
	/**
	 * The grid slot the player chose; its placedOnWord is the candidate linked into it, if any.
	 */
	private GridWord selectedWord;
	/**
	 * A candidate waiting to be placed. Only selectFromCandidates sets it, and nearly every other
	 * selection change clears it.
	 */
	private GridWord highlightedWord;	//anagram word
	/**
	 * Together with previousHighlight, remembers the last failed placement in
	 * selectFromCandidates, so repeating the same attempt switches to highlight mode.
	 */
	private GridWord previousWord;
	private GridWord previousHighlight;
	private GridWord focusWord;
	private GridWord touchedWord;	//word at cursor
	/**
	 * Pointer coordinates are only stored by setPointer and returned by the getters.
	 */
	private int pointerX;
	private int pointerY;
	/**
	 * Incremented by applyFailPenalty and written after the base data in saveState, then read back
	 * in restoreState.
	 */
	private int errorCount;
	/**
	 * Holds -1 until updateStatus runs; the constructor calls it, so a built screen always holds a
	 * real code.
	 */
	private int validationState = -1;

	protected WordSearchSettings searchSettings;
	protected SavedPuzzle settings;
	private PuzzleListener stateListener;
	private PuzzleType puzzleType;
	/**
	 * Theme name used by getAnswerText when there is no grid. It comes from options when a saved
	 * answer exists, or from the stream in loadState for number puzzles.
	 */
	private String savedAnswer;

	public PuzzleScreen(PuzzleType puzzleType, WordSearchSettings options, SavedPuzzle settings, PuzzleListener listener, PlayerReward reward) {
		super(options, settings, reward);

		searchSettings = options;
		this.settings = settings;
		stateListener = listener;
		this.puzzleType = puzzleType;
		if(settings.hasSavedAnswer()) 
			savedAnswer = options.getSavedAnswer(); 
		
		// A size of 0 means no saved layout, so the grid is rebuilt from preferences only when a
		// layout is flagged and its stored size is nonzero.
		int savedSize = settings.hasSavedLayout() ? options.getSavedGridSize() : 0;
		
		//check has saved layout?
		if(savedSize != 0) {
			Language language = LocaleRegistry.getInstance().getLanguage(settings.getLanguage());
			// board and grid refer to the same object. loadWordsFromBoard must run after
			// loadFromPreferences, because it turns the stored word indices into object links.
			grid = new PuzzleGrid(options, language, columns, rows, puzzleType, true, true);
			grid.loadFromPreferences();
			grid.setSavedSize(savedSize);
			board = grid;
			loadWordsFromBoard();
		}
		
		//set initial status
		updateStatus();
	}
	
	/**
	 * Adds the count returned by PuzzleSolver.pairDuplicates to the score. Because of
	 * short-circuit order, completeAllWords, which can validate every word and award hints, runs
	 * only when allWordsMatch is true; a full check follows only if completion fails.
	 */
	private void refreshAfterCheck() {
		int connected = PuzzleSolver.pairDuplicates(grid, store, puzzleType);
		
		setScore(score + connected);
		
		//make sure has completed words
		if(allWordsMatch() && !completeAllWords())
			checkAnswers(false, false);
		
		updateStatus();
	}
	
	/**
	 * Maps the level to the fraction used by getScore. Levels 0 and 2, and any level above 9, fall
	 * through to 0.25; for example level 4 gives 0.75.
	 */
	private double levelMultiplier() {
		switch(level) {
			case 1:
				return 0.2;
			case 3:
				return 0.4;
			case 4:
				return 0.75;
			case 5:
				return 1.0;
			case 6:
				return 1.25;
			case 7:
				return 1.5;
			case 8:
				return 1.75;
			case 9:
				return 2.0;
		}
		
		return 0.25;
	}

	public int getPointerY() {
		return pointerY;
	}

	@Override
	public void addInfoEntries(PackEventListener messages) {
		super.addInfoEntries(messages);
		
		int difficulty = settings.getDifficulty();
		String difficultyName = SettingsPresets.defaultChoices.getLabel(difficulty);
		messages.onEventWithData(StringIds.SETTING_LABEL, difficultyName, difficulty);
		
		if(options.appId != 33) {
			int themeId = getAnswerText() == null ? StringIds.DEFAULT_THEME_ID : searchSettings.themeToSymbolId(getAnswerText());
			String theme = Analytics.Instance.getLabel(themeId);
			messages.onEvent(StringIds.THEME_LABEL, theme);
		}
	}

	/**
	 * Counts letter cells marked given. Cells are stored by column, so each one is reached as
	 * getCellColumns()[x].cells[y]. Returns 0 before a grid exists; getPreferredWidth uses the
	 * count.
	 */
	public int countFilledLetters() {
		if(grid == null)
			return 0;
		
		int count = 0;
		for(int y = 0; y < rows; y++)
			for(int x = 0; x < columns; x++) {
				Cell p = grid.getCellColumns()[x].cells[y];
				if(p.type == CellType.LETTER && p.isGiven())
					count++;
			}
		
		return count;
	}

	public final GridWord getSelectedWord() {
		return selectedWord;
	}

	public final GridWord getHighlightedWord() {
		return highlightedWord;
	}
	
	/**
	 * Guards against a zero cell size before dividing. Integer division turns pixels into a cell;
	 * for example px 95 with cw 40 gives column 2.
	 */
	public Cell findLetterAt(double px, double py, int cw, int ch) {
		Cell found = null;
		if(cw == 0 || ch == 0) 
			return found;
		
		//get Board coordinates
		int col = (int) (px / cw);
		int row = (int) (py / ch);
		Side s = grid.nearestSide(px, py, cw, ch);
		
		// Off-grid coordinates leave p1 null, so only the neighbour on the nearest side can be
		// returned.
		Cell p1 = col >= 0 && col < columns && row >= 0 &&  row < rows ? grid.getCellColumns()[col].cells[row] : null;
		Cell p2 = grid.getAdjacentCell(col, row, s);
		
		// The cell under the point wins when it is a letter; otherwise the adjacent letter cell is
		// used, and anything else gives null.
		found = (p1 != null && p1.type == CellType.LETTER) ? p1 : (p2 != null && p2.type == CellType.LETTER) ? p2 : null;
		return found;
	}

	/**
	 * Prefers the live grid's theme name, falling back to the value restored with the screen.
	 */
	public String getAnswerText() {
		if(grid != null)
			return grid.getThemeName();
		
		return savedAnswer;  
	}

	//show extra word hint
	@Override
	public void giveExtraHint(int cost) {
		// Shows the computeHints(10) amount with the "extra_one" message key, then books the cost
		// through addPoints.
		int entries = computeHints(10);
		showMessage(entries, "extra_one");
		addPoints(cost, false);
	}

	public boolean autoFill(boolean wordsOnly) {
		if(isLocked())
			return false;
		
		// With wordsOnly, revealHint receives no store; otherwise it receives the shared store.
		// The method returns false without acting while the puzzle is locked.
		PreferenceStore prefs = wordsOnly ? null : store;
		int matched = PuzzleSolver.revealHint(settings, grid, prefs, puzzleType);
		if(matched > 0)
			setScore(score + matched);

		// Score grows only for positive counts, but any nonzero count reports success.
		return matched != 0;
	}

	/**
	 * Checks only words with no candidate linked into them: every non-given cell of such a word
	 * must hold a value other than -1. Linked slots are skipped, and an empty word list gives
	 * true.
	 */
	public boolean allWordsMatch() {
		//check words have been filled and are correct
		for(GridWord word : grid.getWords())
			if(word.placedOnWord == null) {
				Cell[] ps = word.cells;
				for(int i = 0; i < ps.length; i++) {
					if(!ps[i].isGiven() && ps[i].getValue() == -1)
						return false;
				}
			}
		
		return true;
	}

	@Override
	public int getTitleResId() {
		return puzzleType == PuzzleType.WORD_PUZZLE ? StringIds.WORD_TITLE_RES : NumberStrings.TITLE_RES;
	}

	@Override
	public void applyValidationPenalty(int severity) { 
		//has validation Penalty?
		if(severity > 0) {
			int penaltyPoints = severity == 0 ? 0 : getPenaltyAmount();
			
			//show penalty?
			showMessage(severity * getMaxSteps(), "validate_fail");
			addPoints(penaltyPoints, false);
		}
	}
	

	/**
	 * With a slot selected, a cell matches when either of its words is that slot. In highlight
	 * mode, a cell matches when a word through it has the highlighted candidate placed on it.
	 */
	public boolean isInSelectedWord(Cell p) {
		//selected word takes preference
		if(selectedWord != null) {
			return p.getHorizontal() == selectedWord || p.getVertical() == selectedWord;
		}
		
		//anagram mode?
		if(highlightedWord != null) {
			//has word link
			GridWord belongTo = p.getHorizontal();
			
			if(belongTo != null && belongTo.placedOnWord == highlightedWord) {
				return true;
			}
			
			belongTo = p.getVertical();
			if(belongTo != null && belongTo.placedOnWord == highlightedWord) {
				return true;
			}
		}
		
		return false;
	}

	@Override
	public void applyFailPenalty(int severity) {
		// Unlike applyValidationPenalty, the points here are multiplied by severity, and
		// errorCount rises on every call.
		int failPoints = getPenaltyAmount() * severity;
		this.errorCount++;
		showMessage(severity * getMaxSteps(), "validate_fail");
		addPoints(failPoints, false);
	}
	
	public int getRemainingHintsCount() {
		// Whole hints that the balance can buy. For example a balance of 45 with maxSteps 20 gives
		// 2, and getMoveRemainder returns the leftover 5. With rewards off the count is unlimited.
		if(options.rewardsOn) {
			return reward.balance() / getMaxSteps();
		}
		
		return Integer.MAX_VALUE;
	}

	@Override
	public int getSubtitleResId() {
		return puzzleType == PuzzleType.WORD_PUZZLE ? StringIds.WORD_SUBTITLE_RES : NumberStrings.SUBTITLE_RES;
	}

	@Override
	public void resetPuzzle() {
		ArrayList<GridWord> priorWords = getGrid().getWords();
		int lockedCount = 0;
		
		highlightedWord = null;
		// This goes through setSelectedWord(null), so updateStatus runs once before the links are
		// cleared and again inside refreshAfterCheck.
		clearSelectedLetters(); 
		
		//disconnect all words
		for(GridWord word : priorWords) {
			if(word.validated) {
				lockedCount++;
				continue;
			}
			
			// Only this word's own link fields are cleared; its partner is cleared when the loop
			// reaches it.
			word.placedAtWord = null;
			word.placedOnWord = null;
			word.markedAsWrong = false;
			word.saveState(store, false);
		}
		
		//clear all letters
		for(int row = 0; row < rows; row++)
			for(int col = 0; col < columns; col++) {
				// A cell keeps its letter when either crossing word is validated.
				Cell p = grid.getCellColumns()[col].cells[row];
				
				//is locked?
				if((p.getVertical() != null && p.getVertical().validated) || (p.getHorizontal() != null && p.getHorizontal().validated))
					continue;
				
				p.setValue(-1, ' ');
			}
		
		setScore(lockedCount);
		refreshAfterCheck();
		
		//save prefs
		store.commit();
		requestRedraw(true);
		
		//force navigator screen refresh
		AppContext.NavigatorInstance.refreshScreen();
	}

	/**
	 * Links a candidate into a grid slot: the candidate's targetWord becomes
	 * the slot and the slot's placedWord becomes the candidate. This fails if either is null,
	 * either side is already linked, or the letters do not fit.
	 */
	public boolean tryAssignWord(GridWord candidate, GridWord slot, boolean revalidate) {
		// Any existing link on either side blocks a new one, so a word must be unlinked before it
		// can be moved.
		if(slot == null || candidate == null || candidate.placedAtWord != null || slot.placedOnWord != null)
			return false;
		
		if(!canPlaceWord(candidate, slot, false))
			return false;

		// Indexing candidate by the slot's length is safe only because canPlaceWord has already
		// required equal lengths.
		for(int i = 0; i < slot.cells.length; i++) {
			Cell src = candidate.cells[i];
			// Copies the candidate's answer code and character into the slot cell at the same
			// index.
			slot.cells[i].setValue(src.getAnswer(), src.getChar());
		}
		
		candidate.placedAtWord = slot;
		slot.placedOnWord = candidate;
		
		//refresh words
		refreshWords();
		
		candidate.saveState(store, false);
		// The candidate is saved without commit and the slot with commit true, so the second save
		// covers both.
		slot.saveState(store, true);
		
		if(revalidate) 
			refreshAfterCheck();
		
		notifyChanged();
		// Selecting the slot after linking drops highlightedWord and refreshes the status for the
		// new link. validateWords also calls this method with a word as its own slot.
		setSelectedWord(slot);
		
		return true;
	}

	//disconnect words marked incorrect
	@Override
	public void refreshCompleted() {
		// Unlinks every candidate that is both placed and marked wrong. Each unlink saves without
		// commit, so one commit at the end persists them all.
		for(GridWord word : grid.getWords()) {
			if(word.placedAtWord == null || !word.markedAsWrong)
				continue;
			
			unlinkWord(word, false);
		}

		//save prefs
		store.commit();
		updateStatus();
	}

	public void updateStatus() {
		// Priority order: a selected or highlighted link that is not validated decides first, with
		// STATE_ALL_CORRECT when its candidate is marked wrong and STATE_CORRECT otherwise. Next
		// come the grid-wide scan, pending selection or highlight, and the locked state. The
		// listener is told on every call, even when the code does not change.
		int state = STATE_NEUTRAL;
		
		if(selectedWord != null) {
			GridWord placed = selectedWord.placedOnWord;
			
			if(placed != null && !placed.validated)
				state = placed.markedAsWrong ? STATE_ALL_CORRECT : STATE_CORRECT;
		}
		else if(highlightedWord != null && highlightedWord.placedAtWord != null) {
			GridWord slot = highlightedWord.placedAtWord;
			
			if(slot.placedOnWord != null && !slot.validated)
				state = slot.placedOnWord.markedAsWrong ? STATE_ALL_CORRECT : STATE_CORRECT;
		}
		
		//check states of all words
		if(state == STATE_NEUTRAL && grid != null) {
			boolean hasMistakes = false;
			
			for(GridWord word : grid.getWords()) {
				GridWord placed = word.placedOnWord;
			
				//any placed word that is neither incorrect nor solved yet
				if(placed != null && !placed.markedAsWrong && !placed.validated) {
					state = STATE_INCORRECT;
					break;
				}
				
				// Wrong marks are gathered from every word in the list, slots and candidates
				// alike.
				hasMistakes = hasMistakes || word.markedAsWrong;
			}
			
			if(state == STATE_NEUTRAL && hasMistakes)
				state = STATE_MIXED;
			
			//check Local Anagram words
			if(state == STATE_NEUTRAL && ((selectedWord != null && selectedWord.placedOnWord != null) || highlightedWord != null))
				state = STATE_INCOMPLETE;
		}
		
		//locked puzzle?
		if(state == STATE_NEUTRAL && isLocked())
			state = STATE_NO_SELECTION;
		
		validationState = state;
		stateListener.onStateChanged(validationState);
	}

	@Override
	public void clearSelectedWord() {
		if(isLocked())
			return;
		
		GridWord placed = null;
		GridWord slot = null;
		
		//check one-word clearing
		if(highlightedWord == null) {
			if(selectedWord == null)
				return;
			slot = selectedWord;
			placed = selectedWord.placedOnWord;
			// A slot with no link returns here, before placed.validated would be read on a null
			// candidate.
			if(slot.placedOnWord == null)
				return;
			//no clear for lockedAnswer word
			if(placed.validated) 
				return;
		}
		else {
			slot = highlightedWord.placedAtWord;
			placed = highlightedWord;
			if(slot == null)
				return;
			
			if(placed.validated)
				return;
		}
		
		for(int i = 0; i < slot.cells.length; i++) {
			Cell p = slot.cells[i];
			
			//should not clear letters from the other letter link?
			if(!(slot.orientation == Orientation.VERTICAL && p.getHorizontal() != null && p.getHorizontal().placedOnWord != null)
					&& !(slot.orientation == Orientation.HORIZONTAL && p.getVertical() != null && p.getVertical().placedOnWord != null)) 
				p.setValue(-1, ' ');
		}
		
		//remove links
		if(highlightedWord == null) {
			selectedWord.placedOnWord = null;
			placed.placedAtWord = null;
		}
		else {
			highlightedWord.placedAtWord = null;
			slot.placedOnWord = null;
		}
		
		// The candidate's wrong mark goes with the link, so updateStatus no longer counts it as a
		// mistake.
		placed.markedAsWrong = false;
		
		refreshCells();
		requestRedraw(true);
		
		//update state
		if(highlightedWord == null)
			selectedWord.saveState(store, false);
		else 
			highlightedWord.saveState(store, false);
		
		// The slot is saved without commit first; the candidate's save commits both.
		placed.saveState(store, true);
		
		updateStatus();
	}
	
	public int getMoveRemainder() {
		// Leftover balance below one full hint; checkAnswers starts its move count from this. It
		// is 0 with rewards off.
		return options.rewardsOn ? this.reward.balance() % getMaxSteps() : 0;
	}

	/**
	 * Returns without change when the word has no target. The target is saved before the link is
	 * nulled, because saving it goes through word.placedAtWord.
	 */
	public void unlinkWord(GridWord word, boolean commit) {
		GridWord slot = word.placedAtWord;
		
		if(slot == null)
			return;

		// Letters are cleared the same way as in clearSelectedWord: cells shared with a linked
		// crossing word keep their value.
		for(int i = 0; i < slot.cells.length; i++) {
			Cell p = slot.cells[i];
			
			//should not clear letters from the other letter link?
			if(!(slot.orientation == Orientation.VERTICAL && p.getHorizontal() != null && p.getHorizontal().placedOnWord != null)
					&& !(slot.orientation == Orientation.HORIZONTAL && p.getVertical() != null && p.getVertical().placedOnWord != null)) 
				p.setValue(-1, ' ');
		}
		
		//remove links
		word.placedAtWord.placedOnWord = null;
		// The slot is saved uncommitted, and the word is saved with the caller's flag;
		// refreshCompleted passes false and commits once after its loop.
		word.placedAtWord.saveState(store, false);
		word.placedAtWord = null;
		word.markedAsWrong = false;
		word.saveState(store, commit);
		
		refreshCells();
		requestRedraw(true);
	}

	/**
	 * Rebuilds object links from the stored indices, where -1 means no link. Each candidate's
	 * letters are copied into its target slot, and each slot with a candidate adds one to the
	 * score. Ends with completeAllWords, which validates and rewards only when every word is
	 * linked.
	 */
	public void loadWordsFromBoard() { 
		int placedCount = 0;
		
		ArrayList<GridWord> words = grid.getWords();
		for(GridWord word : words) {
			//link dependent word to this
			if(word.placedAtIndex != -1) {
				word.placedAtWord = words.get(word.placedAtIndex);
				
				// The loop runs over the target's length while reading this word's cells, so both
				// must be the same length.
				for(int i = 0; i < word.placedAtWord.cells.length; i++) {
					Cell p = word.cells[i];
					word.placedAtWord.cells[i].setValue(p.getAnswer(), p.getChar());
				}
			}
			if(word.placedOnIndex != -1) {
				word.placedOnWord = words.get(word.placedOnIndex);
				placedCount++;
			}
			
			//preload completed letters
			for(int i = 0; i < word.cells.length; i++) {
				Cell p = word.cells[i];
				// givenLetters marks given cells by position with '1', so it must be at least as
				// long as the word.
				if(word.givenLetters != null && word.givenLetters.charAt(i) == '1')
					p.setGiven(true); 
			}
		}
		
		setWordCount(words.size());
		setScore(placedCount);
		completeAllWords();
	}
	
	public boolean onTouchAt(double px, double py, int cw, int ch) {
		// A miss clears the selection and reports false.
		Cell p = findLetterAt(px, py, cw, ch);
		if(p == null) {
			setSelectedWord(null);
			return false;
		}

		//select word: first in order of e-->v-->h
		if(p.belongsTo(selectedWord)) {
			if(selectedWord.orientation == Orientation.VERTICAL && p.getVertical() != null) {
				setSelectedWord(p.getVertical());
			}
			else if(selectedWord.orientation == Orientation.HORIZONTAL && p.getHorizontal() != null) {
				setSelectedWord(p.getHorizontal());
			} 
		} 
		else if(highlightedWord != null && p.getVertical() != null && tryAssignWord(highlightedWord, p.getVertical(), true))
			setSelectedWord(p.getVertical());
		else if(highlightedWord != null && p.getHorizontal() != null && tryAssignWord(highlightedWord, p.getHorizontal(), true))
			setSelectedWord(p.getHorizontal());
		else if(p.getVertical() != null && p.getVertical().cells[0] == p && p.getVertical().placedOnWord == null)
			setSelectedWord(p.getVertical());
		else if(p.getHorizontal() != null && p.getHorizontal().cells[0] == p && p.getHorizontal().placedOnWord == null) 
			setSelectedWord(p.getHorizontal());
		else if(p.getVertical() != null && p.getVertical().cells[0] == p)
			setSelectedWord(p.getVertical());
		else if(p.getHorizontal() != null && p.getHorizontal().cells[0] == p)
			setSelectedWord(p.getHorizontal());
		else if(p.getVertical() != null && p.getVertical().placedOnWord == null)
			setSelectedWord(p.getVertical());
		else if(p.getHorizontal() != null && p.getHorizontal().placedOnWord == null)
			setSelectedWord(p.getHorizontal());
		else if(p.getVertical() != null)
			setSelectedWord(p.getVertical());
		else
			setSelectedWord(p.getHorizontal());
		
		//clear lastAnswer anagram word?
		highlightedWord = null;
		// The highlight is always dropped before this, so a candidate survives only one tap.
		return true;
	}
	

	@Override
	public int getMaxSteps() {
		// Balance units per hint. getRemainingHintsCount and getMoveRemainder divide by it, and
		// checkAnswers uses it as the threshold for earning a hint.
		return computeLimit(10, level + 1);
	}

	/**
	 * For a dragged run of cells, counts in each word's hitCount how many letter cells of the run
	 * it covers. It keeps the word of the requested orientation with the most hits, and on a tie
	 * the first one found. For example, three cells of one horizontal word beat a single cell of
	 * each crossing vertical.
	 */
	public final void selectWordFromList(ArrayList<Cell> ps, Orientation orientation) {
		// selectedWord is set directly here, without setSelectedWord; updateStatus runs at the end
		// instead.
		selectedWord = null;
		ArrayList<GridWord> hitWords = new ArrayList<GridWord>();
		
		//get all referenced words
		for(Cell p : ps) {
			if(p.type != CellType.LETTER)
				continue;
			
			if(p.getVertical() != null) {
				//new word?
				if(!hitWords.contains(p.getVertical())) {
					hitWords.add(p.getVertical());
					p.getVertical().hitCount = 1;
				}
				else {
					p.getVertical().hitCount++;
				}
			}
			
			if(p.getHorizontal() != null) {
				//new word?
				if(!hitWords.contains(p.getHorizontal())) {
					hitWords.add(p.getHorizontal());
					p.getHorizontal().hitCount = 1;
				}
				else {
					p.getHorizontal().hitCount++;
				}
			}
		}
		
		//choose word with most hits in same orientation
		int max = 0;
		for(GridWord word : hitWords) {
			if(word.orientation != orientation)
				continue;
			
			if(word.hitCount > max) {
				max = word.hitCount;
				selectedWord = word;
			}
		}
		
		//link words 'animated'
		if(selectedWord != null && highlightedWord != null) 
			tryAssignWord(highlightedWord, selectedWord, true);

		// A successful link has already cleared the highlight; this line covers failure and the
		// no-highlight case.
		highlightedWord = null;
		updateStatus();
		stateListener.onSelectionChanged();
	}

	public void setTouchedWord(GridWord word) {
		// Pointing at a word ends highlight mode; passing null leaves the highlight in place.
		if(word != null)
			highlightedWord = null;
		
		touchedWord = word;
	}

	public void setPointer(int px, int py) {
		pointerX = px;
		pointerY = py;
	}

	@Override
	public int getMaxHints() {
		return computeHints(10);
	}

	public final void setFocusWord(GridWord word) {
		focusWord = word;
	}

	@Override
	public int getPreferredWidth() {
		// Allows 15 per given letter after the first, plus 30, halved unless the layout is
		// compact. For example 5 letters give 90, or 45 when halved.
		int w = (countFilledLetters() - 1) * 15 + 30;
		return AppConfig.compactLayout ? w : w / 2;
	}
	
	public final void setSelectedWord(GridWord word) {
		// The single place where a selection change also drops the highlight and refreshes the
		// status.
		selectedWord = word;
		highlightedWord = null;
		updateStatus();
	}
	
	@Override
	public final PuzzleEntry getSettings() { return settings; }

	/**
	 * Unmarks the selected slot's cells before the selection itself is cleared; with no selection
	 * it does nothing.
	 */
	public void clearSelectedLetters() { 
		if(selectedWord == null) 
			return;

		for(int i = 0; i < selectedWord.cells.length; i++)
			selectedWord.cells[i].setSelected(false);
		
		setSelectedWord(null);
	}
	
	@Override
	public boolean hasFilledWords() {
		PuzzleGrid grid = getGrid();
		
		if(grid == null)
			return false;
		
		//has filled in and is incomplete activeWord of word found?
		for(GridWord word : grid.getWords()) {
			if(word.placedAtWord != null && !word.validated)
				return true;
		}

		return false;
	}

	@Override
	public int getHintCost(GridWord word) {
		// Returns 0 for null and non-null words alike.
		return word == null ? 0 : 0;
	}

	@Override
	public void validateWords() {
		// After the base step, every slot holding a candidate other than itself is selected and
		// cleared. Then every word tries to link to itself without a recheck; each success selects
		// that word, so the selection ends on the last word linked.
		super.validateWords();
		
		//validate active selected word first
		for(GridWord word : grid.getWords()) {
			if(word.placedOnWord == null || word.placedOnWord == word)
				continue;
			
			this.setSelectedWord(word);
			// clearSelectedWord does nothing when the puzzle is locked or the candidate is
			// validated, so those links stay.
			this.clearSelectedWord();
		}
		
		//resync all words
		for(GridWord word : grid.getWords()) 
			tryAssignWord(word, word, false);
	}

	public final void selectFromCandidates(ArrayList<GridWord> candidates, boolean touchedWord) {
		// The first candidate sets the expected length and seeds highlight mode; an empty list
		// would fail here.
		int wordLen = candidates.get(0).length;
	
		//replace selection only if neither not selected or no matching candidate
		if(selectedWord == null || selectedWord.placedOnWord != null || selectedWord.length != wordLen) {
			selectedWord = null;
			highlightedWord = candidates.get(0);
			
			previousHighlight = null;
			previousWord = null;
			this.updateStatus();
		}
		else {
			//try arrange first matching anagram word
			int i = 0;
			// Candidates are tried in order. A successful tryAssignWord breaks out with i below
			// the size and selects the slot.
			for(i = 0; i < candidates.size(); i++) {
				if(tryAssignWord(candidates.get(i), selectedWord, true))
					break;
			}

			//None of the words match? Click on the anagram words?
			if(i == candidates.size()) {
				GridWord anagramWord = candidates.get(0);
				
				//select word only after 2nd try
				if(previousWord == selectedWord && previousHighlight == anagramWord) {
					if(previousHighlight == anagramWord) {
						selectedWord = null;
						highlightedWord = anagramWord;
						previousHighlight = null;
						previousWord = null;
						this.updateStatus();
					}
					
					return;
				}
				
				//warn or inform user?
				for(GridWord word : candidates) {
					if(word.placedAtWord != null)
						continue;
					
					if(touchedWord)
						AppContext.NavigatorInstance.showError(NumberStrings.ERROR_ID);
					else {
						String msg = "'" + word.getWordText(searchSettings.isCapitaliseWords()) + "' " + Analytics.Instance.getLabel(NumberStrings.DOES_NOT_FIT);
						AppContext.NavigatorInstance.showMessage(msg);
					}
					
					break;
				}
				
				previousWord = selectedWord;
				previousHighlight = anagramWord;
			}
		}		
	}

	@Override
	public PuzzleType getPuzzleType() {
		return puzzleType;
	}

	@Override
	public int getTitleStringId() {
		return puzzleType == PuzzleType.WORD_PUZZLE ? WordStrings.TITLE_ID : NumberStrings.TITLE_ID;
	}


	@Override
	public final String getAnswerString() {
		if(highlightedWord == null && selectedWord == null)
			return null;
		
		StringBuffer s = new StringBuffer();
		
		if(highlightedWord != null) {
			for(int i = 0; i < highlightedWord.cells.length; i++) {
				Cell p = highlightedWord.cells[i];
				s.append(alphabet.letterAt(p.getAnswer()));
			}
		}
		else {
			for(int i = 0; i < selectedWord.cells.length; i++) {
				Cell p = selectedWord.cells[i];
				if(p.getValue() == -1)
					return null;
				s.append(alphabet.letterAt(p.getValue()));
			}
		}
		
		return s.toString();
	}

	@Override
	public int getPenaltyAmount() {
		return scaledValue(20);
	}

	@Override
	public boolean completeAllWords() {
		//only when all words are linked
		if(grid == null)
			return false;
		
		for(GridWord word : grid.getWords()) {
			if(word.placedAtWord == null)
				return false;
		}
		
		int count = 0;
		for(GridWord word : grid.getWords()) {
			if(!word.validated) {
				count++;
				word.validated = true;
				word.saveState(store, false);
			}
		}
		
		if(count > 0) 
			store.commit();
		
		if(options.rewardsOn && count > 0) {
			int hints = count * getHintMultiplier();
			
			reward.award(hints, true, "EARN", null, true, this);
		}
		
		return true;
	}

	@Override
	public GridWord getActiveWord() {
		if(highlightedWord != null)
			return highlightedWord;
		
		if(selectedWord != null)
			return selectedWord.placedOnWord;
		
		return null;
	}

	@Override
	public void saveState(PacketBuffer stream) {
		super.saveState(stream);
		stream.writeInt(errorCount);
	}

	@Override
	public boolean tryAutoFill() {
		return autoFill(false);
	}
	
	@Override
	protected StringBuilder buildShareText(int flags) {
		StringBuilder sb = super.buildShareText(flags);
		
		//append word options
		{
			int difficulty = settings.getDifficulty();
			String difficultyName = SettingsPresets.defaultChoices.getLabel(difficulty);
			ProgressItem.appendLabelText(sb, StringIds.SETTING_LABEL, difficultyName, true);
		}
		
		if(puzzleType == PuzzleType.NUMBER_PUZZLE) {
			ProgressItem.appendLabelValue(sb, NumberStrings.LABEL_SIZE, settings.getSize(), true);
			ProgressItem.appendLabelValue(sb, NumberStrings.LABEL_HINTS, settings.getHints(), true);
			ProgressItem.appendLabelValue(sb, NumberStrings.LABEL_ATTEMPTS, settings.getAttempts(), true);
			ProgressItem.appendLabelValue(sb, NumberStrings.LABEL_ERRORS, settings.getErrors(), true);
			
			int themeId = searchSettings.themeToSymbolId(getAnswerText());
			String theme = Analytics.Instance.getLabel(themeId);
			ProgressItem.appendLabelText(sb, StringIds.THEME_LABEL, theme, true);
			ProgressItem.appendLabelValue(sb, NumberStrings.LABEL_SELECTION, settings.getSelectedIndex(), true);
		}
		else {
			ProgressItem.appendLabelValue(sb, WordStrings.LABEL_SIZE, settings.getSize(), true);
			ProgressItem.appendLabelValue(sb, WordStrings.LABEL_HINTS, settings.getHints(), true);
			ProgressItem.appendLabelValue(sb, WordStrings.LABEL_ATTEMPTS, settings.getAttempts(), true);
			ProgressItem.appendLabelValue(sb, NumberStrings.LABEL_ERRORS, settings.getErrors(), true);						
		}
			
		return sb;
	}

	@Override
	public boolean hasUnfinishedWords() {
		//word linked but not completed yet?
		if(this.grid == null || this.grid.getWords() == null)
			return false;
		
		for(GridWord word : this.grid.getWords()) {
			if(word.placedAtWord != null && !word.validated && !word.markedAsWrong)
				return true;
		}
		
		return false;
	}

	@Override
	public boolean restoreState(PacketBuffer stream) {
		// errorCount is read only after the base state loads, matching the order in saveState.
		if(!super.restoreState(stream)) 
			return false;
		
		errorCount = stream.readInt();
		
		return true;
	}

	@Override
	public int getWordConflictState() {
		if(selectedWord != null) {
			//word is not linked
			if(selectedWord.placedOnWord == null)
				return 1;
			
			//word is self-linked 
			if(selectedWord.placedOnWord == selectedWord)
				return 0;
			
			//check difference between word link fits
			for(int i = 0; i < selectedWord.placedOnWord.cells.length; i++) {
				if(selectedWord.cells[i].getAnswer() != selectedWord.placedOnWord.cells[i].getAnswer())
					return 1;
			}
			
			return 0;
		}
		
		if(highlightedWord != null) {
			//word is not linked
			if(highlightedWord.placedAtWord == null)
				return 1;
			
			//word is self-linked 
			if(highlightedWord.placedAtWord == highlightedWord)
				return 0;
			
			//check difference between word link fits
			for(int i = 0; i < highlightedWord.placedAtWord.cells.length; i++) {
				if(highlightedWord.cells[i].getAnswer() != highlightedWord.placedAtWord.cells[i].getAnswer())
					return 1;
			}
			
			return 0;
		}
		
		return 0;
	}

	@Override
	public void clearSelection() {
		setSelectedWord(null);
	}

	@Override
	public void loadState(PacketBuffer stream) {
		super.loadState(stream);
		
		if(puzzleType == PuzzleType.NUMBER_PUZZLE)
			savedAnswer = stream.readString();
	}
	
	@Override
	public void setBoard(PuzzleGrid grid) {
		this.grid = grid;
		onGridLoaded(grid, grid.getWords().size());
		
		//just preload words again when setting up puzzle from super layout
		if(settings.hasSavedBoard())
			refreshAfterCheck();
		else
			loadWordsFromBoard();
		
		grid.saveToPreferences();
	}

	@Override
	public void markWordSolved(boolean purge) {
		if(selectedWord != null) {
			if(selectedWord.placedOnWord != null) {
				GridWord word = selectedWord.placedOnWord;
				word.markedAsWrong = !purge;
				word.validated = purge;
				
				if(purge ) {
					//award hint?
					if(options.rewardsOn) {
						int hints = getHintMultiplier();
						reward.award(hints, true, "EARN", null, true, this);
					}
				}
				
				selectedWord.placedOnWord.saveState(store, true);
				
				updateStatus();
			}
		}
		else if(highlightedWord != null) {
			highlightedWord.markedAsWrong = !purge;
			highlightedWord.validated = purge;
			
			if(purge ) {
				//award hint?
				if(options.rewardsOn) {
					int hints = TierTables.scaleHints(getHintMultiplier(), 100);
					reward.award(hints, true, "EARN", null, true, this);
				}
			}
			
			highlightedWord.saveState(store, true);
			
			updateStatus();
		}
	}

	@Override
	public void onSetInteractive(boolean interactive) { }

	@Override
	public void onReset(boolean interactive) {
		if(interactive)
			setSelectedWord(null);
		
		super.onReset(interactive);
		updateStatus();
	}

	@Override
	public int checkAnswers(boolean newOnly, boolean acceptPartial) {
		if(grid == null)
			return 0;
			
		//clear selected words
		clearSelectedLetters();
		highlightedWord = null;

		int errors = 0;
		int selectedHints = acceptPartial ? Integer.MAX_VALUE : (getRemainingHintsCount() > 1 ? getRemainingHintsCount() : 1);
		int selectedMoves = getMoveRemainder();
		int matchedCount = 0;
		
		//validate all words
		outer: for(GridWord word : grid.getWords()) {
			//should be activeWord or a safe-link word?
			if(word.placedAtWord == null || word.placedAtWord == word) {
				// Inside this branch, words that are unlinked and not marked wrong are skipped.
				// Self-linked words and unlinked words marked wrong are validated here.
				if(!word.markedAsWrong && (word.placedAtWord == null || word.placedAtWord != word))
					continue;
				
				//purge incorrect activeWord?
				word.markedAsWrong = false;
				if(!word.validated) {
					//reward for every new corrected activeWord
					matchedCount++;
					
					selectedMoves += getHintMultiplier();
					
					//earn hint and add errors?
					int maxSteps = getMaxSteps();
					if(selectedMoves >= maxSteps) {
						selectedHints++;
						selectedMoves -= maxSteps;
					}
				}
				
				word.validated = true;
				word.saveState(store, false);
				continue;
			}
			
			//check if word letters matched
			for(int i = 0; i < word.placedAtWord.cells.length; i++) {
				// Compares answer codes over the target's length; with newOnly, a word already
				// marked wrong still adds to the error count.
				if(word.cells[i].getAnswer() != word.placedAtWord.cells[i].getAnswer()) {
					//first-time error found?
					if(!word.markedAsWrong) {
						errors++;
						selectedHints--;
						word.markedAsWrong = true;
						word.saveState(store, false);
					}
					else if(newOnly)
						errors++;

					//has hint for this?
					if(selectedHints == 0)
						break outer;
					
					continue outer;
				}
			}
			
			//word good answer
			word.markedAsWrong = false;
			if(!word.validated) {
				matchedCount++;
				
				//move added for every new valid activeWord
				selectedMoves += getHintMultiplier();
				
				//earn hint and check move limit
				int maxSteps = getMaxSteps();
				if(selectedMoves >= maxSteps) {
					selectedHints++;
					selectedMoves -= maxSteps;
				}
			}
			
			word.validated = true;
			word.saveState(store, false);
		}
		
		//show earned score
		if(options.rewardsOn && matchedCount > 0) {
			// Rewards go to all newly validated words together in a single award, after the scan.
			earnedPoints = matchedCount * getHintMultiplier();
			
			reward.award(matchedCount * getHintMultiplier(), true, "EARN", null, true, this);
		}
		
		updateStatus();
		store.commit();

		return errors;
	}

	public boolean canPlaceWord(GridWord reference, GridWord word, boolean useCrossWords) {
		// Lengths must match and the target must not be validated. Given cells must equal the
		// candidate's answers, and empty cells (-1) never conflict.
		if(reference.cells.length != word.cells.length || word.validated) 
			return false;
		
		//use shared links
		boolean usePreference = word.placedOnWord != null && word.orientation == Orientation.HORIZONTAL;
		for(int i = 0; i < word.cells.length; i++) {
			Cell p = word.cells[i];
			
			//Solve letter must match an existing letter?
			if(p.isGiven() && reference.cells[i].getAnswer() != p.getAnswer())
				return false;
			
			int expected = p.getValue();
			
			//supplied word letter should be non-conflicting?
			if(useCrossWords && ((usePreference && (p.getHorizontal() == null || p.getHorizontal().placedOnWord == null))
					|| (!usePreference && (p.getVertical() == null || p.getVertical().placedOnWord == null))))
				expected = -1;
			
			if(expected != -1 && reference.cells[i].getAnswer() != expected)
				return false;
		}
		
		return true;
	}

	@Override
	public int getHintMultiplier() {
		// Level 0 gives 0, levels 1 and 2 give 1, and from level 3 the id is level minus 1; for
		// example level 5 gives 4. The mapped factor is truncated to an int.
		int levelId = level == 0 ? 0 : level < 3 ? 1 : level - 1;
		return (int) computeFactor(1, TierTables.mapLevel(levelId));
	}

	public GridWord getTouchedWord() {
		return touchedWord;
	}

	public final GridWord getFocusWord() {
		return focusWord;
	}


	@Override
	public int getScore() {
		int n;
		if(level == 0)
			n = TierTables.scaleHints(baseValue * (int) computeFactor(1, 1.0) / 3, 102);
		else {
			n = (int) (levelMultiplier() * (baseValue * getHintMultiplier()));
			if(level  <= 2)
				n = TierTables.scaleHints(n, 102);
		}
		
		return n > 0 ? n : 1;
	}

	public int getPointerX() {
		return pointerX;
	}


}
