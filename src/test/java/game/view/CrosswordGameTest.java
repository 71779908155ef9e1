/*
 * Drives the crossword game end to end through its view and the shared Navigator on the Swing
 * event thread, as the desktop host does, with JUnit. setUp runs once: it copies a pack into a
 * temporary data folder, then builds the profile, the view and the store and goes home. Before
 * each test, dialogs are closed and the navigator goes home. Helpers draw a frame to learn where
 * cells lie, then send synthetic touches to the navigator. The view, profile, wallet and saved
 * games are static and carry over from test to test, so tests that depend on a balance set it
 * first. Some tests sleep outside the event thread so the game's one-second clock can run.
 */
package game.view;

import static org.junit.Assert.*;

import a8.CrosswordGame;
import a8.CrosswordGameView;
import a8.CrosswordProfile;
import a8.CrosswordView;
import app.game.CurrencyWallet;
import app.game.PackList;
import app.game.ScoreEntry;
import app.lists.BaseListView;
import app.puzzle.PuzzleScreen;
import app.puzzle.WordSearchSettings;
import app.screens.RecoverableGames;
import app.settings.MemoryPreferences;
import app.ui.AppConfig;
import core.Analytics;
import crossword.grid.Cell;
import crossword.grid.GridWord;
import crossword.grid.PuzzleType;
import dialog.ConfirmDialog;
import dialogs.DialogBase;
import game.storage.GameStorageManager;
import graphics.Canvas;
import graphics.InputEvent;
import host.HostCallbacks;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import javax.swing.SwingUtilities;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The crossword game's jobs, driven through its view and the navigator as the desktop host drives them. */
public class CrosswordGameTest {
    /**
     * Created before setUp and deleted after the last test; its root serves as the game's data
     * folder.
     */
    @ClassRule
    public static TemporaryFolder folder = new TemporaryFolder();

    /**
     * Built once in setUp on the event thread and shared by every test.
     */
    static CrosswordGameView view;
    static CrosswordProfile profile;
    /**
     * The navigator singleton that setUp sizes and gives the view.
     */
    static Navigator nav = Navigator.instance;

    /**
     * Lets a step throw checked exceptions, which a Runnable could not.
     */
    interface Step { void run() throws Exception; }

    /**
     * Runs the step on the event thread and waits for it, then rethrows its failure on the test
     * thread so that JUnit reports it.
     */
    static void onEdt(Step step) throws Exception {
        // One-element arrays because the lambda can only capture effectively final locals.
        Exception[] failed = { null };
        Error[] error = { null };
        SwingUtilities.invokeAndWait(() -> {
            // Errors are caught separately because a failed assert throws AssertionError;
            // invokeAndWait would otherwise wrap it in an InvocationTargetException.
            try { step.run(); } catch (Exception e) { failed[0] = e; } catch (Error e) { error[0] = e; }
        });
        if (failed[0] != null) throw failed[0];
        if (error[0] != null) throw error[0];
    }

    @BeforeClass
    public static void setUp() throws Exception {
        // Must be set before anything reads the data folder, since Analytics.dataFolder checks
        // this property first.
        System.setProperty("wordpuzzle.data", folder.getRoot().getPath());
        File pack = new File(folder.getRoot(), "Games/crossword/p1000100.zip");
        pack.getParentFile().mkdirs();
        // The pack must be on the test classpath; it is copied to Games/crossword under the data
        // folder.
        try (InputStream in = CrosswordGameTest.class.getResourceAsStream("/packs/p1000100.zip")) {
            Files.copy(in, pack.toPath());
        }
        onEdt(() -> {
            // The platform singleton must exist before any code asks it for strings, timers or
            // ads.
            Analytics.Instance = new Analytics();
            MemoryPreferences.defaultStore();
            AppConfig.setActiveApp(AppConfig.getSettings("crossword"));
            // The crossword pack list starts empty, before the store syncs the pack below.
            PackList.getList("crossword").setItems(new ArrayList());
            profile = new CrosswordProfile(new WordSearchSettings("crossword.", PuzzleType.WORD_PUZZLE));
            profile.runPostInit();
            view = new CrosswordGameView(profile);
            HostCallbacks store = new HostCallbacks(new GameStorageManager());
            view.setupViews(store, 0);
            store.syncPack("crossword", "crossword");
            nav.setSize(480, 800);
            nav.setMainView(view);
            nav.goHome();
            if (nav.getOverlay() != null) nav.onBack(); // a new player's tutorial: quit it
        });
    }

    @Before
    public void home() throws Exception {
        // Each test starts from the home screen with no dialog left by an earlier test.
        onEdt(() -> {
            closeDialogs();
            nav.goHome();
        });
    }

    /**
     * Assumes the current game is a CrosswordGame.
     */
    static PuzzleScreen puzzle() { return ((CrosswordGame) view.getCurrentGame()).getPuzzle(); }

    static ArrayList<GridWord> words() { return puzzle().getGrid().getWords(); }

    static CrosswordView board() { return ((a8.GameScreen) view.gameScreen).getCrosswordView(); }

    /** Draws the screen, as each frame does, and gives the centre of a cell on it. */
    static int[] at(Cell cell) {
        // The board's origin and size are read after this draw. For example, a 462 by 462 board of
        // 11 columns and 11 rows gives side = min(460/11, 460/11) = 41, so the cell in column 3
        // has its centre at originX + 123 + 20.
        nav.draw(new Canvas(new BufferedImage(480, 800, BufferedImage.TYPE_INT_ARGB).createGraphics(), 480, 800));
        CrosswordView b = board();
        int columns = puzzle().getGrid().getColumns(), rows = puzzle().getGrid().getRows();
        int side = Math.min((b.width - 2) / columns, (b.height - 2) / rows);
        return new int[] { b.originX + cell.column * side + side / 2, b.originY + cell.row * side + side / 2 };
    }

    // A cell of the word that no crossing word goes through.
    static Cell own(GridWord word) {
        // A cell that has a null horizontal or vertical word belongs to this word alone, so a tap
        // there selects this word. Throws if every cell is a crossing.
        for (Cell c : word.cells) if (c.getHorizontal() == null || c.getVertical() == null) return c;
        throw new AssertionError(word + " has no cell of its own");
    }

    static void send(int type, int[] from, int[] to) {
        // Down, up and move events all carry a start point and an end point; a tap passes the same
        // point twice.
        nav.handleInput(new InputEvent(type, from[0], from[1], to[0], to[1]));
    }

    static void tap(Cell cell) {
        int[] p = at(cell);
        send(InputEvent.DOWN, p, p);
        send(InputEvent.UP, p, p);
    }

    // Picks the word in the word list and taps a slot with it.
    static void place(GridWord word, GridWord slot) {
        // The word must be selected first; the tap on the slot's own cell then drops it there.
        puzzle().selectFromCandidates(new ArrayList<GridWord>(Arrays.asList(word)), false);
        tap(own(slot));
    }

    // Two words of the same length, with letters that differ.
    static GridWord[] pair() {
        // Checks pairs in list order and returns the first match. Equal length lets one word fill
        // the other's slot, and the differing text makes that a wrong answer.
        for (GridWord a : words()) for (GridWord b : words())
            if (a != b && a.length == b.length && !a.getWordText(false).equals(b.getWordText(false))) return new GridWord[] { a, b };
        throw new AssertionError("no pair");
    }

    static void newGame() throws Exception {
        // Moves the view on to another game, as the tests use it.
        onEdt(() -> view.updateView(true, false));
    }

    static void newGame(int id) throws Exception {
        while (view.getCurrentGame().getId() != id) newGame();
    }

    static DialogBase top() { return nav.getTopDialog(); }

    static void closeDialogs() {
        while (top() != null) nav.hideDialog(top());
    }

    /**
     * The wallet is a singleton, so its balance carries over between tests.
     */
    static int balance() { return CurrencyWallet.getInstance().getBalance(); }

    static int given() {
        int given = 0;
        // A given cell is counted once for each word it lies in; the tests only compare these
        // counts or check they are above 0.
        for (GridWord word : words()) for (Cell c : word.cells) if (c.isGiven()) given++;
        return given;
    }

    @Test
    public void opensOnAPuzzleAndTapsAndSwipesSelectWords() throws Exception {
        onEdt(() -> {
            assertSame(view, nav.getCurrent());
            assertTrue(words().size() > 2);
            for (GridWord word : words()) {
                Cell cell = own(word);
                tap(cell);
                // The tapped cell must lie in the word that the puzzle then reports as selected.
                assertSame(word, cell.getHorizontal() != null ? cell.getHorizontal() : cell.getVertical());
                assertSame(word, puzzle().getSelectedWord());
            }
            for (GridWord word : words()) {
                // A press on the first cell and a release that ends on the last cell make a swipe
                // along the word.
                send(InputEvent.DOWN, at(word.cells[0]), at(word.cells[0]));
                send(InputEvent.UP, at(word.cells[0]), at(word.cells[word.length - 1]));
                assertSame(word, puzzle().getSelectedWord());
            }
        });
    }

    @Test
    public void tryAssignWordFillsASlotLinksBothAndRefusesAnotherLength() throws Exception {
        newGame();
        onEdt(() -> {
            GridWord[] p = pair();
            GridWord longer = null;
            // Picks the last word whose length differs from the pair's, whether longer or shorter.
            for (GridWord w : words()) if (w.length != p[0].length) longer = w;
            // A refused assignment must leave the slot unlinked.
            assertFalse(puzzle().tryAssignWord(p[0], longer, false));
            assertNull(longer.placedOnWord);
            assertTrue(puzzle().tryAssignWord(p[0], p[1], false));
            assertSame(p[0], p[1].placedOnWord);
            assertSame(p[1], p[0].placedAtWord);
            // The slot's cells must show the placed word's answers, letter by letter.
            for (int i = 0; i < p[1].length; i++) assertEquals(p[0].cells[i].getAnswer(), p[1].cells[i].getValue());
            // Assigning the same word to the same slot again is refused.
            assertFalse(puzzle().tryAssignWord(p[0], p[1], false));
        });
    }

    @Test
    public void longPressLiftsAPlacedWordAndADragDropsItOnAnotherSlot() throws Exception {
        newGame();
        GridWord[] p = new GridWord[2];
        onEdt(() -> {
            System.arraycopy(pair(), 0, p, 0, 2);
            place(p[0], p[1]);
            assertSame(p[0], p[1].placedOnWord);
            // The long press is sent on the slot's own cell, which now shows p[0].
            int[] held = at(own(p[1]));
            send(InputEvent.LONG_PRESS, held, held);
        });
        // Sleeps outside onEdt so the event thread is free to run the game's timers.
        Thread.sleep(1700);
        onEdt(() -> {
            assertSame(p[0], puzzle().getTouchedWord());
            assertNull(p[1].placedOnWord);
            // The lifted word leaves its slot's cell empty, with value -1.
            assertEquals(-1, own(p[1]).getValue());
            int[] from = at(own(p[1])), to = at(own(p[0]));
            send(InputEvent.MOVE, from, to);
            // Draws a frame between the move and the release, as the window would.
            at(own(p[0]));
            send(InputEvent.UP, from, to);
            assertNull(puzzle().getTouchedWord());
            // Dropped on its own slot, p[0] now fills it.
            assertSame(p[0], p[0].placedOnWord);
        });
    }

    @Test
    public void checkMarksWrongAndRightWordsCountsErrorsAndPaysForRightOnes() throws Exception {
        newGame();
        onEdt(() -> {
            GridWord[] p = pair();
            place(p[0], p[1]);
            // Points are taken before the checks, so any rise comes from the right answer placed
            // later.
            int points = view.getCurrentGame().getPoints();
            // One wrong word gives one error, and the word and its slot's cells are both marked.
            assertEquals(1, puzzle().checkAnswers(false, false));
            assertTrue(p[0].markedAsWrong);
            assertTrue(own(p[1]).isWrong());
            // A repeat check with the same flags returns 0 for the word already marked; passing
            // true as the first argument counts it again.
            assertEquals(0, puzzle().checkAnswers(false, false));
            assertEquals(1, puzzle().checkAnswers(true, false));
            // Frees p[1]'s slot so p[1] can be placed in it correctly.
            puzzle().unlinkWord(p[0], false);
            place(p[1], p[1]);
            view.checkWords();
            assertTrue(p[1].validated);
            assertTrue(own(p[1]).isSolved());
            assertFalse(p[0].validated);
            assertTrue(view.getCurrentGame().getPoints() > points);
        });
    }

    @Test
    public void aSolvedWordStaysInItsSlotWhenTheSlotIsCleared() throws Exception {
        newGame();
        onEdt(() -> {
            GridWord[] p = pair();
            place(p[0], p[1]);
            // The placed word is marked solved before the selection is cleared, so the clear must
            // leave it in place.
            puzzle().markWordSolved(true);
            puzzle().clearSelectedWord();
            assertSame(p[0], p[1].placedOnWord);
            assertEquals(p[0].cells[0].getAnswer(), p[1].cells[0].getValue());
        });
    }

    // Places every word in its own slot and lets the game's clock tick.
    static void solve() throws Exception {
        onEdt(() -> {
            for (GridWord word : words()) place(word, word);
        });
        // Sleeps longer than a second, outside onEdt, so the clock can see the full grid and close
        // the game.
        Thread.sleep(1300);
    }

    @Test
    public void solvedPuzzleShowsGameOverAndNextGameStartsTheNextPuzzleOfItsPack() throws Exception {
        newGame(1000100);
        solve();
        onEdt(() -> {
            assertTrue(view.getCurrentGame().isClosed());
            assertSame(view.gameOverDialog, top());
            // The expected text uses the game's current points and a reward of 3 coins.
            assertEquals("Your Score " + view.getCurrentGame().getPoints() + ".\nYou earned <B>3 coins</B>", view.buildEndText(0, 0, true, 3));
            // Button 0 of the game-over dialog goes on to the next game.
            view.gameOverDialog.press(0);
            closeDialogs();
            // the tests' pack list gives the pack two games
            assertEquals(1000101, view.getCurrentGame().getId());
            assertFalse(view.getCurrentGame().isClosed());
        });
    }

    // Menu, Levels, the pack, its first game.
    static void reopenFirstGameOfThePack() {
        // Must run on the event thread. It opens the level of pack item 1000100 and clicks row 0
        // of its game list.
        view.openLevel(PackList.getList("crossword").findItem(1000100), view);
        ((screens.GameListScreen) view.getGameListView().getContent()).onRowClick(0, 0, 0);
        assertEquals(1000100, view.getCurrentGame().getId());
        assertFalse(view.getCurrentGame().isClosed());
        // A reopened game must come back with no progress and a counter of 0.
        assertEquals(0, view.getCurrentGame().getProgress());
        assertEquals(0, view.getCurrentGame().getCounter());
    }

    @Test
    public void aSolvedGameReopenedFromItsLevelStartsAfreshAndIsNotFinishedAgain() throws Exception {
        newGame(1000100);
        solve();
        int[] before = new int[2];
        onEdt(() -> {
            closeDialogs();
            // The balance and the level's high-score count are taken after the solve, so the
            // reopen must change neither.
            before[0] = balance();
            before[1] = profile.getHighScores().getList(view.getCurrentGame().getLevel()).getGamesCount();
            reopenFirstGameOfThePack();
        });
        // Lets a clock tick pass on the reopened game; it must not close it again or pay for it
        // again.
        Thread.sleep(1300);
        onEdt(() -> {
            assertFalse(view.getCurrentGame().isClosed());
            assertNull(top());
            assertEquals(before[0], balance());
            assertEquals(before[1], profile.getHighScores().getList(view.getCurrentGame().getLevel()).getGamesCount());
        });
        // solved again, then reopened while another game is in play: it takes nothing of that one
        solve();
        onEdt(() -> {
            closeDialogs();
            view.updateView(true, false);
            place(words().get(0), words().get(0));
        });
        // Waits more than a second so the game in play has a counter above 0, which the reopened
        // game must not take over.
        Thread.sleep(1100);
        onEdt(() -> {
            assertTrue(view.getCurrentGame().getCounter() > 0);
            reopenFirstGameOfThePack();
        });
    }

    @Test
    public void highScoresShowTheTimeOfASolvedPuzzle() throws Exception {
        newGame();
        // Waits a second before solving so the recorded time is at least 1.
        Thread.sleep(1100);
        solve();
        onEdt(() -> {
            int level = view.getCurrentGame().getLevel();
            closeDialogs();
            nav.show(view.getHighScores(view, level));
            // The high scores open as a LoadGameBase whose content is the scores list.
            screens.HighScoresScreen list = (screens.HighScoresScreen) ((LoadGameBase) nav.getCurrent()).getContent();
            assertTrue(list.getRowCount() >= 2);
            assertTrue(profile.getHighScores().getList(level).getEntries()[0].score >= 1);
            nav.goHome();
        });
    }

    @Test
    public void newGameAsksFirstWhenAStartedGameWouldBeLostAndTheListLoadsDeletesAndSteps() throws Exception {
        newGame();
        int[] ids = new int[2];
        onEdt(() -> {
            ids[0] = view.getCurrentGame().getId();
            // One placed word makes the game started, so quitting it must ask first.
            place(words().get(0), words().get(0));
            view.confirmQuit();
            DialogBase ask = top();
            assertNotNull(ask);
            // Until the question is answered, the current game stays the same.
            assertEquals(ids[0], view.getCurrentGame().getId());
            // Button 0 agrees, and a new game starts.
            ask.press(0);
            closeDialogs();
            ids[1] = view.getCurrentGame().getId();
            assertNotEquals(ids[0], ids[1]);
            place(words().get(0), words().get(0));
            // Saves the new game so the list holds both games.
            view.saveGame(true);

            view.showGameList(false, null, view);
            screens.GameListScreen list = (screens.GameListScreen) view.getGameListView().getContent();
            assertTrue(list.getRowCount() >= 2);
            // The test takes a game's row to be its index in BaseGameView.savedGames.
            int row = BaseGameView.savedGames.indexOf(BaseGameView.savedGameMap.get(ids[0]));
            list.onRowClick(row, 0, 0);
            assertEquals(ids[0], view.getCurrentGame().getId());
            assertSame(view, nav.getCurrent());
            assertNotNull(words().get(0).placedOnWord);
            place(words().get(1), words().get(1));
            view.showGameList(false, null, view);
            // Loading the same game again must keep the word placed since the last load.
            list.onRowClick(BaseGameView.savedGames.indexOf(BaseGameView.savedGameMap.get(ids[0])), 0, 0);
            assertNotNull(words().get(1).placedOnWord);

            // Stepping to the next game and back must return to the same game.
            view.playNext();
            assertNotEquals(ids[0], view.getCurrentGame().getId());
            view.playPrevious();
            assertEquals(ids[0], view.getCurrentGame().getId());

            view.showGameList(false, null, view);
            int count = list.getRowCount();
            row = BaseGameView.savedGames.indexOf(BaseGameView.savedGameMap.get(ids[1]));
            // In DELETE mode, clicking the selected row removes that saved game instead of loading
            // it.
            list.setMode(app.screens.LoadGameList.DELETE);
            list.select(row);
            list.onRowClick(row, 0, 0);
            assertEquals(count - 1, list.getRowCount());
            assertNull(BaseGameView.savedGameMap.get(ids[1]));
            assertNotNull(BaseGameView.savedGameMap.get(ids[0]));
            nav.goHome();
        });
    }

    @Test
    public void anUnstartedGameLeftForAnotherIsListedForRecoveryAndOnceRecoveredLoadsFromTheSavedGames() throws Exception {
        newGame();
        onEdt(() -> {
            // Rows already listed by earlier tests are counted first, so only the change is
            // checked.
            RecoverableGames section = new RecoverableGames(new GameStorageManager());
            BaseListView list = (BaseListView) section.applyFilter(null);
            list.setBounds(0, 0, 480, 400);
            int archived = list.getRowCount();
            view.restoreGame(profile.createSession()); // as at a restart: the unstarted game comes back from the profile
            // The other game of the pack: 1000100 gives 1000101, and any other id gives 1000100.
            int left = view.getCurrentGame().getId(), other = left == 1000100 ? 1000101 : 1000100;
            // The last argument, other - 1000100, is 0 for the pack's first game and 1 for its
            // second.
            view.loadSavedGame(new ScoreEntry(other, 1000100, "crossword", other - 1000100));
            assertEquals(other, view.getCurrentGame().getId());

            assertTrue(section.isActive());
            list.setBounds(0, 0, 480, 400);
            // Leaving the unstarted game adds one recoverable row, and the game is not yet among
            // the saved games.
            assertEquals(archived + 1, list.getRowCount());
            assertNull(BaseGameView.savedGameMap.get(left));
            while (list.getRowCount() > 0) list.onRowClick(0, 0, 0);
            assertFalse(section.isActive());
            // Once recovered, the game left earlier loads from the saved games.
            view.loadSavedGame((ScoreEntry) BaseGameView.savedGameMap.get(left));
            assertEquals(left, view.getCurrentGame().getId());
        });
    }

    @Test
    public void hintAsksItsCostAndSpendsItAndTooFewCoinsOfferTheShopAndAVideo() throws Exception {
        newGame();
        onEdt(() -> {
            CurrencyWallet.getInstance().setBalance(0);
            int reward = view.appSettings.adReward;
            // The reward is zero only while askHint builds its offer, and is put back before any
            // video pays.
            view.appSettings.adReward = 0; // no video covers the shortfall
            view.askHint();
            view.appSettings.adReward = reward;
            assertTrue(top() instanceof ConfirmDialog);
            // With no coins, button 1 leads on to the offer of the shop and a video.
            top().press(1);
            DialogBase offer = top();
            assertNotNull(offer);
            offer.press(2);
            // Button 0 of the video panel earns the reward; the test expects 10 coins from it.
            top().press(0);
            assertEquals(10, balance());
            closeDialogs();

            CurrencyWallet.getInstance().setBalance(100);
            // The hint's cost is the puzzle's getMaxSteps.
            int cost = puzzle().getMaxSteps();
            view.askHint();
            top().press(0);
            assertEquals(100 - cost, balance());
            assertTrue(given() > 0);
        });
    }

    @Test
    public void aVideoForAHintPaysThePendingAmountThenTheHintIsTaken() throws Exception {
        newGame();
        onEdt(() -> {
            int cost = puzzle().getMaxSteps(), limit = view.getMaxAdReward();
            // Example: a cost of 5, a limit of 20 and a reward of 10 give a win of 10; a cost of
            // 30 gives the limit, 20.
            int win = cost > limit ? limit : Math.max(cost, view.appSettings.adReward);
            ArrayList<Integer> changes = new ArrayList<>();
            // One coin short of the hint.
            CurrencyWallet.getInstance().setBalance(cost - 1);
            // Records each balance change in order.
            CurrencyWallet.getInstance().addListener((change, active) -> changes.add(change));
            view.askHint();
            top().press(1);
            // Choosing the video pays nothing until the video is watched.
            assertTrue(changes.isEmpty());
            top().press(0);
            // The video pays first and the hint then spends its cost.
            assertEquals(Arrays.asList(win, -cost), changes);
        });
    }

    @Test
    public void aVideoAfterACancelledHintDialogPaysThePlainRewardAndGivesNoHint() throws Exception {
        newGame();
        onEdt(() -> {
            // One coin short, so the hint offers a video.
            CurrencyWallet.getInstance().setBalance(puzzle().getMaxSteps() - 1);
            view.askHint(); // offers a video for the hint
            // Button 2 cancels the offer, so no hint is pending.
            top().press(2);
            int before = balance(), hints = given();
            view.showRewardedVideo("not_enough_coins_for_hint");
            // Watching it pays the plain reward only.
            top().press(0);
            assertEquals(before + view.appSettings.adReward, balance());
            assertEquals(hints, given());
        });
    }

    @Test
    public void dailyAndSpecialBonusPayCoins() throws Exception {
        onEdt(() -> {
            int before = balance();
            // Fires every pending timer at once, which brings up the daily bonus.
            Analytics.Instance.fireTimers();
            DialogBase daily = top();
            assertNotNull(daily);
            daily.press(1); // triple it: the bonus now, then a video pays it twice more
            // Choosing triple pays one bonus at once.
            assertEquals(before + view.appSettings.dailyBonus, balance());
            nav.show(view); // as the game's clock does each second, while the video plays
            // Fires the timers again so the video shows.
            Analytics.Instance.fireTimers();
            top().press(0);
            // Watching the video pays the daily bonus twice more. For example, a bonus of 50
            // raises the balance by 150 in all.
            assertEquals(before + 3 * view.appSettings.dailyBonus, balance());
            view.showBonusOffer();
            top().press(0);
            assertEquals(before + 3 * view.appSettings.dailyBonus + view.appSettings.specialBonus, balance());
        });
    }
}
