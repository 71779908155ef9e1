/*
 * Runs a scripted crossword tutorial in which each step id either shows a text section or plays a
 * pointer animation that drags, selects and assigns words on the board. The constructor numbers
 * the steps. advance() fetches the board from the controller, builds frame-timed animation steps
 * for the place-pair, select-word and pair-test steps, sets text for the rest, then calls
 * TutorialBase.advance(). chooseAnchors() runs in the place-pair step and fills the words that the
 * select-word step later reads; findPair() fills pairFirst and pairSecond for the pair-test and
 * clear-pair steps. onStepEnd and onSkip tidy or replay board state, and the nested steps act
 * through the enclosing screen.
 */
package a8;

import graphics.Canvas;

import app.game.ProgressItem;

import app.puzzle.PuzzleScreen;
import app.puzzle.SavedPuzzle;
import app.puzzle.WordSearchSettings;

import app.ui.AppConfig;
import ui.PackBase;
import app.ui.TutorialOverlay;

import crossword.grid.Cell;
import crossword.grid.GridWord;
import crossword.grid.Orientation;

import view.Host;

import core.Analytics;
import core.StringIds;

import labels.GameStrings;

import texts.TutorialStrings;

import tutorial.TutorialBase;

import geom.Point;

import java.util.ArrayList;

public abstract class TutorialScreen extends TutorialBase {
  /**
   * firstWord and secondWord are dragged in the place-pair step, focusWord is clicked in the
   * select-word step, and pairFirst/pairSecond are the pair found by findPair; all stay null until
   * those steps run.
   */
  private GridWord firstWord;
  private GridWord secondWord;
  GridWord focusWord;
  GridWord pairFirst;
  private GridWord pairSecond;
  protected BoardController controller;
  /**
   * Words already chosen by chooseAnchors, in pick order; pickCandidate skips them and findPair
   * pairs one of them with a word outside it.
   */
  private ArrayList chain;
  protected GameScreen view;
  protected PuzzleScreen board;
  protected CrosswordView renderer;
  protected SavedPuzzle defaultParams;
  /**
   * 80 display units in pixels; drag legs pull a word this far from its anchor (down on small
   * screens, left otherwise) before dropping it.
   */
  private int unitPx;
  protected int stepSingleDigit;
  protected int stepPlacePair;
  protected int stepSectionHint;
  protected int stepSelectWord;
  protected int stepDigitsLeft;
  protected int stepPairTest;
  protected int stepDigitsRight;
  protected int stepTripleTest;
  protected int stepClearWord;
  protected int stepClearPair;

   public TutorialScreen(String name, Host host) {
    super(name, host);
    this.firstWord = null;
    this.secondWord = null;
    this.focusWord = null;
    this.pairFirst = null;
    this.pairSecond = null;
    // host must be a GameScreen, or the cast throws ClassCastException.
    this.view = (GameScreen)host;
    this.controller = this.view.getController();
    this.renderer = this.view.getCrosswordView();
    // Input stays locked while the script runs; ShowWordAnimation unlocks it only during its own
    // frames, and finish() unlocks it at the end.
    this.renderer.setInputLocked(true);
    this.defaultParams = (SavedPuzzle)this.view.getPuzzleSettings().createDefaultParams();
    this.unitPx = Analytics.Instance.getDisplay().px(80);
    this.stepIntro = 0;
    // step ids follow one another; stepCount is the last one
    int nextId = 1;
    this.stepSingleDigit = nextId;
    nextId = nextId + 1;
    this.stepPlacePair = nextId;
    nextId = nextId + 1;
    this.stepSectionHint = nextId;
    nextId = nextId + 1;
    this.stepSelectWord = nextId;
    nextId = nextId + 1;
    this.stepDigitsLeft = nextId;
    nextId = nextId + 1;
    this.stepPairTest = nextId;
    nextId = nextId + 1;
    this.stepDigitsRight = nextId;
    nextId = nextId + 1;
    this.stepTripleTest = nextId;
    nextId = nextId + 1;
    this.stepClearWord = nextId;
    nextId = nextId + 1;
    this.stepClearPair = nextId;
    nextId = nextId + 1;
    // stepTitle, stepHint and stepInfo are step ids as well. sectionText maps them to the title and
    // the info and hint texts.
    this.stepTitle = nextId;
    nextId = nextId + 1;
    this.stepHint = nextId;
    // Worked ids: steps 1..10, stepTitle 11, stepHint 12, stepInfo 13, stepCount 14. Inserting a step
    // shifts every later id, so both sectionText methods must follow.
    nextId = nextId + 2;
    this.stepCount = nextId;
    this.stepInfo = nextId - 1;
  }

  private void addPairAnimation(GridWord from, GridWord to, Point start, Point end, boolean reverse) {
    // The MovingStep chooses its own length and the PairMoveAnimation copies it, so both run over
    // the same frames starting at totalSteps; advancing totalSteps afterwards makes the next
    // appended step start when this leg ends.
    TutorialOverlay.TutorialStep move = new TutorialOverlay.MovingStep(this.totalSteps, start, end, false);
    this.steps.add(new TutorialScreen.PairMoveAnimation(this.totalSteps, move.getLength(), start, end, from, to, reverse));
    this.steps.add(move);
    this.totalSteps += move.getLength();
  }

  /**
   * Holds the pointer still at point for length frames while the word is shown as touched.
   */
  private void addWordAnimation(GridWord word, Point point, int length) {
    TutorialOverlay.MovingStep move = new TutorialOverlay.MovingStep(this.totalSteps, length, point, point, false);
    this.steps.add(new TutorialScreen.ShowWordAnimation(this.totalSteps, length, point, word));
    this.steps.add(move);
    this.totalSteps += length;
  }

  // Picks a word of the chain and another word it can connect to, preferring the lowest gridY.
  private void findPair(boolean relaxed) {
    ArrayList<GridWord> words = this.board.getGrid().getWords();
    // Both are cleared so that a failed search leaves them null rather than holding the previous
    // entry's pair.
    this.pairSecond = null;
    this.pairFirst = null;
    for(GridWord placed : (ArrayList<GridWord>)this.chain) {
      for(GridWord candidate : words) {
        // A candidate is skipped if it is already in the chain or cannot be placed on the chain
        // word; once a pair exists, a candidate replaces it only with a strictly smaller gridY, so
        // on ties the first found in chain-then-grid order wins. pairSecond is set whenever
        // pairFirst is, so its gridY is read only when set.
        if(this.chain.contains(candidate) || !this.board.canPlaceWord(placed, candidate, relaxed)
            || this.pairFirst != null && this.pairSecond.gridY <= candidate.gridY) {
          continue;
        }

        this.pairFirst = placed;
        this.pairSecond = candidate;
      }
    }

    // A strict search that finds nothing gets one relaxed retry; relaxed is then true, so there is
    // no further recursion, and both fields stay null if the retry also fails.
    if(!relaxed && this.pairFirst == null) {
      this.findPair(true);
    }
  }

  /**
   * Fills firstWord, secondWord and focusWord, each also added to chain so later picks skip it.
   * secondWord and focusWord start out null on each entry (Back enters the step again), so every
   * entry picks the same words.
   */
  private void chooseAnchors() {
    this.chain = new ArrayList();
    this.secondWord = null;
    this.focusWord = null;
    this.firstWord = this.pickCandidate(this.chain, true);
    this.chain.add(this.firstWord);
    // A vertical first word is crossed by horizontal words and vice versa, so each cell yields the
    // word crossing it in the other direction, or null.
    boolean vertical = this.firstWord.orientation == Orientation.VERTICAL;

    int index;
    GridWord crossing;
    for(index = 0; index < this.firstWord.cells.length; ++index) {
      if(vertical) {
        crossing = (this.firstWord.cells[index]).getHorizontal();
      } else {
        crossing = (this.firstWord.cells[index]).getVertical();
      }

      if(crossing != null) {
        // The first visible crossing becomes secondWord; every other crossing, hidden or later,
        // competes for focusWord. Example: crossings of length 3 (visible), 5 (hidden) and 5 give
        // secondWord the 3 and focusWord the first 5, since only a strictly longer word replaces
        // the current one.
        if(this.secondWord == null && this.controller.isVisible(crossing)) {
          this.secondWord = crossing;
        } else {
          GridWord current = this.focusWord;
          if(current == null || current != null && current.cells.length < crossing.cells.length) {
            this.focusWord = crossing;
          }
        }
      }
    }

    // Both picks join the chain before any fallback runs, so the fallbacks cannot return them.
    crossing = this.secondWord;
    if(crossing != null) {
      this.chain.add(crossing);
    }

    crossing = this.focusWord;
    if(crossing != null) {
      this.chain.add(crossing);
    }

    // With no visible crossing, secondWord falls back to pickCandidate's choice from the rest of
    // the grid, preferring visible words.
    if(this.secondWord == null) {
      this.secondWord = this.pickCandidate(this.chain, true);
      this.chain.add(this.secondWord);
    }

    // focusWord falls back to the first crossing of secondWord not in chain, if it has one.
    if(this.focusWord == null) {
      boolean secondVertical;
      if(this.secondWord.orientation == Orientation.VERTICAL) {
        secondVertical = true;
      } else {
        secondVertical = false;
      }

      for(index = 0; index < this.secondWord.cells.length; ++index) {
        if(secondVertical) {
          crossing = (this.secondWord.cells[index]).getHorizontal();
        } else {
          crossing = (this.secondWord.cells[index]).getVertical();
        }

        if(crossing != null && !this.chain.contains(crossing)) {
          this.focusWord = crossing;
          this.chain.add(crossing);
          break;
        }
      }
    }

    // Last fallback: the best-ranked word not yet in the chain, visible or not.
    if(this.focusWord == null) {
      this.focusWord = this.pickCandidate(this.chain, false);
      this.chain.add(this.focusWord);
    }

  }

  /**
   * Ranks every word not in excluded by its gridY against middle (half the row count) and returns
   * the best. With visibleOnly, hidden words are skipped unless none is visible. Ties mostly keep
   * the earlier word, but among vertical words an equal gridY lets the later one win.
   */
  private GridWord pickCandidate(ArrayList excluded, boolean visibleOnly) {
    ArrayList<GridWord> words = this.board.getGrid().getWords();
    int middle = this.board.getGrid().getRows() / 2;
    GridWord best = null;
    for(GridWord word : words) {
      if(excluded.contains(word)) {
        continue;
      }

      // The first non-excluded word is taken even if hidden, so the result is null only when every
      // word is excluded or the grid has none.
      if(best == null) {
        best = word;
      }

      if(!this.controller.isVisible(word) && visibleOnly) {
        continue;
      }

      // a visible word always replaces a hidden pick; otherwise the rows are compared
      if(this.controller.isVisible(best) || !visibleOnly) {
        // Two horizontals: a row at or above middle beats any row below it; among upper rows the
        // larger gridY wins, among lower rows the smaller, so the row nearer middle wins either
        // way. Example with 10 rows (middle 5): best 2 and word 4 give 5-4=1 < 3, so 4 replaces
        // it; then word 7 is below middle and 7 >= 4, so 4 stays.
        if(word.orientation == Orientation.HORIZONTAL && best.orientation == Orientation.HORIZONTAL) {
          if(word.gridY <= middle) {
            if(best.gridY <= middle && middle - word.gridY >= middle - best.gridY) {
              continue;
            }
          } else if(word.gridY >= best.gridY) {
            continue;
          }
        } else if(word.orientation == Orientation.HORIZONTAL && best.orientation == Orientation.VERTICAL) {
          if(word.gridY > middle && word.gridY > best.gridY) {
            continue;
          }
        } else if(word.orientation == Orientation.VERTICAL && best.orientation == Orientation.HORIZONTAL) {
          if(best.gridY <= middle || word.gridY > best.gridY) {
            continue;
          }
        } else if(word.gridY > best.gridY) {
          continue;
        }
      }

      best = word;
    }

    return best;
  }

  @Override
  public void advance() {
    // board is fetched again on every call, so the other methods see the controller's current
    // board only after advance() has run.
    this.board = this.controller.getBoard();
    if(this.currentStep == this.stepPlacePair) {
      // stepIndex 0 is the step's first frame, so the script is built once per entry and not on
      // every frame.
      if(this.stepIndex == 0) {
        this.chooseAnchors();
        this.setText(null);
        this.pointerSize = 100;
        this.steps.clear();
        Point firstStart = this.controller.getWordAnchor(this.firstWord);
        Point firstOffset;
        // On small screens the lift goes down by unitPx, elsewhere left; e.g. with unitPx 80,
        // anchor (300, 500) becomes (300, 580) or (220, 500).
        if(this.isSmallScreen()) {
          firstOffset = new Point(firstStart.getX(), firstStart.getY() + this.unitPx);
        } else {
          firstOffset = new Point(firstStart.getX() - this.unitPx, firstStart.getY());
        }

        Point firstCenter = this.centerPoint(this.firstWord);
        Point screenCenter = new Point(this.gameView.getWidth() / 2, this.gameView.getHeight() / 2);
        Point secondStart = this.controller.getWordAnchor(this.secondWord);
        Point secondOffset;
        if(this.isSmallScreen()) {
          secondOffset = new Point(secondStart.getX(), secondStart.getY() + this.unitPx);
        } else {
          secondOffset = new Point(secondStart.getX() - this.unitPx, secondStart.getY());
        }

        Point secondCenter = this.centerPoint(this.secondWord);
        // Script: the pointer moves from the screen centre to the first word, lifts it to the
        // offset and drops it at its centre onto itself, does the same for the second word, then
        // holds 5 frames.
        this.totalSteps = 0;
        this.addMove(screenCenter, firstStart, true);
        this.addPairAnimation(this.firstWord, this.firstWord, firstStart, firstOffset, true);
        this.addPairAnimation(this.firstWord, this.firstWord, firstOffset, firstCenter, false);
        this.addMove(firstCenter, secondStart, true);
        this.addPairAnimation(this.secondWord, this.secondWord, secondStart, secondOffset, true);
        this.addPairAnimation(this.secondWord, this.secondWord, secondOffset, secondCenter, false);
        this.addHold(secondCenter, 5, false);
      }
    } else if(this.currentStep == this.stepPairTest) {
      if(this.stepIndex == 0) {
        // Deselect first so the board starts the pair test with no selection.
        this.board.setSelectedWord(null);
        this.findPair(false);
        // With no pair even under relaxed rules, no script is built and the step goes straight to
        // TutorialBase.advance().
        if(this.pairFirst == null || this.pairSecond == null) {
          super.advance();
          return;
        }

        this.setText(null);
        this.pointerSize = 100;
        this.steps.clear();
        Point pairFirstCenter = this.centerPoint(this.pairFirst);
        Point pairSecondCenter = this.centerPoint(this.pairSecond);
        Point screenCenter = new Point(this.gameView.getWidth() / 2, this.gameView.getHeight() / 2);
        this.totalSteps = 0;
        this.addMove(screenCenter, pairFirstCenter, true);
        // Frame order: move to pairFirst, select it (ClearWordAction), hold 10, show it touched
        // for 10, drag it onto pairSecond where the forward leg assigns it, then hold 5.
        this.steps.add(new ClearWordAction(this, this.totalSteps, TutorialOverlay.DEFAULT_SIZE, pairFirstCenter, false));
        this.totalSteps += TutorialOverlay.DEFAULT_SIZE;
        this.addHold(pairFirstCenter, 10, false);
        this.addWordAnimation(this.pairFirst, pairFirstCenter, 10);
        this.addPairAnimation(this.pairFirst, this.pairSecond, pairFirstCenter, pairSecondCenter, false);
        this.addHold(pairSecondCenter, 5, false);
      }
    } else if(this.currentStep == this.stepSelectWord) {
      if(this.stepIndex == 0) {
        this.setText(null);
        this.pointerSize = 100;
        Point screenCenter = new Point(this.gameView.getWidth() / 2, this.gameView.getHeight() / 2);
        // Middle cell by integer division: 5 cells give index 2, and 4 cells also give index 2,
        // the third cell.
        Cell middleCell = this.focusWord.cells[this.focusWord.cells.length / 2];
        Point clickPoint = this.renderer.getCellCenter(middleCell);
        System.out.println("selectWordClickPoint: " + clickPoint);
        Point anchor = this.controller.getWordAnchor(this.focusWord);
        this.totalSteps = 0;
        this.addMove(screenCenter, clickPoint, true);
        // focusWord is selected and scrolled to only to read the resulting scroll offset. The
        // anchor is shifted by its negative, then the selection goes back to secondWord and scroll
        // to 0, so the anchor marks where focusWord sits once SelectWordAction repeats that
        // scroll.
        this.board.setSelectedWord(this.focusWord);
        this.controller.scrollToSelected();
        if(anchor != null) {
          anchor.shift(this.controller.getScrollOffset() * -1);
        }

        this.board.setSelectedWord(this.secondWord);
        this.controller.setScroll(0);
        // The anchor doubles as focusPoint, so a null anchor makes SelectWordAction skip its
        // selection, and the move to the anchor is left out.
        this.steps.add(new SelectWordAction(this, this.totalSteps, TutorialOverlay.DEFAULT_SIZE, clickPoint, false, anchor));
        this.totalSteps += TutorialOverlay.DEFAULT_SIZE;
        if(anchor != null) {
          this.addMove(clickPoint, anchor, true);
        }

        // SwapWordAction then assigns focusWord onto itself, the same assignment onSkip makes for
        // this step.
        this.steps.add(new SwapWordAction(this, this.totalSteps, TutorialOverlay.DEFAULT_SIZE, anchor, false));
        this.totalSteps += TutorialOverlay.DEFAULT_SIZE;
        this.addHold(anchor, 10, false);
      }
    } else if(this.currentStep <= this.getStepCount()) {
      this.steps.clear();
      this.pointerSize = 0;
      this.totalSteps = 0;
      // The active app with id 15 gets the device wording; every other app gets sectionText.
      if(AppConfig.getActiveApp().id == 15) {
        this.setText(this.sectionTextForDevice(this.currentStep));
      } else {
        this.setText(this.sectionText(this.currentStep));
      }

      // clearWord leaves nothing selected; clearPair selects pairSecond, which findPair set in the
      // pair-test step.
      if(this.currentStep == this.stepClearWord) {
        this.board.setSelectedWord(null);
      } else if(this.currentStep == this.stepClearPair) {
        this.board.setSelectedWord(this.pairSecond);
      }

      // waiting is set true only for stepSingleDigit, stepSectionHint and stepDigitsLeft, and
      // false for every other text step.
      if(this.currentStep != this.stepSingleDigit && this.currentStep != this.stepSectionHint && this.currentStep != this.stepDigitsLeft) {
        this.waiting = false;
      } else {
        this.waiting = true;
      }
    }

    // Every branch reaches this call except the pair test with no pair, which calls it itself and
    // returns.
    super.advance();
  }

  @Override
  public void onStepEnd(int step) {
    super.onStepEnd(step);
    if(this.currentStep == this.stepPlacePair) {
      // With scroll reset to 0 first, each dragged word is selected and cleared in turn, then
      // selection and touch are removed.
      this.controller.setScroll(0);
      this.board.setSelectedWord(this.firstWord);
      this.board.clearSelectedWord();
      this.board.setSelectedWord(this.secondWord);
      this.board.clearSelectedWord();
      this.board.setSelectedWord(null);
      this.board.setTouchedWord(null);
    } else if(this.currentStep == this.stepSelectWord) {
      this.controller.setScroll(0);
      this.board.setSelectedWord(this.focusWord);
      this.board.clearSelectedWord();
      this.board.setSelectedWord(null);
    } else if(this.currentStep == this.stepPairTest) {
      this.controller.setScroll(0);
      this.board.setSelectedWord(this.pairSecond);
      this.board.clearSelectedWord();
      // pairFirst is assigned onto itself, and focusWord is left selected after the step.
      this.board.tryAssignWord(this.pairFirst, this.pairFirst, true);
      this.board.setSelectedWord(this.focusWord);
      this.board.setTouchedWord(null);
    } else if(this.currentStep == this.stepTripleTest) {
      // The triple test ends with pairSecond selected.
      this.board.setSelectedWord(this.pairSecond);
    }

  }

  @Override
  public void onSkip(int step) {
    super.onSkip(step);
    // Applies on a skip the assignments the script makes for these steps.
    if(this.currentStep == this.stepPlacePair) {
      this.board.setTouchedWord(null);
      // Each word is assigned onto itself, as the forward drag legs do when from equals to.
      this.board.tryAssignWord(this.firstWord, this.firstWord, true);
      this.board.tryAssignWord(this.secondWord, this.secondWord, true);
    } else if(this.currentStep == this.stepSelectWord) {
      this.board.tryAssignWord(this.focusWord, this.focusWord, true);
    } else if(this.currentStep == this.stepPairTest) {
      this.board.setTouchedWord(null);
      this.board.setSelectedWord(this.pairFirst);
      this.board.clearSelectedWord();
      // Assigns pairFirst onto pairSecond, the drop the skipped drag leg would make, then leaves
      // pairSecond selected.
      this.board.tryAssignWord(this.pairFirst, this.pairSecond, true);
      this.board.setSelectedWord(this.pairSecond);
    }

  }

  /**
   * Three parts are built from string ids through PackBase, each capitalized and joined by ". "
   * with no trailing period; term is filled into the second and third parts.
   */
  public String sectionHintText(int term) {
    String intro = PackBase.fill(Analytics.Instance.getString(TutorialStrings.SECTION_HINT_1), "789", GameStrings.GAME_TERM, false);
    String middle = PackBase.fillId(TutorialStrings.SECTION_HINT_2, "123", term, false);
    String ending = PackBase.fillId(TutorialStrings.SECTION_HINT_3, "123", term, false);
    StringBuilder text = new StringBuilder();
    text.append(PackBase.capitalize(intro));
    text.append(". ");
    text.append(PackBase.capitalize(middle));
    text.append(". ");
    text.append(PackBase.capitalize(ending));
    return text.toString();
  }

  public String digitsText(int term) {
    // DIGITS_TEXT is filled with DIGITS_TERM, then term, then GAME_TERM, and the result is
    // capitalized once.
    String filled = PackBase.fill(PackBase.fillId(TutorialStrings.DIGITS_TEXT, "456", StringIds.DIGITS_TERM, true), "123", term, false);
    String text = PackBase.fill(filled, "789", GameStrings.GAME_TERM, false);
    return PackBase.capitalize(text);
  }

  public String pairText(int first, int second) {
    String intro = PackBase.fill(PackBase.fillId(TutorialStrings.PAIR_TEXT_1, "234", first, false), "789", GameStrings.GAME_TERM, false);
    String detail = PackBase.fill(PackBase.fillId(TutorialStrings.PAIR_TEXT_2, "123", second, false), "789", GameStrings.GAME_TERM, false);
    StringBuilder text = new StringBuilder();
    text.append(PackBase.capitalize(intro));
    text.append(". ");
    text.append(PackBase.capitalize(detail));
    return text.toString();
  }

  public String tripleText(int first, int second, int term) {
    // The intro fills TRIPLE_TEXT with first, second, term and SUFFIX_TERM, in that order.
    String intro = PackBase.fill(PackBase.fill(PackBase.fill(PackBase.fillId(TutorialStrings.TRIPLE_TEXT, "456", first, true), "345", second, false), "123", term, false), "567", StringIds.SUFFIX_TERM, false);
    int hintId;
    // Apps with altHint use the alternate hint string.
    if(AppConfig.getActiveApp().altHint) {
      hintId = TutorialStrings.TRIPLE_HINT_ALT;
    } else {
      hintId = TutorialStrings.TRIPLE_HINT;
    }

    String hint = PackBase.fill(Analytics.Instance.getString(hintId), "567", StringIds.TRIPLE_HINT_TERM, false);
    StringBuilder text = new StringBuilder();
    text.append(PackBase.capitalize(intro));
    text.append(". ");
    text.append(PackBase.capitalize(hint));
    return text.toString();
  }

  public String leftRightText(int first, int second) {
    // The active app's game name is inserted first, then GAME_TERM and first; second goes into the
    // detail part.
    String named = PackBase.insertName(TutorialStrings.LEFT_RIGHT_TEXT_1, AppConfig.getGameName(AppConfig.getActiveApp().id), true);
    String withTerm = PackBase.fill(named, "789", GameStrings.GAME_TERM, false);
    String intro = PackBase.fill(withTerm, "234", first, false);
    String detail = PackBase.fillId(TutorialStrings.LEFT_RIGHT_TEXT_2, "234", second, false);
    StringBuilder text = new StringBuilder();
    text.append(PackBase.capitalize(intro));
    text.append(". ");
    text.append(PackBase.capitalize(detail));
    return text.toString();
  }

  /**
   * Centre of the middle cell at index length/2, e.g. the fourth of 6 cells or the third of 5.
   */
  protected Point centerPoint(GridWord word) {
    Cell middleCell = word.cells[word.cells.length / 2];
    return this.renderer.getCellCenter(middleCell);
  }

  /**
   * Maps each text step id to its text; the if-chain is checked in order, so the ids must stay
   * distinct. An unmapped id n yields "Section n Text", e.g. "Section 2 Text".
   */
  public String sectionText(int step) {
    if(step == this.stepIntro) {
      return this.leftRightText(TutorialStrings.PRIMARY_TERM, TutorialStrings.EXTRA_TERM);
    } else if(step == this.stepSingleDigit) {
      return this.pairText(TutorialStrings.PRIMARY_TERM, TutorialStrings.SECONDARY_TERM);
    } else if(step == this.stepDigitsLeft) {
      return this.pairHintText(TutorialStrings.PRIMARY_TERM, TutorialStrings.SECONDARY_TERM);
    } else if(step == this.stepSectionHint) {
      return this.sectionHintText(TutorialStrings.SECONDARY_TERM);
    } else if(step == this.stepDigitsRight) {
      return this.digitsText(TutorialStrings.SECONDARY_TERM);
    } else if(step == this.stepTripleTest) {
      return this.tripleText(TutorialStrings.TRIPLE_TERM_1, TutorialStrings.TRIPLE_TERM_2, TutorialStrings.SECONDARY_TERM);
    } else if(step == this.stepClearWord) {
      return this.singleText(TutorialStrings.PRIMARY_TERM);
    } else if(step == this.stepClearPair) {
      return this.sideText(TutorialStrings.SECONDARY_TERM);
    } else if(step == this.stepTitle) {
      return Analytics.Instance.getString(StringIds.SECTION_TITLE);
    } else if(step == this.stepHint) {
      return this.getHintText();
    } else if(step == this.stepInfo) {
      return this.getInfoText();
    } else {
      StringBuilder text = new StringBuilder();
      text.append("Section ");
      text.append(step);
      text.append(" Text");
      return text.toString();
    }
  }

  /**
   * Same id mapping as sectionText but with device term ids, so the two must change together.
   */
  public String sectionTextForDevice(int step) {
    if(step == this.stepIntro) {
      return this.leftRightText(StringIds.DEVICE_PRIMARY_TERM, GameStrings.DEVICE_EXTRA_TERM);
    } else if(step == this.stepSingleDigit) {
      return this.pairText(StringIds.DEVICE_PRIMARY_TERM, GameStrings.DEVICE_SECONDARY_TERM);
    } else if(step == this.stepDigitsLeft) {
      return this.pairHintText(StringIds.DEVICE_PRIMARY_TERM, GameStrings.DEVICE_SECONDARY_TERM);
    } else if(step == this.stepSectionHint) {
      return this.sectionHintText(GameStrings.DEVICE_SECONDARY_TERM);
    } else if(step == this.stepDigitsRight) {
      return this.digitsText(GameStrings.DEVICE_SECONDARY_TERM);
    } else if(step == this.stepTripleTest) {
      return this.tripleText(GameStrings.DEVICE_TRIPLE_TERM_1, GameStrings.DEVICE_TRIPLE_TERM_2, GameStrings.DEVICE_SECONDARY_TERM);
    } else if(step == this.stepClearWord) {
      return this.singleText(StringIds.DEVICE_PRIMARY_TERM);
    } else if(step == this.stepClearPair) {
      return this.sideText(GameStrings.DEVICE_SECONDARY_TERM);
    } else if(step == this.stepTitle) {
      return Analytics.Instance.getString(StringIds.SECTION_TITLE);
    } else if(step == this.stepHint) {
      return this.getHintText();
    } else if(step == this.stepInfo) {
      return this.getInfoText();
    } else {
      StringBuilder text = new StringBuilder();
      text.append("Section ");
      text.append(step);
      text.append(" Text");
      return text.toString();
    }
  }

  /**
   * Two parts joined by ". ": PAIR_HINT_1 takes first and GAME_TERM, and PAIR_HINT_2 takes second.
   */
  public String pairHintText(int first, int second) {
    String filled = PackBase.fill(PackBase.fillId(TutorialStrings.PAIR_HINT_1, "234", first, false), "789", GameStrings.GAME_TERM, false);
    String intro = PackBase.capitalize(filled);
    String detail = PackBase.fillId(TutorialStrings.PAIR_HINT_2, "123", second, false);
    StringBuilder text = new StringBuilder();
    text.append(PackBase.capitalize(intro));
    text.append(". ");
    text.append(PackBase.capitalize(detail));
    return text.toString();
  }

  public String singleText(int term) {
    String text = PackBase.fill(PackBase.fillId(TutorialStrings.SINGLE_TEXT, "456", GameStrings.SINGLE_TERM, true), "234", term, false);
    return PackBase.capitalize(text);
  }

  /**
   * SIDE_TEXT_1 takes SIDE_TERM, term and SUFFIX_TERM; SIDE_TEXT_2 takes term.
   */
  public String sideText(int term) {
    String filled = PackBase.fill(PackBase.fillId(TutorialStrings.SIDE_TEXT_1, "456", StringIds.SIDE_TERM, true), "123", term, false);
    String intro = PackBase.fill(filled, "567", StringIds.SUFFIX_TERM, false);
    String detail = PackBase.fillId(TutorialStrings.SIDE_TEXT_2, "123", term, false);
    StringBuilder text = new StringBuilder();
    text.append(PackBase.capitalize(intro));
    text.append(". ");
    text.append(PackBase.capitalize(detail));
    return text.toString();
  }

  @Override
  public void finish(boolean done) {
    // Undoes the constructor's input lock before TutorialBase finishes.
    this.renderer.setInputLocked(false);
    super.finish(done);
  }

  @Override
  public ProgressItem getGameState() {
    // Reads the board stored by advance(), so the result depends on advance() having run.
    return this.board.getReward();
  }

  /**
   * Bottom edge of the grid, less getButtonRowHeight() and a margin of 45 (large display) or 30 vertical
   * units.
   */
  @Override
  public int getTopOffset() {
    int margin;
    if(Analytics.Instance.getDisplay().isLarge()) {
      margin = 45;
    } else {
      margin = 30;
    }

    return this.renderer.getGridTop() + this.renderer.getGridHeight() - this.getButtonRowHeight() - Analytics.Instance.getDisplay().pxVertical(margin);
  }

  /**
   * Draws nothing. As it starts it marks the word touched, parks the pointer on its point and
   * unlocks input; at its end it locks input again.
   */
  public class ShowWordAnimation extends TutorialOverlay.TutorialStep {
    GridWord word;

     public ShowWordAnimation(int start, int length, Point point, GridWord word) {
      super(start, length, point, point);
      this.word = word;
    }

    @Override
    public void drawStep(Canvas canvas) {}

    @Override
    public void onStepStart() {
      TutorialScreen.this.board.setTouchedWord(this.word);
      TutorialScreen.this.board.setPointer(this.fromPoint.getX(), this.fromPoint.getY());
      TutorialScreen.this.renderer.setInputLocked(false);
    }

    @Override
    public void onStepEnd() {
      TutorialScreen.this.renderer.setInputLocked(true);
    }
  }

  /**
   * Drags the pointer from startPoint to endPoint. A reverse leg only picks up as it starts; a
   * forward leg drops `from` onto `to` at its end.
   */
  public class PairMoveAnimation extends TutorialOverlay.TutorialStep {
    GridWord from;
    boolean reverse;
    GridWord to;

     public PairMoveAnimation(int start, int length, Point startPoint, Point endPoint, GridWord from, GridWord to, boolean reverse) {
      super(start, length, startPoint, endPoint);
      this.from = from;
      this.to = to;
      this.reverse = reverse;
    }

    @Override
    public void drawStep(Canvas canvas) {
      // The fraction is the frames since startFrame times progressScale; e.g. with progressScale
      // 0.05, 10 frames in places the pointer halfway from fromPoint to toPoint.
      Point position = this.fromPoint.lerp(this.toPoint, (TutorialScreen.this.stepIndex - this.startFrame) * this.progressScale);
      TutorialScreen.this.board.setPointer(position.getX(), position.getY());
    }

    @Override
    public void onStepStart() {
      // A pickup leg, or one with `from` already placed, refreshes words and shows `from`
      // touched. Its selection is cleared only if it is placed.
      if(this.reverse || this.from.placedAtWord != null) {
        TutorialScreen.this.controller.refreshWords();
        if(this.from.placedAtWord != null) {
          TutorialScreen.this.board.clearSelectedWord();
        }

        TutorialScreen.this.board.setTouchedWord(this.from);
      }

    }

    @Override
    public void onStepEnd() {
      // Only forward legs drop: touch is cleared, from is assigned onto to, and the view scrolls
      // to it. In the place-pair step, from and to are the same word.
      if(!this.reverse) {
        TutorialScreen.this.board.setTouchedWord(null);
        TutorialScreen.this.board.tryAssignWord(this.from, this.to, true);
        TutorialScreen.this.controller.scrollToWord(this.to);
      }

    }
  }
}
