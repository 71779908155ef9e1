/*
 * Drives the game core through its real classes, with one setup for all tests: a temporary data
 * folder, a new Analytics, a default in-memory preference store, a profile with empty hooks, a
 * HostCallbacks shop over a GameStorageManager, and the wallet, event hub and purchase manager
 * initialized with that profile and shop. The Profile, Game and View subclasses supply only what
 * the core calls back into. The statics are shared, so wallet balance, pack list and navigator
 * carry over between tests, and the wallet test works from the current balance. Purchases and
 * restores run on the Swing event thread, followed by an empty invokeAndWait so queued store
 * answers have run before the asserts.
 */
package game.view;

import static org.junit.Assert.*;

import app.game.AppCallbacks;
import app.game.CurrencyWallet;
import app.game.EventHub;
import app.game.GameProgress;
import app.game.Origin;
import app.game.PackList;
import app.game.ProgressItem;
import app.game.PurchaseManager;

import app.game.ScoreEntry;
import app.game.TierTables;
import app.locale.Language;
import app.model.Item;
import app.settings.MemoryPreferences;
import app.settings.PacketBuffer;
import app.settings.PersistentSettings;
import app.settings.PreferenceStore;
import app.settings.SettingsPage;
import app.ui.AppConfig;
import app.ui.AppSettings;
import core.Analytics;
import game.RewardEntry;
import game.storage.GameStorageManager;
import host.HostCallbacks;
import java.util.ArrayList;
import java.util.HashMap;
import javax.swing.SwingUtilities;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The core's rules through its own classes: coins, tiers, progress, purchases, profile, saved games. */
public class CoreTest {
    @ClassRule
    public static TemporaryFolder folder = new TemporaryFolder();

    /**
     * The default store from setUp; the encoded-pair test writes into it directly.
     */
    static PreferenceStore store;
    static Profile profile;
    /**
     * Acts as the store: tests set its listener, mark products paid and receive its answers
     * through the view.
     */
    static HostCallbacks shop;
    static CurrencyWallet wallet;

    /**
     * A profile with empty hooks; new instances are also made to read back what the wallet stored.
     */
    static class Profile extends PersistentSettings {
        Profile() { super(""); }
        public void refreshData() { }
        public void refreshCache() { }
        public void runPostInit() { }
        public Origin createSession() { return new Origin() { }; }
        public Origin createSessionFor(boolean overlay) { return createSession(); }
        public SettingsPage createPage() { return null; }
    }

    static class Game extends ProgressItem {
        /**
         * Every Game is tied to the shared profile, which is where its progress and game time are
         * counted.
         */
        Game() { super(profile, new Origin() { }); }
        public int getProgressLabel() { return 0; }
        public int getMaximumLabel() { return 0; }
        public boolean isCompletable() { return true; }
        public boolean isPurchasable() { return false; }
        public void writeExtra(PacketBuffer buffer) { }
        public boolean readExtra(PacketBuffer buffer) { return true; }
        public void onTick() { }
        public int getRequiredAmount() { return 1; }
        public int getBonusLimit() { return 0; }
        public int getScore() { return 0; }
    }

    /**
     * A view whose hooks do nothing or return fixed values; createGame gives a new Game and the
     * options screen is the view itself.
     */
    static class View extends BaseGameView {
        View() { super("Game", CoreTest.profile, false); }
        protected boolean matchesParams(Origin inner, Origin outer) { return true; }
        public Origin createGameParams() { return new Origin() { }; }
        protected void applyHint(int cost) { }
        protected boolean applyBonus(RewardEntry e, ProgressItem g) { return false; }
        protected boolean loadGameInto(ProgressItem g, int id, PacketBuffer a, PacketBuffer b, Origin p, Language l, boolean d) { return false; }
        public void updateView(boolean full, boolean critical) { }
        public ProgressItem createGame(Origin game) { return new Game(); }
        protected PackChoice getOptionsScreen(BaseGameView back) { return back; }
        public void onGameStart() { }
        public void onLevelStart() { }
        public int[] computeOrder(ArrayList items, int[] existing) { return existing; }
        public void showPackImages(String path, HashMap packs) { }
        public void showChoices(String question, GameProgress[] choices) { }
    }

    @BeforeClass
    public static void setUp() {
        // The data folder is set before Analytics and the storage manager are made.
        System.setProperty("wordpuzzle.data", folder.getRoot().getPath());
        Analytics.Instance = new Analytics();
        store = MemoryPreferences.defaultStore();
        profile = new Profile();
        shop = new HostCallbacks(new GameStorageManager());
        // The wallet is initialized before getInstance is called; the hub and purchase manager get
        // the same profile and shop.
        CurrencyWallet.initialize(profile, shop);
        wallet = CurrencyWallet.getInstance();
        EventHub.init(profile, shop);
        PurchaseManager.init(profile, shop);
    }

    @Test
    public void walletAddsAndSpendsKeepsBalanceInProfileAndTellsEmptyListeners() {
        final int[] empty = { 0 };
        wallet.addEmptyListener(() -> empty[0]++);
        int start = wallet.getBalance();
        // Adding 50 minus the current balance brings it to exactly 50, whatever earlier tests
        // left.
        wallet.add(50 - start, true, "EARN", null, true, null);
        wallet.spend(20, true, "HINT", null, false);
        assertEquals(30, wallet.getBalance());
        // A newly made profile reads 30, so the balance is kept through the profile's storage.
        assertEquals(30, new Profile().getLetterCount());
        // Spending down to 30 does not count as empty.
        assertEquals(0, empty[0]);
        wallet.spend(30, true, "HINT", null, false);
        // Reaching 0 calls the empty listener once.
        assertEquals(1, empty[0]);
        // After an add of 0, a new profile reads the zero balance too.
        wallet.add(0, true, "EARN", null, true, null);
        assertEquals(0, new Profile().getLetterCount());
    }

    @Test
    public void tierTablesScaleByTier() {
        // TierTables.tier is a static that the scale functions read, so each group sets it first
        // and it ends back at 0.
        TierTables.tier = 3;
        assertEquals(10, TierTables.scaleStars(5));
        TierTables.tier = 7;
        assertEquals(68, TierTables.scaleTime(45));
        TierTables.tier = 5;
        // At tier 5, 10 hints scale to 3, while 0 hints still give 1.
        assertEquals(3, TierTables.scaleHints(10, 0));
        assertEquals(1, TierTables.scaleHints(0, 0));
        // Extra values 103 to 105 leave 10 hints as 10 at tier 5.
        for (int extra = 103; extra <= 105; extra++) assertEquals(10, TierTables.scaleHints(10, extra));
        TierTables.tier = 0;
        // Tier 0 leaves 10 hints as 10.
        assertEquals(10, TierTables.scaleHints(10, 0));
    }

    @Test
    public void applyProgressScalesByLevelAndHalvesWithoutPremium() {
        AppSettings app = AppConfig.getActiveApp();
        AppSettings plain = new AppSettings(90, "plain", "Plain");
        // The active app is switched to a plain one and restored in finally, together with the
        // premium flag.
        AppConfig.setActiveApp(plain);
        try {
            Game game = new Game();
            game.setLevel(0);
            // At level 0, 10 gives a delta of 1; at level 9 the same 10 gives 10.
            game.applyProgress(10, true);
            assertEquals(1, game.getLastDelta());
            game.setLevel(9);
            game.applyProgress(10, true);
            assertEquals(10, game.getLastDelta());
            // With the flag false, 7 is applied as 7 at level 9.
            game.applyProgress(7, false);
            assertEquals(7, game.getLastDelta());
            // Counter and profile game time both total 1 + 10 + 7 = 18.
            assertEquals(18, game.getCounter());
            assertEquals(18, profile.getGameTime());
            AppConfig.premium = true;
            game.applyProgress(10, true);
            // With premium on, 10 gives 20, twice the 10 given without it.
            assertEquals(20, game.getLastDelta());
        } finally {
            AppConfig.premium = false;
            AppConfig.setActiveApp(app);
        }
    }

    @Test
    public void unpaidPurchaseLeavesBalanceAndOwnershipUnchanged() throws Exception {
        View view = new View();
        // The view takes the shop's answers and passes them on to the purchase manager and the
        // wallet.
        shop.setListener(view);
        view.addListener(PurchaseManager.getInstance());
        view.addListener(wallet);
        Navigator.instance.show(view);
        Item pack = new Item();
        pack.loadFromStrings(AppConfig.getActiveApp(), null, new String[] { "1000100", "1000100", "20", "Pack", "en", "default", "0", "100", "1" }, 0);
        // Added to the crossword pack list so the core finds the pack by its id.
        PackList.getList("crossword").getItems().add(pack);
        int balance = wallet.getBalance();

        // The store answers on the window's thread, after the purchase is recorded and sent.
        final int[] sent = { 0 };
        SwingUtilities.invokeAndWait(() -> {
            PurchaseManager.getInstance().purchasePack(pack, false, "pack_100");
            // Read in the same task, before the store's answer runs: one pending purchase record
            // has been sent.
            sent[0] = profile.loadTempChecksums().size();
        });
        // An empty task waits until the store's queued answer has run.
        SwingUtilities.invokeAndWait(() -> { });
        assertEquals(1, sent[0]);

        // The pack was never marked paid, so the pending record is cleared and balance, count and
        // lock stay as they were.
        assertEquals(0, profile.loadTempChecksums().size());
        assertEquals(balance, wallet.getBalance());
        assertEquals(0, pack.getCount());
        assertTrue(pack.isLocked("en", 0, -1, 0));
    }

    @Test
    public void restoreAtANewStartReportsAProductPaidInTheStoreOwnedToTheView() throws Exception {
        Item pack = new Item();
        pack.loadFromStrings(AppConfig.getActiveApp(), null, new String[] { "1000200", "1000200", "20", "Paid", "en", "default", "0", "100", "1" }, 0);
        PackList.getList("crossword").getItems().add(pack);
        // The product is marked paid in the shop before any view exists.
        shop.markPaid(1000200);

        // A new start's view takes the store's answers; then the start asks what the player owns.
        View view = new View();
        shop.setListener(view);
        view.addListener(PurchaseManager.getInstance());
        Navigator.instance.setMainView(view);
        // The restore runs on the event thread, then an empty task lets its answers finish.
        SwingUtilities.invokeAndWait(() -> PurchaseManager.getInstance().restorePurchases(false));
        SwingUtilities.invokeAndWait(() -> { });

        // The paid pack now has count 1 and is unlocked for en.
        assertEquals(1, pack.getCount());
        assertFalse(pack.isLocked("en", 0, -1, 0));
    }

    @Test
    public void restoreSendsAnUnansweredPurchaseAgainAndAnUnpaidOneStaysLocked() throws Exception {
        View view = new View();
        shop.setListener(view);
        view.addListener(PurchaseManager.getInstance());
        Navigator.instance.setMainView(view);
        Item pack = new Item();
        pack.loadFromStrings(AppConfig.getActiveApp(), null, new String[] { "1000300", "1000300", "20", "Unpaid", "en", "default", "0", "100", "1" }, 0);
        PackList.getList("crossword").getItems().add(pack);

        // The restore comes before the store's answer to the purchase: the record is sent again.
        final int[] sent = { 0 };
        SwingUtilities.invokeAndWait(() -> {
            PurchaseManager.getInstance().purchasePack(pack, false, "pack_300");
            sent[0] = profile.loadTempChecksums().size();
            // The restore is called in the same task as the purchase, before the store's answer is
            // dispatched.
            PurchaseManager.getInstance().restorePurchases(false);
        });
        SwingUtilities.invokeAndWait(() -> { });

        assertEquals(1, sent[0]);
        // After both answers no record is pending, and the unpaid pack stays at count 0 and
        // locked.
        assertEquals(0, profile.loadTempChecksums().size());
        assertEquals(0, pack.getCount());
        assertTrue(pack.isLocked("en", 0, -1, 0));
    }

    @Test
    public void readEncodedPairTellsUnsetAndEditedCopies() {
        // Each key holds (offset + value) times multiplier, XOR a mask, with one set of constants
        // per key; both copies encode 5.
        store.putInt("pair1", ((0xED + 5) * 0x1F3) ^ 0x106D643D);
        store.putInt("pair2", ((5 + 0xAD) * 0x11B) ^ 0x332D3055);
        assertEquals(5, profile.readEncodedPair("pair1", "pair2", 0xED, 0x1F3, 0xAD, 0x11B));
        // Changing only the second copy to 6 makes the copies disagree, and the read gives 0.
        store.putInt("pair2", ((6 + 0xAD) * 0x11B) ^ 0x332D3055);
        assertEquals(0, profile.readEncodedPair("pair1", "pair2", 0xED, 0x1F3, 0xAD, 0x11B));
        // Keys never written give Integer.MIN_VALUE, apart from the 0 of a mismatch.
        assertEquals(Integer.MIN_VALUE, profile.readEncodedPair("unset1", "unset2", 0xED, 0x1F3, 0xAD, 0x11B));
    }

    @Test
    public void aClockTickOfAnUnsolvedGameLeavesAnotherScreenShown() throws Exception {
        View view = new View();
        PackChoice other = new PackChoice("Other", view);
        Navigator.instance.setMainView(view);
        // In one event-thread task: go home, give the view an unsolved game, schedule its tick,
        // show another screen, then fire the timers.
        SwingUtilities.invokeAndWait(() -> {
            Navigator.instance.goHome();
            view.setCurrentGame(new Game());
            view.scheduleClockTick();
            Navigator.instance.show(other);
            Analytics.Instance.fireTimers();
            // The timer is cancelled before the task ends.
            view.cancelTimer();
        });
        assertSame(other, Navigator.instance.getCurrent());
    }

    @Test
    public void leavingTheViewWithASavedGameAndNoOverlayDropsItsGame() {
        View view = new View();
        Navigator.instance.setMainView(view);
        // No overlay is shown, and the profile holds saved game id 5, reset to 0 in finally.
        Navigator.instance.hideOverlay();
        view.setCurrentGame(new Game());
        profile.setGameId(5);
        try {
            view.onLeave(false);
        } finally {
            profile.setGameId(0);
        }
        // The view drops its game but stays the current screen.
        assertNull(view.getCurrentGame());
        assertSame(view, Navigator.instance.getCurrent());
    }

    @Test
    public void savedGamesStaySortedByIdWithoutDuplicates() {
        // The list and map are static, so both are cleared first.
        BaseGameView.savedGames.clear();
        BaseGameView.savedGameMap.clear();
        ScoreEntry seven = new ScoreEntry(7, "b", 0);
        for (int id : new int[] { 7, 3, 9, 1, 12, 8 }) BaseGameView.insertSavedGame(new ScoreEntry(id, "a", 0));
        // A second entry with id 7 replaces the first instead of being added.
        BaseGameView.insertSavedGame(seven);
        BaseGameView.removeSavedGame(9);
        // Removing 99, an id not present, leaves the list as it was.
        BaseGameView.removeSavedGame(99);
        int[] ids = new int[BaseGameView.savedGames.size()];
        for (int i = 0; i < ids.length; i++) ids[i] = ((ScoreEntry) BaseGameView.savedGames.get(i)).gameId;
        assertArrayEquals(new int[] { 1, 3, 7, 8, 12 }, ids);
        // The later id-7 entry is the one at index 2 and the one the map returns.
        assertSame(seven, BaseGameView.savedGames.get(2));
        assertSame(seven, BaseGameView.savedGameMap.get(7));
        assertNull(BaseGameView.savedGameMap.get(9));
    }
}
