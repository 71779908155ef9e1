/*
 * Drives the crossword tutorial over a game screen whose board holds four known words: cat, cow,
 * dog and to. A subclass opens up the overlay's step state so the tests can run one step's script
 * frame by frame, or step back into it. The setup points the data folder at a temporary folder and
 * builds a profile, screen, game and board at 480 by 800. Most tests run on the Swing event thread
 * through invokeAndWait. The last test plays a whole first launch: the tutorial game, quitting it,
 * the player's own game, and a restart.
 */
package a8;

import static crossword.grid.PuzzleGridTest.word;
import static org.junit.Assert.*;

import app.game.CurrencyWallet;
import app.game.PackList;
import app.game.ProgressItem;
import app.puzzle.PuzzleScreen;
import app.puzzle.SavedPuzzle;
import app.puzzle.WordSearchSettings;
import app.settings.MemoryPreferences;
import app.settings.PreferenceManager;
import app.ui.AppConfig;
import core.Analytics;
import crossword.grid.GridWord;
import crossword.grid.Orientation;
import crossword.grid.PuzzleGrid;
import crossword.grid.PuzzleGridTest;
import crossword.grid.PuzzleType;
import game.storage.GameStorageManager;
import game.view.Navigator;
import game.view.PackChoice;
import geom.Point;
import host.HostCallbacks;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import javax.swing.SwingUtilities;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import widgets.PanelLayout;

/** The tutorial over a game screen's live board: its step ids, its step actions and its scripted placing. */
public class TutorialTest {
    /**
     * One temporary folder is shared by every test in the class and becomes the data folder in
     * setUp.
     */
    @ClassRule
    public static TemporaryFolder folder = new TemporaryFolder();

    // reaches the overlay's protected step state
    static class Tutorial extends CrosswordTutorial {
        Tutorial(GameScreen screen) { super(screen); }

        /**
         * The step constants are followed by the step count, so the test can check that the count
         * comes right after the last step.
         */
        int[] ids() {
            return new int[] { stepIntro, stepSingleDigit, stepPlacePair, stepSectionHint, stepSelectWord, stepDigitsLeft,
                    stepPairTest, stepDigitsRight, stepTripleTest, stepClearWord, stepClearPair, stepTitle, stepHint, stepInfo,
                    getStepCount() };
        }

        // builds the step's script and runs it frame by frame to its end
        void play(int step) {
            // Setting the step directly and then advancing once builds that step's script;
            // totalSteps is only positive after that build.
            currentStep = step;
            advance();
            assertTrue(totalSteps > 0);
            while (stepIndex < totalSteps) {
                advance();
            }
            // After the script's last frame, one more advance ends the step.
            advance();
        }

        // Back from the step after this one, then the step's script run to its end
        void back(int step) {
            // Starting from the next step and calling prevStep enters the step the way the back
            // button does, with its script built again.
            currentStep = step + 1;
            prevStep();
            while (stepIndex < totalSteps) {
                advance();
            }
        }
    }

    // The crossword view as the program's start makes it, for a player who has no game saved yet
    static class NewPlayerView extends CrosswordGameView {
        NewPlayerView() {
            super(new CrosswordProfile(new WordSearchSettings("crossword.", PuzzleType.WORD_PUZZLE)));
            // Emptying the saved games makes this view look like a first launch.
            savedGames.clear();
            savedGameMap.clear();
            // The Navigator is a single shared instance, so screens left over from other tests are
            // removed first.
            while (Navigator.instance.getCurrent() != null) {
                Navigator.instance.removeView(Navigator.instance.getCurrent()); // the screens of an earlier run
            }
            profile.runPostInit();
            HostCallbacks store = new HostCallbacks(new GameStorageManager());
            setupViews(store, 0);
            store.syncPack("crossword", "crossword");
            Navigator.instance.setMainView(this);
            Navigator.instance.goHome();
        }
    }

    Tutorial tutorial;
    PuzzleScreen puzzle;
    GridWord cat, cow, dog;

    @Before
    public void setUp() {
        // The property is set before the Analytics instance is made; the last test copies its pack
        // zip under this folder's Games/crossword.
        System.setProperty("wordpuzzle.data", folder.getRoot().getPath());
        Analytics.Instance = new Analytics();
        MemoryPreferences.defaultStore();
        WordSearchSettings settings = new WordSearchSettings("crossword.", PuzzleType.WORD_PUZZLE);
        CrosswordProfile profile = new CrosswordProfile(settings);
        profile.runPostInit();
        PackChoice view = new PackChoice("game", null);
        GameScreen screen = new GameScreen(view, new PanelLayout(view, true), settings);
        SavedPuzzle params = (SavedPuzzle) settings.createDefaultParams();
        params.setLanguage("en");
        CrosswordGame game = new CrosswordGame(profile, params, settings, screen.getController());
        PuzzleGrid grid = PuzzleGridTest.grid(PuzzleType.WORD_PUZZLE);
        cat = word(grid, "cat", 0, 0, Orientation.HORIZONTAL);
        cow = word(grid, "cow", 0, 0, Orientation.VERTICAL);
        dog = word(grid, "dog", 0, 4, Orientation.HORIZONTAL);
        word(grid, "to", 2, 0, Orientation.VERTICAL); // crosses cat after cow, and is shorter
        // Clearing both indices to -1 means no word starts out placed.
        for (GridWord w : grid.getWords()) {
            w.placedAtIndex = w.placedOnIndex = -1;
        }
        puzzle = game.getPuzzle();
        puzzle.setBoard(grid);
        screen.setGame(game);
        view.setBounds(0, 0, 480, 800);
        screen.setBounds(0, 0, 480, 800);
        tutorial = new Tutorial(screen);
        tutorial.setSize(480, 800);
        // The tutorial's steps act on the board held in this field.
        tutorial.board = puzzle;
    }

    @Test
    public void stepIdsFollowOneAnotherUpToStepCount() {
        assertArrayEquals(new int[] { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14 }, tutorial.ids());
        // Step 11 is stepTitle, and its section text is expected to read Tutorial.
        assertEquals("Tutorial", tutorial.sectionText(11));
    }

    @Test
    public void stepActionsSelectAndPlaceWords() {
        Point p = new Point(10, 10);
        // without pairFirst the clear-word action leaves the selection alone, with it selects it
        puzzle.setSelectedWord(dog);
        // Because pairFirst is still null here, the selection stays on dog.
        new ClearWordAction(tutorial, 0, 5, p, false).onStepEnd();
        assertSame(dog, puzzle.getSelectedWord());
        tutorial.pairFirst = cat;
        new ClearWordAction(tutorial, 0, 5, p, false).onStepEnd();
        assertSame(cat, puzzle.getSelectedWord());

        // the select-word action selects focusWord only when it has an anchor point
        tutorial.focusWord = cow;
        // Without an anchor point the action does nothing, so cat stays selected.
        new SelectWordAction(tutorial, 0, 5, p, false, null).onStepEnd();
        assertSame(cat, puzzle.getSelectedWord());
        new SelectWordAction(tutorial, 0, 5, p, false, p).onStepEnd();
        assertSame(cow, puzzle.getSelectedWord());

        // the swap-word action places focusWord on its own slot
        new SwapWordAction(tutorial, 0, 5, p, false).onStepEnd();
        assertSame(cow, cow.placedAtWord);
        assertSame(cow, cow.placedOnWord);
        // Once cow is placed, its third cell holds its own letter, w.
        assertEquals('w', cow.cells[2].getChar());
        assertNull(dog.placedAtWord);
    }

    @Test
    public void placePairScriptPlacesBothAnchorWordsAsItsSkipDoes() throws Exception {
        // The steps touch the screens, so the test runs them on the event thread the way the
        // program does.
        SwingUtilities.invokeAndWait(() -> {
            tutorial.play(tutorial.stepPlacePair);
            int placed = 0;
            for (GridWord w : puzzle.getGrid().getWords()) {
                // A word counts as placed when it sits on its own slot; the script is expected to
                // place exactly two anchors.
                placed += w.placedAtWord == w ? 1 : 0;
            }
            assertEquals(2, placed);
            assertNull(puzzle.getTouchedWord());

            // going back from the step takes both off the board again
            tutorial.onStepEnd(tutorial.stepPlacePair);
            for (GridWord w : puzzle.getGrid().getWords()) {
                assertNull(w.placedAtWord);
            }
        });
    }

    @Test
    public void backIntoThePlacePairStepPicksTheSameAnchorsAgain() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            tutorial.play(tutorial.stepPlacePair);
            GridWord focus = tutorial.focusWord;
            tutorial.back(tutorial.stepPlacePair);
            // Stepping back must pick the same focus word, not a new random one, and leave cat and
            // cow placed as the anchors.
            assertSame(focus, tutorial.focusWord);
            assertNull(focus.placedAtWord); // left for the select step to place
            assertSame(cat, cat.placedAtWord);
            assertSame(cow, cow.placedAtWord);
        });
    }

    @Test
    public void aNewPlayersTutorialGamePaysNothingCannotEndAndIsNotShownAgain() throws Exception {
        // The file name is p1000100.zip, which is what FileUtils.formatId gives for pack 1000100
        // with no level.
        File pack = new File(folder.getRoot(), "Games/crossword/p1000100.zip");
        pack.getParentFile().mkdirs();
        try (InputStream in = getClass().getResourceAsStream("/packs/p1000100.zip")) {
            Files.copy(in, pack.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        Navigator nav = Navigator.instance;
        // Single-element arrays let the lambdas hand their results to the next block.
        CrosswordGameView[] view = { null };
        ProgressItem[] game = { null };
        int[] coins = { 0 };
        SwingUtilities.invokeAndWait(() -> {
            // Cleared preferences and an empty pack list make the run look like a first launch.
            PreferenceManager.getInstance().getDefaultStore().clearAll();
            AppConfig.setActiveApp(AppConfig.getSettings("crossword"));
            PackList.getList("crossword").setItems(new ArrayList());
            nav.setSize(480, 800);
            view[0] = new NewPlayerView();
            // An overlay here means the tutorial is shown over the new player's game.
            assertNotNull(nav.getOverlay());
            coins[0] = CurrencyWallet.getInstance().getBalance();
            game[0] = view[0].getCurrentGame();
            // the tutorial's moves: each word dropped on its own slot
            PuzzleScreen board = ((CrosswordGame) game[0]).getPuzzle();
            // Assigning each word to its own slot solves the board.
            for (GridWord w : board.getGrid().getWords()) {
                board.tryAssignWord(w, w, true);
            }
        });
        Thread.sleep(1300); // the game's clock, had it one
        SwingUtilities.invokeAndWait(() -> {
            assertEquals(coins[0], CurrencyWallet.getInstance().getBalance());
            assertFalse(game[0].isClosed());
            // After solving, the tutorial game has paid nothing, is still open, and its counter
            // stays at 0.
            assertEquals(0, game[0].getCounter());

            nav.onBack(); // Escape quits the tutorial; the player's own game starts afresh
            assertNull(nav.getOverlay());
            // The game after the tutorial is a new one, and none of its words start out placed.
            assertNotSame(game[0], view[0].getCurrentGame());
            PuzzleScreen board = ((CrosswordGame) view[0].getCurrentGame()).getPuzzle();
            for (GridWord w : board.getGrid().getWords()) {
                assertNull(w.placedOnWord);
                board.tryAssignWord(w, w, true);
            }
        });
        Thread.sleep(1300);
        SwingUtilities.invokeAndWait(() -> {
            assertTrue(view[0].getCurrentGame().isClosed()); // game over
            // Solving the player's own game closes it and raises the balance.
            assertTrue(CurrencyWallet.getInstance().getBalance() > coins[0]);
            assertNull(nav.getOverlay());
            new NewPlayerView(); // a restart
            // After a restart the tutorial is no longer shown.
            assertNull(nav.getOverlay());
        });
    }
}
