/*
 * Drives a game screen: it owns the current game, a shared cache of saved games, and the coin
 * economy around hints, videos and bonuses. Setup runs in two stages: the constructor prepares the
 * profile and bonus entries, and setupViews builds the dialogs, registers listeners and asks the
 * store for saved games and packs. Store callbacks such as showPacks, showItems and showPage fill
 * the caches and lists later. Games arrive through loadLevelFlow or loadSavedGame, tick through
 * scheduleClockTick, and end in finishGame, which credits coins, resolves rank and bonus, closes
 * and saves the game and shows the game over dialog. The static savedGames list and savedGameMap
 * are shared by every instance and kept in step by insertSavedGame and removeSavedGame, while
 * subclasses supply game creation, parameter matching, hint application and bonus rules.
 */
package game.view;

import app.locale.Language;
import app.locale.LocaleRegistry;

import core.AdCallback;
import core.Analytics;
import core.EventLogger;
import core.ListCallback;
import core.Platform;
import core.Settings;
import core.StringIds;
import core.TimerHandle;
import core.TimerTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Random;

import dialog.AdsView;
import dialog.ButtonDialog;
import dialog.ConfirmCallback;
import dialog.ConfirmDialog;
import dialog.DialogResult;
import dialog.ViewListener;

import app.controls.ClickListener;
import app.controls.ClickSource;
import app.controls.DataList;
import app.controls.TabButton;

import app.net.GameEvent;
import app.net.GameListener;

import app.settings.BaseSettingsPage;
import app.settings.PacketBuffer;
import app.settings.PersistentSettings;

import screens.GameListScreen;
import screens.GameScreen;
import screens.HighScoresScreen;
import app.screens.LoadGameScreen;
import app.screens.ManageSubscriptionScreen;
import app.screens.QuizScreen;
import screens.ShopOverviewScreen;
import app.screens.ShopScreen;

import app.ui.AppConfig;
import app.ui.AppSettings;
import app.ui.LanguageRules;
import app.ui.LocaleUtils;
import config.ProgressUpdate;

import app.game.AppCallbacks;
import app.game.ByteData;
import app.game.CurrencyWallet;
import app.game.EventHub;
import app.game.Origin;
import app.game.PackItem;
import app.game.PackList;
import app.game.ProgressItem;
import app.game.PurchaseManager;
import app.game.QuizPackListener;
import game.RewardEntry;
import game.RewardTracker;
import app.game.ScoreEntry;
import game.StatFormatter;
import app.game.TierTables;

import graphics.InputEvent;

import app.model.Item;

public abstract class BaseGameView extends BaseScreen implements QuizPackListener, ListCallback, ViewListener, CurrencyWallet.EmptyBalanceListener, AdCallback {

    /**
     * Built on the first offer and then reused; being static, every view shares it.
     */
    private static ButtonDialog bonusDialog;
    private static ButtonDialog dailyDialog;
    /**
     * Epoch millis before which the special bonus is not offered again; zero means it has not yet
     * been read from the profile. Static, so every view shares it.
     */
    private static long bonusTime;
    /**
     * One clock timer for all views: scheduleClockTick cancels whatever is stored here before it
     * starts a new one.
     */
    protected static TimerHandle tickTimer;
    /**
     * When set, loadLevelFlow skips its search for a saved game that matches changed parameters.
     */
    protected static boolean suppressPrompts;

    /**
     * Saved-game entries in ascending gameId order, which indexOfSavedGame relies on when it stops
     * at the first larger id; savedGameMap indexes the same entries by gameId.
     */
    protected static ArrayList savedGames = new ArrayList();
    protected static HashMap savedGameMap = new HashMap();

    protected TabButton newGameButton;
    protected TabButton nextButton;
    /**
     * Set by showGameOver when an interstitial may follow the game over dialog; MenuClickListener
     * reads and clears it.
     */
    private boolean swingMode;
    private boolean menuOpened;
    /**
     * Epoch millis of the next daily bonus, read lazily from profile.getExId; zero means not
     * loaded yet.
     */
    private long dailyTime;
    DailyBonusTimer dailyBonusTimer;
    /**
     * True between claiming the daily bonus with the video button and the matching ad reward, so
     * onAdWatched pays the doubled daily amount instead of a hint amount.
     */
    private boolean rewardPending;
    protected ProgressItem currentGame;
    protected PackList currentSet;
    protected AppCallbacks gameStore;
    protected Origin gameParams;
    protected boolean quitDisabled;
    private LoadGameBase highScoresView;
    /**
     * Counts HintTickTask runs and is reset to zero when the 40th run cancels the timer.
     */
    int hintTicks;
    private TimerHandle hintTimer;
    private boolean showHintTimer;
    private GameListScreen savedGamesView;
    private LoadGameScreen gameListView;
    private ShopIcons levelView;
    protected ButtonDialog gameOverDialog;
    private ButtonDialog hintDialog;
    private ConfirmDialog confirmDialog;
    private AdsView adsView;
    private ButtonDialog optionsDialog;
    private ButtonDialog recoverDialog;
    /**
     * Hint cost waiting on the options dialog's answer; it is applied on confirm or after a
     * rewarded video and cleared on every other answer.
     */
    private int pendingHintCost;
    /**
     * Coins the next rewarded video should pay for a hint; zero makes onAdWatched fall back to
     * adReward and apply no hint.
     */
    protected int pendingWinAmount;
    protected CurrencyWallet coinManager;
    protected EventHub eventHub;
    protected TabButton bonusButton;
    /**
     * GameListeners fed by onResponse, showEmpty and hideLoading in registration order.
     */
    private ArrayList listeners = new ArrayList();
    private Random random = new Random();
    private boolean useScoreBar;
    protected PersistentSettings profile;
    protected boolean confirmHintUse;
    protected boolean clockHidden;
    private String selectedFont;
    /**
     * One RewardEntry per bonus award, built in the constructor; it stays null when the app has
     * none, which makes checkBonusAwards return false.
     */
    private ArrayList bonusEntries;

    /**
     * Second setup stage, after the constructor. The wallet, purchase manager and event hub
     * singletons are only initialized and registered when this view's settings object is the
     * active app.
     */
    public void setupViews(AppCallbacks gameStore, int padding) {
        super.setupLayout(padding, !appSettings.isHub());

        this.gameStore = gameStore;

        final AppSettings app = AppConfig.getActiveApp();
        if (appSettings.currencyEnabled) {
            if (appSettings == app) {
                CurrencyWallet.initialize(this.profile, gameStore);
            }
            coinManager = CurrencyWallet.getInstance();
        }

        // The pack list for the active app; its items may still be empty here and get filled by a
        // later showItems.
        currentSet = PackList.getList(app.code);

        gameStore.setListener(this);
        initMenu();
        bonusButton = addTabButton(StringIds.BONUS);

        if (app.hasNewGame) {
            newGameButton = addTabButton(getNewGameLabel());
            if (appSettings.currencyEnabled && app.progressive) {
                nextButton = addTabButton(StringIds.NEXT_GAME);
                nextButton.setEnabled(false);
            }
        }

        if (useScoreBar) {
            gameScreen = new GameScreen(this, getContentPane());
            gameScreen.setFont(profile.getSelectedFont());
            gameScreen.setClockVisible(!clockHidden);
        }

        // Saved games are fetched only by the active app's own view and only while the shared list
        // is still empty, so a second view finds it filled.
        if ((appSettings.scoresEnabled || appSettings.currencyEnabled) && app == appSettings && savedGames.size() == 0) {
            gameStore.requestSavedGames(appSettings.code, app.code, null, this.getDailyEntries());
        }

        // Six buttons: labels 0 to 4 are set here, while label 5 and the visibility of every
        // button are set per game in showGameOver.
        gameOverDialog = new ButtonDialog(this, 6, true, !app.compactMode, new MenuClickListener());
        gameOverDialog.setCloseable(true);
        if (!app.compactMode) {
            gameOverDialog.setTitle(StringIds.GAME_OVER);
        }
        gameOverDialog.setButtonLabel(0, StringIds.NEXT_GAME);
        gameOverDialog.setButtonLabel(1, getNewGameLabel());
        gameOverDialog.setButtonLabel(2, StringIds.LEVELS);
        gameOverDialog.setButtonLabel(3, StringIds.HIGH_SCORES);
        gameOverDialog.setButtonLabel(4, StringIds.OPTIONS);

        if (appSettings.currencyEnabled) {
            final int appId = appSettings.id;
            // App id 33 skips the item and pack requests altogether, and app id 31 skips only the
            // item request.
            if (appId != 33) {
                if (appId != 31) {
                    gameStore.requestItems(AppConfig.getMainApp().code, AppConfig.currentLanguage);
                }
                // Packs are requested and synced only when the list has no items yet, and the
                // profile's stored progress is applied to it right away.
                if (currentSet.getItems() == null || currentSet.getItems().size() == 0) {
                    gameStore.requestPacks(appSettings.code, app.code);
                    gameStore.syncPack(appSettings.code, app.code);
                    this.applyStoredProgress(currentSet);
                }
            }
            // Registration order fixes the order in which onResponse reaches these listeners:
            // wallet, purchase manager, then event hub.
            if (appSettings == app) {
                if (coinManager != null) {
                    addListener(coinManager);
                }
                PurchaseManager.init(profile, gameStore);
                addListener(PurchaseManager.getInstance());

                EventHub.init(profile, gameStore);
                eventHub = EventHub.getInstance();
                addListener(eventHub);
            }
        }

        Analytics.Instance.getNetwork().addListener(this);
        // Five buttons with currency, three without; button 1, the video option, starts hidden and
        // showHintDialog decides its visibility on each call.
        optionsDialog = new ButtonDialog(this, appSettings.currencyEnabled ? 5 : 3, false, false, new ConfirmListener());
        optionsDialog.setButtonLabel(0, StringIds.CONFIRM);
        optionsDialog.setButtonLabel(2, StringIds.CANCEL);
        optionsDialog.setButtonVisible(1, false);
        optionsDialog.setCheckboxLabel(StringIds.DONT_ASK_AGAIN);
        optionsDialog.setCloseable(true);
        optionsDialog.setIcon("shop/video_ad.png");

        if (appSettings.currencyEnabled) {
            // The level view is one of three screens chosen through LanguageRules; the fallback
            // QuizScreen is loaded with the current pack items at once.
            if (LanguageRules.hasShopLevels(app.id)) {
                levelView = new ShopScreen(this, profile, app.code);
            }
            else if (LanguageRules.hasLevelOverview(app.id)) {
                levelView = new ShopOverviewScreen(this, app.code);
            }
            else {
                ArrayList items = PackItem.list(PackList.getList(app.code));
                QuizScreen quizScreen = new QuizScreen(this, "DisplayNodes", this, app);
                levelView = quizScreen;
                quizScreen.loadPacks(items);
            }
            adsView = AdsView.create(this);
            // Confirm, hint and recover dialogs are only built outside app id 33.
            if (app.id != 33) {
                confirmDialog = new ConfirmDialog(this, this);
                hintDialog = new ButtonDialog(this, 5, true, false, new HintListener());
                hintDialog.setCloseable(true);
                hintDialog.setButtonLabel(3, app.compactMode ? StringIds.MORE_OPTIONS : StringIds.OTHER_OPTIONS);
                hintDialog.setButtonLabel(1, StringIds.BUY_COINS);
                recoverDialog = new ButtonDialog(this, 3, true, false, new ShopListener());
                recoverDialog.setTitle(StringIds.OUT_OF_COINS);
                recoverDialog.setButtonLabel(0, StringIds.LOAD_GAME);
                recoverDialog.setButtonLabel(1, getNewGameLabel());
                // A progressive currency app also asks the store for a random level when the set
                // has none yet.
                if (appSettings.currencyEnabled && app.progressive) {
                    if (!currentSet.hasRandom()) {
                        gameStore.requestRandomLevel(appSettings.code, AppConfig.getActiveApp().code);
                    }
                }
            }
        }

        if ((appSettings.currencyEnabled) && !AppConfig.premium && app == appSettings) {
            // The EventHub timeout is -1 on Android and 5000 on every other platform.
            int cc = Analytics.Instance.getPlatform() != Platform.ANDROID ? 5000 : -1;
            EventHub.getInstance().setTimeout(cc);
        }
    }

    /**
     * Prepares the profile in a fixed order: tier tables, cache refresh, one-time defaults or
     * migration, high scores and button colour, and only then copies the display settings into
     * fields.
     */
    public BaseGameView(String gameLabel, PersistentSettings profile, boolean useScoreBar) {
        super(gameLabel, profile);

        final AppSettings app = AppConfig.getActiveApp();
        this.useScoreBar = useScoreBar;
        this.profile = profile;

        // A view built without a profile asks before each hint and skips all profile setup.
        if (profile == null) {
            confirmHintUse = true;
        }
        else {
            // Tier tables are set up for the "aa." prefix or main app 31; the second argument is
            // true only for a profile whose default parameters were never set.
            if (profile.getPrefix().equals("aa.") || AppConfig.getMainApp().id == 31) {
                TierTables.initTier(profile, !profile.hasDefaultParamsSet());
            }

            profile.refreshCache();
            // A profile that already had defaults gets its old-style interface migrated; a fresh
            // one is only marked, so the migration runs from the next start on.
            if (profile.hasDefaultParamsSet()) {
                profile.migrateOldStyleUserInterface();
            }
            else {
                profile.markDefaultParamsSet();
            }
            profile.loadHighScores();
            profile.ensureButtonColor();

            clockHidden = profile.isClockHidden();
            confirmHintUse = !profile.isDoNotConfirmHintUse();
            selectedFont = profile.getSelectedFont();

            // Each entry id is a prefix plus a four-digit number: with app code "XY" and
            // bonusCount 2 the ids are XY0001 and XY0002; apps 25, 27 and 29 all use the prefix
            // "CW".
            int bonusCount = appSettings.bonusCount;
            if (bonusCount > 0 && RewardTracker.getInstance() != null) {
                bonusEntries = new ArrayList();
                for (int i = 0; i < bonusCount; i++) {
                    String codePrefix = app.id == 25 || app.id == 27 || app.id == 29 ? "CW" : app.code;
                    bonusEntries.add(new RewardEntry(codePrefix + padNumber(i + 1), 0));
                }
                RewardTracker.getInstance().register(bonusEntries);
            }
        }
    }

    /**
     * Builds a cache entry for a game from its id, type, pack code and attempts.
     */
    private ScoreEntry toSavedGame(ProgressItem game) {
        return new ScoreEntry(game.getId(), game.getType(), game.getPack().getCode(), game.getAttempts());
    }

    /**
     * Picks the saved game that best fits params: an entry of the active app, with basic data, not
     * the profile's current game, in the current language and, when it has state, still
     * unfinished; matchesParams gives the subclass the final say. Among matches the highest score
     * wins.
     */
    private ScoreEntry findSavedGame(final Origin params) {
        final AppSettings app = AppConfig.getActiveApp();
        final BaseGameView gameView = findGameView(app.code);
        ScoreEntry e = null;

        if (gameView == null) {
            return null;
        }

        final String language = LocaleRegistry.getCurrent();
        if (savedGames != null) {
            // Refreshes each entry's current flag and pushes the list to the store before the
            // scan.
            this.updateSavedGames(appSettings.code, savedGames);
            ArrayList matches = new ArrayList();
            for (int i = savedGames.size() - 1; i >= 0; i--) {
                final ScoreEntry entry = (ScoreEntry)savedGames.get(i);
                if (app.code.equals(entry.packCode) && entry.basicData != null && !matchesCurrent(entry)) {
                    final Origin gameOrigin = gameView.createGameParams();

                    if (entry.stateData != null) {
                        // saved game with state
                        gameOrigin.setMode(Origin.SAVED);
                    }
                    else {
                        gameOrigin.setMode(Origin.LEVEL);
                    }
                    // basicData[0] holds the parameters followed by the game basics, so the same
                    // buffer is read by readState and then continues into readBasics.
                    final PacketBuffer ds = new PacketBuffer(entry.basicData[0].bytes);
                    gameOrigin.readState(ds);

                    if (gameOrigin.getLanguage().equals(language)) {
                        if (entry.stateData == null) {
                            // game from high scores, no play state
                            ProgressItem g = gameView.createGame(gameOrigin);
                            g.readBasics(ds);
                            addMatchingGame(params, gameOrigin, g, entry, matches);
                        }
                        else {
                            final ProgressItem g = gameView.createGame(gameOrigin);
                            g.readBasics(ds);
                            g.readState(new PacketBuffer(entry.stateData[0].bytes));
                            // A game with stored state is only offered while its progress is below
                            // its total.
                            if (g.getProgress() < g.getTotal()) {
                                addMatchingGame(params, gameOrigin, g, entry, matches);
                            }
                        }
                    }

                }
            }

            // Strict greater-than keeps the first of equal scores: with scores 50, 80, 80 in scan
            // order the first 80 wins, which is the entry nearer the end of the list since the
            // scan runs backwards.
            for (Iterator it = matches.iterator(); it.hasNext();) {
                ScoreEntry s = (ScoreEntry)it.next();
                if (e == null || e.score < s.score) {
                    e = s;
                }
            }
        }
        return e;
    }

    /**
     * Prefix is the hint cost label with currency and the points needed label without. A positive
     * messageId makes that string a template: XXX becomes the amount, YYY the unit string, WWW the
     * count and, with a positive penaltyId, ZZZ the penalty string. Otherwise the suffix is just
     * the amount, so amount 30 gives the prefix followed by 30.
     */
    private String buildHintText(int messageId, int amount, int count, final int unitId, final int penaltyId) {
        final String prefix = appSettings.currencyEnabled ? Analytics.Instance.getString(StringIds.HINT_COST) + ": " : Analytics.Instance.getString(StringIds.POINTS_NEEDED) + ": ";
        final String suffix;
        if (messageId > 0) {
            suffix = Analytics.Instance.getString(messageId).replace("XXX", Integer.toString(amount)).replace("YYY", Analytics.Instance.getString(unitId)).replace("WWW",
            Integer.toString(count));
            if (penaltyId > 0) {
                return prefix + suffix.replace("ZZZ", Analytics.Instance.getString(penaltyId));
            }
        }
        else {
            suffix = Integer.toString(amount);
        }
        return prefix + suffix;
    }

    public static String getSubscribeText() {
        return Analytics.Instance.getString(StringIds.SUBSCRIBE) + ", " + Analytics.Instance.getString(StringIds.SUBSCRIBE_DETAIL);
    }

    private void setAdVisible(boolean show) {
        if (show) {
            profile.showAdvert();
        }
        else {
            profile.hideAdvert();
        }
    }

    public static String getBuyCoinsText() {
        return Analytics.Instance.getString(StringIds.BUY) + " " + Analytics.Instance.getString(StringIds.COINS);
    }

    /**
     * Drops a game from both caches; the list is only searched when the map held the id, with an
     * exact search that gives a negative index when the id is absent.
     */
    public static void removeSavedGame(final int gameId) {
        final ScoreEntry gs = (ScoreEntry)savedGameMap.remove(gameId);
        if (gs != null) {
            int i = indexOfSavedGame(gameId, false);
            if (i >= 0) {
                savedGames.remove(i);
            }
            savedGameMap.remove(gameId);
        }
    }

    /**
     * Removes each given entry from list and map by gameId; an id missing from the list leaves the
     * map untouched as well.
     */
    public static void removeSavedGames(final ArrayList keys) {
        if (savedGames != null) {
            for (Iterator i = keys.iterator(); i.hasNext();) {
                final ScoreEntry se = (ScoreEntry)i.next();
                final int gameId = se.gameId;
                int g = indexOfSavedGame(gameId, false);
                if (g >= 0) {
                    savedGames.remove(g);
                    savedGameMap.remove(gameId);
                }
            }
        }
    }

    /**
     * Rebuilds a game from params, makes it current and force-saves it, so a session held only in
     * the profile becomes a stored game before another one is loaded.
     */
    private void startGameWith(final Origin params) {
        this.restoreGame(params);
        saveGame(true);
    }

    /**
     * Left-pads to four digits: 7 gives 0007, 42 gives 0042, 123 gives 0123; 1000 and above come
     * back unchanged.
     */
    private String padNumber(final int n) {
        if (n < 10) {
            return "000" + n;
        }
        if (n < 100) {
            return "00" + n;
        }
        if (n < 1000) {
            return "0" + n;
        }
        return Integer.toString(n);
    }

    /**
     * In a hub, switches the active app to gameApp when it differs, printing and logging
     * wrong_active_app with both codes; outside a hub it does nothing.
     */
    protected void checkActiveApp(int gameApp) {
        if (appSettings.isHub()) {
            final AppSettings app = AppConfig.getActiveApp();
            if (app.id != gameApp) {
                final AppSettings expected = AppConfig.getApp(gameApp);
                AppConfig.setActiveApp(expected);
                System.out.printf("ERROR: Active app expected: %s but was %s\n", expected.code, app.code);
                final String msg = String.format("Exp: %s, Was: %s", expected.code, app.code);
                Analytics.Instance.getLogger().logEvent("wrong_active_app", msg);
            }
        }
    }

    /**
     * Finds l by identity in its pack list and returns the first later item that is available and
     * unlocked for the current language and tier; when l is not in the list, i ends at the size
     * and the result is null.
     */
    private Item findNextPlayableLevel(Item l) {
        final ArrayList items = PackList.getList(l.getCode()).getItems();
        int i = 0;
        for (i = 0; i < items.size(); i++) {
            if (items.get(i) == l) {
                i++;
                break;
            }
        }
        while (i < items.size()) {
            Item l2 = (Item)items.get(i++);
            if (l2.isAvailable() && !l2.isLocked(AppConfig.currentLanguage, AppConfig.currentTier, -1, 0)) {
                return l2;
            }
        }
        return null;
    }

    /**
     * With no current level, plays the first fitting "UC" level or shows the level view. With one,
     * tries the next unplayed game after the current attempt index, then the next playable level
     * when it has more than one game and the same language and font, and otherwise shows the level
     * view.
     */
    public void resumeLevel() {
        final Item current = currentGame == null ? null : currentGame.loadItem();
        if (current == null) {
            if (!showLevelMatch(PackList.getList("UC"))) {
                showLevelView(this);
            }
        }
        else if (!tryPlaceLevel(current, currentGame.getAttempts())) {
            Item next = findNextPlayableLevel(current);
            if (next != null && next.getGameCount() > 1 && next.getLanguage().equals(current.getLanguage()) && next.getFont().equals(current.getFont())) {
                // -2 makes tryPlaceLevel search the next level from its first game.
                tryPlaceLevel(next, -2);
            }
            else {
                showLevelView(this);
            }
        }
    }

    /**
     * Marks each number completed and shows the advert once if any markCompleted call returned
     * true.
     */
    private void checkCompletedLevels(final ArrayList list, boolean original) {
        if (list != null) {
            boolean found = false;
            Integer num;
            for (Iterator i = list.iterator(); i.hasNext();) {
                num = (Integer)i.next();
                if (PackList.markCompleted(num, true)) {
                    found = true;
                }
            }
            if (found) {
                setAdVisible(true);
            }
        }
    }

    /**
     * A negative source leaves the flag alone; otherwise a positive value sets it true and zero
     * sets it false.
     */
    public void updateGameSource() {
        final int sound = profile.getGameSource();
        if (sound >= 0) {
            profile.setGameSourceBoolean(sound > 0);
        }
    }

    /**
     * When the main app is 33 and the entry's pack code differs from the active app's code, the
     * load is handed to the main view instead.
     */
    @Override
    public void onLoaded(final ScoreEntry game) {
        AppSettings app = AppConfig.getActiveApp();
        if (isCrossAppSwitch(app, game)) {
            final BaseGameView gameView = (BaseGameView)AppContext.NavigatorInstance.getMainView();
            gameView.onLoaded(game);
            return;
        }
        loadSavedGame(game);
    }

    /**
     * Loads a stored entry in up to three attempts. The current game is put away first; each
     * attempt then rebuilds parameters and game from the entry and hands the second data blocks to
     * loadGameInto. A failed attempt asks the store to repair the entry and retries, and when
     * nothing loads the user sees a load failed message and the entry goes through the repair call
     * again with its last flag false.
     */
    public void loadSavedGame(final ScoreEntry game) {
        final int TOT_ATTEMPTS = 3;
        boolean loaded = false;
        boolean failedBefore = false;
        ScoreEntry tryGame = game;

        try {
            // A started, active game is saved and marked inactive before it is replaced.
            if (currentGame != null) {
                if (currentGame.isStarted() && currentGame.isActive()) {
                    this.saveGame(true);
                    currentGame.setActive(false);
                }
                // Only when the new entry is another game of the same pack and the current game is
                // not a replay: a closed game is deleted from store and cache, an unstarted one is
                // archived, and either way the game screen swaps its id for the new one.
                if (!currentGame.isReplay() && tryGame.packCode.equals(currentGame.getPack().getCode()) && tryGame.gameId != currentGame.getId()) {
                    if (currentGame.isClosed()) {
                        getSaver().deleteGame(appSettings.code, AppConfig.getActiveApp().code, null, currentGame.getId());
                        removeSavedGame(currentGame.getId());
                        gameScreen.replaceGame(currentGame.getId(), tryGame.gameId);
                    }
                    else if (!currentGame.isStarted()) {
                        // A pack game has nothing on disk but its state, which is written first so
                        // that the archive holds the game.
                        this.getSaver().saveGameState(appSettings.code, currentGame.getPack().getCode(), null, currentGame.getId(), currentGame.serializeState());
                        this.getSaver().archiveGame(appSettings.code, currentGame.getPack().getCode(), currentGame.getId());
                        removeSavedGame(currentGame.getId());
                        gameScreen.replaceGame(currentGame.getId(), tryGame.gameId);
                    }
                }
            }
        }
        catch (Exception e) {
            // Failures while putting the old game away are only logged, so the load below still
            // runs.
            e.printStackTrace();
            System.out.println("Failed to save existing game to disk");
        }

        // The loop ends on success, after three attempts, or through the else branch below.
        for (int attempts = 0; !loaded && attempts < TOT_ATTEMPTS; attempts++) {
            try {
                if (tryGame.basicData != null) {
                    BaseGameView gameView = findGameView(tryGame.packCode);
                    if (gameView != null) {
                        Origin params = gameView.createGameParams();

                        if (tryGame.stateData != null) {
                            params.setMode(Origin.SAVED);
                        }
                        else {
                            params.setMode(Origin.LEVEL);
                        }

                        final PacketBuffer ps1 = new PacketBuffer(tryGame.basicData[0].bytes);
                        params.readState(ps1);
                        Language savedLanguage = LocaleRegistry.getInstance().getLanguage(params.getLanguage());

                        ProgressItem g = createGame(params);
                        // Type and attempts come from the entry's levelNumber and levelIndex and
                        // are set before readBasics.
                        g.setType(tryGame.levelNumber);
                        g.setAttempts(tryGame.levelIndex);
                        g.readBasics(ps1);
                        if (tryGame.stateData != null) {
                            g.readState(new PacketBuffer(tryGame.stateData[0].bytes));
                        }
                        g.setCode(params.getLanguage());
                        // Index 1 of basicData and stateData goes to the subclass; index 0 has
                        // already been read above.
                        final PacketBuffer ps2 = new PacketBuffer(tryGame.basicData[1].bytes);
                        final PacketBuffer ps3 = tryGame.stateData == null ? null : new PacketBuffer(tryGame.stateData[1].bytes);
                        if (this.loadGameInto(g, tryGame.gameId, ps2, ps3, params, savedLanguage, true)) {
                            setCurrentGame(g);
                            // False: no clock tick is scheduled from here.
                            updateGameState(false);
                            // Only an open game gets a fresh timestamp, and only an open, started
                            // one is added to the cache.
                            if (!currentGame.isClosed()) {
                                g.setTimestamp(System.currentTimeMillis());
                            }
                            if (!currentGame.isClosed() && currentGame.isStarted()) {
                                saveCurrentGame();
                            }
                            EventLogger s = Analytics.Instance.getLogger();
                            final Object event = s.createEvent();
                            s.putParam(event, "game", AppConfig.getActiveApp().code);
                            s.putParam(event, "game_id", g.getId());
                            s.sendEvent(event, "game_loaded");
                            loaded = true;
                        }
                    }
                }
            }
            catch (Exception e) {
                e.printStackTrace();
            }
            catch (Error e) {
                // Errors are caught as well as exceptions, so a bad entry ends in the repair path
                // rather than leaving the method.
                e.printStackTrace();
            }
            // Trace: attempt 0 fails and the repair returns an entry with state, so failedBefore
            // stays false and attempt 1 runs; if the repaired entry has no state, attempt 1 still
            // runs but a further failure breaks out. A success also leaves through the else
            // branch.
            if (!failedBefore && !loaded) {
                System.out.println("BaseGameView.loadSavedGame: Attempting to recover game: " + tryGame.gameId);
                final ArrayList corruptOnly = new ArrayList();
                corruptOnly.add(tryGame);
                tryGame = gameStore.repairGames(appSettings.code, null, corruptOnly, false, true);
                failedBefore = tryGame.stateData == null;
            }
            else {
                break;
            }
        }
        if (!loaded) {
            AppContext.NavigatorInstance.showMessage(Analytics.Instance.getString(StringIds.LOAD_FAILED));
            // A level game, with levelNumber above zero, also gets its pack synced.
            if (tryGame.levelNumber > 0) {
                this.getSaver().syncPack(appSettings.code, tryGame.packCode);
            }
            // Delete game, in case of corruption
            System.out.printf("BaseGameView.loadSavedGame: Cannot recover game %d, so deleting it completely\n", tryGame.gameId);
            final ArrayList corruptUnrecoverable = new ArrayList();
            corruptUnrecoverable.add(tryGame);
            gameStore.repairGames(appSettings.code, null, corruptUnrecoverable, false, false);
        }

    }

    /**
     * The game is kept, rebuilt from the profile session, only when the profile has a game id and
     * an active overlay; otherwise it is cleared before going home.
     */
    @Override
    public void onLeave(boolean toTitle) {
        final Origin gameParams = profile.createSession();
        if (profile.getGameId() == 0 || getOverlay() == null || !getOverlay().isActive()) {
            this.setCurrentGame(null);
        }
        else {
            this.restoreGame(gameParams);
        }
        AppContext.NavigatorInstance.goHome();
        super.onLeave(toTitle);
    }

    /**
     * Calls finishGame with save set and no target, so it ends the game when it can and always
     * goes home.
     */
    public final void onPlayRequested() {
        finishGame(true, null);
    }

    public void onGameEnded() {

    }

    /**
     * A game that is not started or already closed is left at once: interstitial, pack source off,
     * full view update, and the hint timer restarted when showHintTimer is set. A running game
     * first needs YES in the confirm dialog, which also logs game_unfinished while the game is
     * still open.
     */
    public void confirmQuit() {
        final ProgressItem game = currentGame;
        if (game == null) {
            return;
        }

        if (!game.isStarted() || game.isClosed()) {
            Analytics.Instance.getAds().showInterstitial(this);
            profile.setGameSourceBoolean(false);
            updateView(true, false);
            if (showHintTimer) {
                // HintTickTask refreshes the view on each run until its 40th.
                hintTimer = Analytics.Instance.startTimer(new HintTickTask(), 50, false);
            }
            return;
        }
        final String message = Analytics.Instance.getString(StringIds.QUIT_CONFIRM) + "\n" + Analytics.Instance.getString(StringIds.PROGRESS_LOST);
        AppContext.NavigatorInstance.confirm(message, Analytics.Instance.getString(this.getNewGameLabel()), Analytics.Instance.getString(this.getNewGameLabel()),
        Analytics.Instance.getString(StringIds.CANCEL), false, new ConfirmCallback() {

            @Override
            public void onResult(DialogResult result) {
                if (result == DialogResult.YES) {
                    if (!currentGame.isClosed()) {
                        Analytics.Instance.getLogger().logEvent("game_unfinished");
                    }
                    Analytics.Instance.getAds().showInterstitial(BaseGameView.this);
                    profile.setGameSourceBoolean(false);
                    updateView(true, false);
                }
            }
        });
    }

    /**
     * Menu action: pops navigation history, shows this view, then asks to quit unless quitDisabled
     * is set.
     */
    public class NewGameAction implements ClickListener {

        @Override
        public void onClick(ClickSource source) {
            AppContext.NavigatorInstance.popHistory();
            AppContext.NavigatorInstance.show(BaseGameView.this);

            if (!quitDisabled) {
                confirmQuit();
            }
        }

    }

    /**
     * Menu action: continues with resumeLevel and then pops history.
     */
    public class NextGameAction implements ClickListener {

        @Override
        public void onClick(ClickSource source) {
            resumeLevel();
            AppContext.NavigatorInstance.popHistory();
        }

    }

    /**
     * Menu action: opens the saved-game list with this view as its back target.
     */
    public class LoadGameAction implements ClickListener {

        @Override
        public void onClick(ClickSource source) {
            showGameList(false, null, BaseGameView.this);
        }

    }

    /**
     * True only when the main app is 33 and the entry's pack code is not the given app's code.
     */
    public boolean isCrossAppSwitch(AppSettings app, final ScoreEntry game) {
        return AppConfig.getMainApp().id == 33 && !game.packCode.equals(app.code);
    }

    /**
     * If a game id is saved, overrideSaved is false, the parameters changed and no update,
     * overlay, prompt suppression or pack source stands in the way, the best matching saved game
     * is loaded; finding none forces a reset. A reset, no saved id, or a change in pack source
     * starts a fallback game; otherwise the old session is restored.
     */
    protected void loadLevelFlow(boolean reset, boolean overrideSaved) {
        final Origin oldGameParams = profile.createSession();

        final int savedId = profile.getGameId();
        // gameParams gets the new session before the comparison, so isGameChanged compares new
        // against old.
        gameParams = profile.createSessionFor(getOverlay() != null);
        if (savedId != 0 && !overrideSaved && isGameChanged(oldGameParams) && !ProgressUpdate.active && getOverlay() == null &&
        (!AppConfig.requireCurrentGame || currentGame != null) &&
        !suppressPrompts &&
        !profile.isGameSourcePack()) {
            ScoreEntry game = findSavedGame(gameParams);
            if (game != null) {
                // The old session is made current and stored first, so it sits in the store before
                // the matched game replaces it.
                if (savedId != 0 && currentGame == null) {
                    startGameWith(oldGameParams);
                }
                gameStore.loadGame(appSettings.code, game.packCode, null, game.gameId, 0, 0);
                return;
            }
            reset = true;
        }
        // wasRecruit is the stored source flag; a mismatch with the current pack mode counts like
        // a reset.
        final boolean wasRecruit = profile.getGameSource() > 0;
        if (reset || savedId == 0 || wasRecruit != profile.isGameSourcePack()) {
            if (savedId != 0 && currentGame == null) {
                startGameWith(oldGameParams);
            }
            // starter is true only when no game id was saved.
            startFallbackGame(savedId == 0);
        }
        else {
            restoreGame(oldGameParams);
        }
    }

    /**
     * Without currency, a progressive app or pack source, a plain new game is created at once.
     * Otherwise a starter loads the first game of the first fitting level, tier 1 on large tablets
     * and 0 elsewhere, or of the set's first item; a non-starter tries the "UC" list and falls
     * back to the level view.
     */
    protected void startFallbackGame(boolean starter) {
        String locale = LocaleRegistry.getCurrent();

        gameParams.setLanguage(locale);

        if (!appSettings.currencyEnabled || !AppConfig.getActiveApp().progressive || !profile.isGameSourcePack()) {
            gameParams.setMode(Origin.NEW);
            setCurrentGame(createGame(gameParams));
            return;
        }

        if (starter) {
            final Item newLevel = findLevel(currentSet, true);
            // The fallback to item 0 needs the set to have at least one item.
            final int levelIndex = newLevel != null ?
            				newLevel.getFirstIndex() : ((Item)currentSet.getItems().get(0)).getFirstIndex();
            gameParams.setMode(Origin.LEVEL);
            gameStore.loadGame(appSettings.code, AppConfig.getActiveApp().code, null, levelIndex, levelIndex, 0);
        }
        else {
            if (!showLevelMatch(PackList.getList("UC"))) {
                showLevelView(this);
            }
        }
    }

    public static void setSuppressPrompts(boolean b) {
        suppressPrompts = b;
    }


    /**
     * True when a fitting level in set has an unplayed game and a load was requested.
     */
    private boolean showLevelMatch(final PackList set) {
        final Item l = findLevel(set, false);
        return l != null && tryPlaceLevel(l, -2);
    }

    /**
     * Requests the first unplayed game of l after index currentIndex; -1 or below searches from
     * game 0. Example: currentIndex 1 and four games with 0 and 2 played: indices 2 and 3 are
     * checked and game firstIndex + 3 is loaded. False when l is null or nothing is left unplayed.
     */
    private boolean tryPlaceLevel(final Item l, int currentIndex) {
        if (l != null) {
            int max;
            int startAfter = currentIndex;
            for (max = l.getGameCount(), currentIndex = 0; currentIndex < max; currentIndex++) {
                if (startAfter < -1 || currentIndex > startAfter) {
                    if (l.isPlayed(currentIndex) == false) {
                        gameStore.loadGame(appSettings.code, l.getCode(), null, l.getFirstIndex() + currentIndex, l.getFirstIndex(), 0);
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Returns the first available, unlocked item whose language is the current locale and whose
     * font is that locale's font at the current size; an item coded "QZ" matches regardless. With
     * mustBeTiered the tier must also be 1 on a large tablet or 0 elsewhere; no locale gives null.
     */
    protected Item findLevel(final PackList currentSet, boolean mustBeTiered) {
        final PackList recruitSet = PackList.getList("UC");
        final boolean inRecruitMode = currentSet == recruitSet;
        // The second argument is false only for the "UC" list inside a hub.
        String locale = LocaleUtils.getLocale(AppConfig.currentLanguage, (!inRecruitMode || !appSettings.isHub()));
        if (locale == null) {
            return null;
        }
        final String nextFont = LocaleUtils.getFont(appSettings.id, locale, AppConfig.fontSize);

        int requiredTier = Analytics.Instance.getSettings().screenSize == Settings.ScreenSize.LARGE_TABLET ? 1 : 0;
        ArrayList all = currentSet.getItems();
        for (int i = 0, max = all.size(); i < max; i++) {
            Item item = (Item)all.get(i);

            if (!item.isAvailable()) {
                continue;
            }
            if (item.isLocked(AppConfig.currentLanguage, AppConfig.currentTier, -1, 0)) {
                continue;
            }
            if (item.getCode().equals("QZ")) {
                return item;
            }

            if (item.getLanguage().equals(locale)
            && item.getFont().equals(nextFont)
            && (!mustBeTiered || item.getTier() == requiredTier)) {
                return item;
            }
        }
        return null;
    }

    public ProgressItem getCurrentGame() {
        return currentGame;
    }

    /**
     * Creates the game, makes it current and schedules the clock; if any step throws, a
     * non-starter fallback game is started instead.
     */
    public void restoreGame(final Origin params) {
        try {
            ProgressItem g = createGame(params);
            setCurrentGame(g);
            updateGameState(true);
        }
        catch (Exception e) {
            System.out.println("restoreGame: Exception restoring the game: " + e.getLocalizedMessage());
            e.printStackTrace();
            startFallbackGame(false);
        }
    }

    @Override
    public void onSearch(ArrayList vec, String mode) {

    }

    /**
     * Marks each entry with levelNumber below 2000000 as current or not, then hands the whole list
     * to the store; other entries keep their flag.
     */
    public void updateSavedGames(final String p, final ArrayList vec) {

        for (Iterator i = vec.iterator(); i.hasNext();) {
            final ScoreEntry en = (ScoreEntry)i.next();
            if (en.levelNumber < 2000000) {
                en.current = matchesCurrent(en);
            }
        }
        gameStore.updateGames(appSettings.code, vec);
    }

    /**
     * Builds the list screen once, tying the saved-games list to the main view in a hub; every
     * call re-attaches the list and rebinds it with this view.
     */
    public LoadGameBase getGameListView() {
        if (gameListView == null) {
            gameListView = new LoadGameScreen(this);
            BaseGameView gameView = appSettings.isHub() ? (BaseGameView)AppContext.NavigatorInstance.getMainView() : this;
            savedGamesView = GameListScreen.create(gameListView, gameStore, gameView);
            gameListView.setContent(savedGamesView);
        }
        savedGamesView.attach(gameListView);
        savedGamesView.bind(gameStore, this, gameListView);
        return gameListView;

    }

    /**
     * Refreshes current flags, fills the list from the shared cache and shows it; to must be a
     * PackChoice because it is cast for the back target.
     */
    public void showGameList(boolean record, final Item history, DataList to) {
        getGameListView();
        savedGamesView.setRecordMode(record);
        this.gameListView.setBack((PackChoice)to);
        this.updateSavedGames(appSettings.code, savedGames);
        savedGamesView.showGames(savedGames, currentGame);
        AppContext.NavigatorInstance.popHistory();
        AppContext.NavigatorInstance.show(gameListView);
    }

    @Override
    public void showList(final ArrayList entries) {
        savedGamesView.showGames(entries, currentGame);
        AppContext.NavigatorInstance.show(gameListView);
    }

    /**
     * Plays when online or when a rewarded video is available; otherwise shows the no-connection
     * error.
     */
    public void showRewardedVideo(String placement) {
        if (Analytics.Instance.isOnline() || Analytics.Instance.getAds().hasRewardedVideo()) {
            Analytics.Instance.getAds().showRewardedVideo(this, placement);
        }
        else {
            AppContext.NavigatorInstance.showError(StringIds.NO_CONNECTION);
        }
    }

    public ShopIcons getLevelView() {
        return levelView;
    }

    /**
     * Store callback: replaces the pack list's items and sorts them for the current language.
     */
    @Override
    public void showItems(final String packCode, final ArrayList items) {
        final PackList pl = PackList.getList(packCode);
        pl.setItems(items);
        pl.sort(AppConfig.currentLanguage);
    }

    public void showLevelView(PackChoice back) {
        ShopIcons l = getLevelView(back);
        if (l != null) {
            AppContext.NavigatorInstance.show(l);
        }
    }

    /**
     * Sets the back target only when a level view exists; the result is null when currency is off.
     */
    public ShopIcons getLevelView(PackChoice choice) {
        if (this.levelView != null) {
            levelView.setBack(choice);
        }
        return levelView;
    }

    /**
     * Store callback that rebuilds both shared caches from scratch; an entry that is the profile's
     * current game is left out unless isSavedGameLocked holds.
     */
    @Override
    public void showPacks(final ArrayList packs) {
        savedGameMap.clear();
        savedGames.clear();
        for (Iterator i = packs.iterator(); i.hasNext();) {
            final ScoreEntry e = (ScoreEntry)i.next();
            if (!matchesCurrent(e) || isSavedGameLocked(e)) {
                savedGameMap.put(e.gameId, e);
                savedGames.add(e);
            }
        }
    }

    /**
     * A null page counts as a failed load: the error shows, the page's requested flag is cleared
     * so it can be asked for again, and the list is shown empty; a real page is shown and the list
     * screen brought forward.
     */
    @Override
    public void showPage(final ArrayList page, int currentPage) {
        if (page == null) {
            AppContext.NavigatorInstance.showError(StringIds.PAGE_LOAD_FAILED);
            this.currentSet.getPage(currentPage).setRequested(false);
            getGameListView();
            savedGamesView.showPage(null, currentGame);
        }
        else {
            getGameListView();
            savedGamesView.showPage(page, currentGame);
            AppContext.NavigatorInstance.show(gameListView);
        }
    }

    /**
     * Under main app 33 the lookup is delegated to the main view; otherwise this view serves every
     * code.
     */
    public BaseGameView findGameView(String code) {
        final AppSettings app = AppConfig.getMainApp();
        if (app.id == 33) {
            final BaseGameView gameView = (BaseGameView)AppContext.NavigatorInstance.getMainView();
            return gameView.findGameView(code);
        }
        return this;
    }

    /**
     * Cancels and clears the shared tick timer.
     */
    public void cancelTimer() {
        if (tickTimer != null) {
            tickTimer.cancel();
            tickTimer = null;
        }
    }

    /**
     * An open game that has become unlocked is closed here and dropped from the saved-game cache;
     * scheduleTick then restarts the clock, which does nothing for a closed game.
     */
    public void updateGameState(boolean scheduleTick) {
        if (currentGame != null && !currentGame.isClosed() && currentGame.isUnlocked()) {
            currentGame.setClosed(true);
            removeSavedGame(currentGame.getId());
        }

        if (scheduleTick) {
            this.scheduleClockTick();
        }
    }

    /**
     * NEXT_LEVEL with no game or on the last game of a level, NEXT_GAME otherwise or when no level
     * loads: with five games, attempts 4 gives NEXT_LEVEL and attempts 2 gives NEXT_GAME.
     */
    protected int getEndLabel() {
        if (currentGame == null) {
            return StringIds.NEXT_LEVEL;
        }
        final Item activeLevel = currentGame.loadItem();
        if (activeLevel == null) {
            return StringIds.NEXT_GAME;
        }
        else {
            return activeLevel.getGameCount() == currentGame.getAttempts() + 1 ? StringIds.NEXT_LEVEL : StringIds.NEXT_GAME;
        }
    }

    public static void insertSavedGames(final ArrayList entries) {
        if (savedGames != null) {
            for (Iterator i = entries.iterator(); i.hasNext();) {
                final ScoreEntry g = (ScoreEntry)i.next();
                BaseGameView.insertSavedGame(g);
            }
        }
    }

    /**
     * Linear search over the ascending list. An exact hit returns its index; reaching a larger id
     * returns the index before it when autoSearch is set and one exists, else -2; -1 means every
     * id is smaller. With ids 3, 7, 9: 7 gives 1, 8 with autoSearch gives 1, 1 gives -2, 10 gives
     * -1.
     */
    private static int indexOfSavedGame(int gameId, boolean autoSearch) {
        for (int i = 0; i < savedGames.size(); i++) {
            final int id = ((ScoreEntry)savedGames.get(i)).gameId;
            if (id == gameId) {
                return i;
            }
            else if (id > gameId) {
                return autoSearch && i > 0 ? i - 1 : -2;
            }
        }
        return -1;
    }

    /**
     * Keeps ascending id order: an equal id is replaced, a predecessor index gets the entry right
     * after it, -1 appends and -2 puts it first. With ids 3, 7, 9, inserting 8 yields 3, 7, 8, 9.
     * The map is updated first in every case.
     */
    protected static void insertSavedGame(final ScoreEntry entry) {
        savedGameMap.put(entry.gameId, entry);
        final int order = indexOfSavedGame(entry.gameId, true);
        if (order >= 0) {
            final int cid = ((ScoreEntry)savedGames.get(order)).gameId;
            if (entry.gameId == cid) {
                savedGames.set(order, entry);
            }
            else if (order + 1 < savedGames.size()) {
                savedGames.add(order + 1, entry);
            }
            else {
                savedGames.add(entry);
            }
        }
        else if (order == -1) {
            savedGames.add(entry);
        }
        else {
            savedGames.add(0, entry);
        }
    }

    /**
     * Joins the watch and video strings with the main app's adReward in a (+N coins) suffix.
     */
    public static String getWatchVideoText() {
        final int coins = AppConfig.getMainApp().adReward;
        return Analytics.Instance.getString(StringIds.WATCH) + " " + Analytics.Instance.getString(StringIds.VIDEO) + " (+" + coins + " " + Analytics.Instance.getString(StringIds.COINS) + ")";
    }

    public PersistentSettings getProfile() {
        return this.profile;
    }

    // The settings whose themes a preferences page shows: the profile's, unless the game has its own.
    public BaseSettingsPage getThemeSettings() {
        return this.profile;
    }

    public AppCallbacks getSaver() {
        return gameStore;
    }

    /**
     * For app 29 a switch of pack source always counts as a change, and while in pack mode nothing
     * else does; every other app compares gameParams with params.
     */
    public boolean isGameChanged(final Origin params) {
        final AppSettings app = AppConfig.getActiveApp();
        if (app.id == 29) {
            final boolean wasRecruit = profile.getGameSource() > 0;
            final boolean isRecruit = profile.isGameSourcePack();
            return isRecruit != wasRecruit ? true : isRecruit ? false : !gameParams.equals(params);
        }

        return !gameParams.equals(params);
    }

    /**
     * Prepares the list screen and asks the store for one level's scores from its first index, or
     * for the top scores when no level is given.
     */
    public void openLevel(final Item currentLevel, DataList returnTo) {
        getGameListView();
        savedGamesView.setRecordMode(false);
        this.gameListView.setBack((PackChoice)returnTo);

        if (currentLevel != null) {
            gameStore.loadLevelScores(appSettings.code, currentLevel.getCode(), null, currentLevel.getFirstIndex());
        }
        else {
            gameStore.loadTopScores(appSettings.code, null, false, false);
        }
    }

    public BaseGameView getSelf() {
        return this;
    }

    public String getTitle() {
        return "";
    }

    // inserts value before the first occurrence of key (or at the end)
    protected int[] insertToArray(int value, int key, int[] ind) {
        // Example: value 9 with key 5 in 4, 5, 6 gives 4, 9, 5, 6; with no 5 present it gives 4,
        // 5, 6, 9.
        int[] temp = new int[ind.length + 1];
        int i = 0;
        while (i < ind.length) {
            if (ind[i] == key) {
                break;
            }
            else {
                temp[i] = ind[i];
            }
            i++;
        }
        temp[i] = value;
        i++;
        while (i <= ind.length) {
            temp[i] = ind[i - 1];
            i++;
        }
        return temp;
    }

    /**
     * With rewarded video available and allowVideo set, a shortfall within the most a video pays
     * passes, since one ad can cover it.
     */
    public boolean checkCurrency(int currencyNeeded, boolean allowVideo, boolean isHint) {

        if (appSettings.currencyEnabled && coinManager.getBalance() < currencyNeeded && getOverlay() == null) {
            // Example with a maximum of 30 and 15 coins: a need of 40 passes on the video route,
            // shortfall 25, while a need of 50 shows the message, shortfall 35.
            if (allowVideo && Analytics.Instance.getAds().hasRewardedVideo() && currencyNeeded - coinManager.getBalance() <= getMaxAdReward()) {
                return true;
            }
            // The message always uses the hint cost label; isHint only travels on to the dialogs.
            final String hintText = Analytics.Instance.getString(StringIds.HINT_COST) + ": " + Integer.toString(currencyNeeded);
            showErrorMessage(hintText, isHint);
            return false;
        }
        return true;
    }

    protected int getNewGameLabel() {
        final AppSettings app = AppConfig.getActiveApp();
        return appSettings.currencyEnabled && app.progressive ? StringIds.NEW_GAME_PROGRESSIVE : StringIds.NEW_GAME;
    }

    /**
     * Both the equality check and the subclass match must pass; the game's score is copied onto
     * the entry so findSavedGame can rank it.
     */
    private void addMatchingGame(final Origin params, final Origin matchParams, ProgressItem g, ScoreEntry entry, ArrayList matches) {
        if (params.equals(matchParams) && this.matchesParams(matchParams, params)) {
            entry.score = g.getScore();
            matches.add(entry);
        }
    }

    protected abstract boolean matchesParams(Origin inner, Origin outer);

    /**
     * Unless resetAll is set, pack flags are reset first; then both lists are marked completed.
     */
    public void applyCheckedLevels(final ArrayList checkedUC, final ArrayList checkedPUC, final boolean resetAll) {
        if (!resetAll) {
            PackList.resetFlags();
        }
        checkCompletedLevels(checkedUC, true);
        checkCompletedLevels(checkedPUC, false);
    }

    /**
     * Offline shows no connection. Online, a disconnected store sets the EventHub timeout to -1, a
     * busy hub returns with nothing shown, and otherwise the InsufficientCurrency offer appears
     * or, failing that, the shop unavailable error.
     */
    public void buyHint(PackChoice screen) {
        if (Analytics.Instance.isOnline()) {
            if (!getSaver().isConnected()) {
                EventHub.getInstance().setTimeout(-1);
            }
            if (EventHub.getInstance().isBusy()) {
                return;
            }
            if (!Analytics.Instance.getAds().showOffer(this, "InsufficientCurrency", 2)) {
                AppContext.NavigatorInstance.showError(StringIds.SHOP_UNAVAILABLE);
            }
        }
        else {
            AppContext.NavigatorInstance.showError(StringIds.NO_CONNECTION);
        }
    }

    public ConfirmDialog getConfirmDialog() {
        return confirmDialog;
    }

    /**
     * Blocks only when currency is on, the balance is below the amount, and no overlay is shown.
     */
    public boolean checkCoinsEnough(final int messageId, final int amount, int count, final int unitId, int penaltyId) {
        if (appSettings.currencyEnabled && coinManager.getBalance() < amount && getOverlay() == null) {
            showErrorMessage(buildHintText(messageId, amount, count, unitId, penaltyId), false);
            return false;
        }
        return true;
    }

    /**
     * The hint dialog is prepared every time, with buy, video only when one is available and
     * subscribe only when ads show, yet the confirm dialog is shown instead whenever it is
     * available.
     */
    private void showErrorMessage(String hintText, boolean isHint) {
        final AppSettings app = AppConfig.getActiveApp();
        String msg = app.compactMode ? Analytics.Instance.getString(StringIds.NOT_ENOUGH_COINS_SHORT) : Analytics.Instance.getString(StringIds.NOT_ENOUGH_COINS) + ".\n" + hintText;
        hintDialog.setMessage(msg);

        hintDialog.setButtonText(0, BaseGameView.getBuyCoinsText());
        hintDialog.setButtonText(2, BaseGameView.getWatchVideoText());
        hintDialog.setButtonVisible(2, Analytics.Instance.getAds().hasRewardedVideo());
        hintDialog.setButtonVisible(4, AppConfig.showAds);
        if (AppConfig.showAds) {
            hintDialog.setButtonText(4, BaseGameView.getSubscribeText());
        }
        if (confirmDialog.isAvailable()) {
            confirmDialog.show(Analytics.Instance.getString(StringIds.NOT_ENOUGH_COINS), this, false, isHint);
        }
        else {
            AppContext.NavigatorInstance.showDialog(hintDialog);
        }
    }

    /**
     * Holds only the profile's last game id when it is positive, otherwise nothing.
     */
    protected ArrayList getDailyEntries() {
        final ArrayList entries = new ArrayList();

        final int lastGameId = profile.getGameId();
        if (lastGameId > 0) {
            entries.add(lastGameId);
        }

        return entries;
    }

    /**
     * Applies two checksum sets from the profile, the second with the flag true.
     */
    protected void applyStoredProgress(final PackList set) {
        set.applyProgress(profile.loadSpecialChecksums(), false);
        set.applyProgress(profile.loadSpecialChecksums2(), true);
    }

    /**
     * Re-reads clock, hint confirmation and font from the profile on every show. With currency, a
     * game screen and no active update it starts the daily timer and, without ads, offers the
     * special bonus; a pending daily reward is dropped two seconds later.
     */
    @Override
    public void onShow() {
        super.onShow();
        // clockHidden mirrors the hidden clock.
        final boolean hidden = clockHidden = profile.isClockHidden();
        if (gameScreen != null) {
            gameScreen.setClockVisible(!hidden);
        }
        confirmHintUse = !profile.isDoNotConfirmHintUse();
        final String font = selectedFont = profile.getSelectedFont();
        if (gameScreen != null) {
            gameScreen.setFont(font);
        }
        if (coinManager != null) {
            coinManager.addEmptyListener(this);
        }
        if (appSettings.currencyEnabled && gameScreen != null && !ProgressUpdate.active) {
            startTickTimer();
            if (!AppConfig.showAds) {
                showBonusOffer();
            }
        }
        if (rewardPending) {
            Analytics.Instance.schedule(new RewardTimeoutTask(), 2000, false);
        }
        scheduleClockTick();
        if (adsView != null) {
            adsView.refresh(this, currentGame);
        }
        // The banner stays hidden while this view is shown.
        if (AppConfig.showAds) {
            Analytics.Instance.getAds().setBannerVisible(false);
        }
    }

    @Override
    public void open(PackChoice back) {
        super.open(back);
        updateView(true, false);
    }

    /**
     * Stops the timers, the daily one keeping its elapsed time, unhooks the empty-balance listener
     * that onShow added, and stamps and flushes the current game.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        this.cancelTimer();
        if (dailyBonusTimer != null) {
            dailyBonusTimer.stopTimer();
        }
        if (coinManager != null) {
            coinManager.removeEmptyListener(this);
        }
        if (currentGame != null) {
            currentGame.setTimestamp(System.currentTimeMillis());
            currentGame.flush();
        }
    }

    /**
     * Keeps the game screen pointing at the same game; null clears both.
     */
    public void setCurrentGame(ProgressItem game) {
        this.currentGame = game;
        if (this.gameScreen != null) {
            this.gameScreen.setGame(game);
        }
    }

    /**
     * Created once; later calls only move the back target and the selected level.
     */
    public LoadGameBase getHighScores(PackChoice back, int selLevel) {
        if (highScoresView == null) {
            highScoresView = new LoadGameBase("HighScores", back);
            highScoresView.setTitle(StringIds.HIGH_SCORES);
            highScoresView.setContent(new HighScoresScreen(highScoresView, selLevel));
        }
        else {
            highScoresView.setBack(back);
            ((HighScoresScreen)highScoresView.getContent()).selectLevel(selLevel);
        }
        return highScoresView;
    }

    public abstract Origin createGameParams();

    /**
     * Restarts an existing daily timer; otherwise reads the next daily time from the profile once,
     * does nothing while that time lies ahead, and creates a new timer.
     */
    private void startTickTimer() {
        if (dailyBonusTimer != null) {
            dailyBonusTimer.startTimer();
            return;
        }

        if (dailyTime == 0) {
            dailyTime = profile.getExId();
        }

        if (dailyTime > 0) {
            long now = System.currentTimeMillis();
            if (now < dailyTime) {
                return;
            }
        }

        dailyBonusTimer = new DailyBonusTimer();
        dailyBonusTimer.startTimer();
    }

    /**
     * Counts ten minutes of time on this view before offering the daily bonus; stopTimer adds the
     * span run so far, so time away from the view is not counted.
     */
    private class DailyBonusTimer implements TimerTask {
        TimerHandle timerHandle;
        long startTime;
        int elapsedMillis;

        void stopTimer() {
            if (timerHandle != null) {
                this.elapsedMillis += System.currentTimeMillis() - startTime;
                timerHandle.cancel();
                timerHandle = null;
            }
        }

        void startTimer() {
            // No timer starts while the daily dialog is on top.
            if (dailyDialog != null && AppContext.NavigatorInstance.getTopDialog() == dailyDialog) {
                return;
            }
            if (timerHandle == null) {
                // Remaining time has a 5 second floor: after 7 minutes elapsed it waits 3 minutes,
                // after 9 minutes 58 seconds it waits 5 seconds.
                int rem = 10 * 60000 - elapsedMillis;
                rem = Math.max(rem, 5000);
                timerHandle = Analytics.Instance.schedule(dailyBonusTimer, rem, true);
                startTime = System.currentTimeMillis();
            }
        }

        @Override
        public void onTimeout() {
            // A busy navigator postpones the offer by 20 seconds.
            if (AppContext.NavigatorInstance.isBusy()) {
                timerHandle = Analytics.Instance.schedule(this, 20000, true);
                startTime = System.currentTimeMillis();
                return;
            }

            final boolean useAds = Analytics.Instance.getAds().hasRewardedVideo();
            // A second button appears only when a rewarded video is available.
            dailyDialog = new ButtonDialog(BaseGameView.this, useAds ? 2 : 1, false, false, new DailyAwardListener());
            final String title = Analytics.Instance.getString(StringIds.DAILY_BONUS);
            final String amountText = String.format(Analytics.Instance.getString(StringIds.DAILY_BONUS_AMOUNT), appSettings.dailyBonus);
            String msg = appSettings.isHub() ? String.format("%s. %s. %s", title, amountText,
            Analytics.Instance.getString(StringIds.DAILY_BONUS_HUB)) : String.format("%s. %s", title, amountText);

            if (useAds) {
                msg += ". " + Analytics.Instance.getString(StringIds.DAILY_BONUS_TRIPLE);
            }
            // For app 29 the first "50" in the message becomes "20", matching that app's +20
            // button text below.
            if (appSettings.id == 29) {
                msg = msg.replaceFirst("50", "20");
            }
            dailyDialog.setMessage(msg);
            dailyDialog.setButtonLabel(0, StringIds.CLAIM);
            dailyDialog.setIcon("shop/video_ad.png");
            if (useAds) {
                if (appSettings.id == 29) {
                    dailyDialog.setButtonText(1, "+20 (|IM|)");
                }
                else {
                    dailyDialog.setButtonText(1, "+50 (|IM|)");
                }
            }
            AppContext.NavigatorInstance.showDialog(dailyDialog);

        }
    }

    /**
     * Reads bonusTime from the profile while it is still zero and returns while it lies ahead; the
     * dialog is built once with the special bonus amount filled into its message and then reused.
     */
    public void showBonusOffer() {
        boolean notStored = bonusTime == 0;
        if (notStored) {
            bonusTime = profile.getEcId();
            notStored = bonusTime == 0;
        }
        if (!notStored && bonusTime > 0 && System.currentTimeMillis() < bonusTime) {
            return;
        }
        if (bonusDialog == null) {
            bonusDialog = new ButtonDialog(this, 1, false, false,
            new BonusClaimListener());
            final String msg = String.format(Analytics.Instance.getString(StringIds.SPECIAL_BONUS) + "\n" + Analytics.Instance.getString(StringIds.SPECIAL_BONUS_DETAIL),
            appSettings.specialBonus);
            bonusDialog.setMessage(msg);
            bonusDialog.setButtonLabel(0, StringIds.CLAIM);
        }
        AppContext.NavigatorInstance.showDialog(bonusDialog);
    }

    /**
     * In a hub the new-game item goes to the end; elsewhere it goes first, and a progressive
     * currency app then puts next game in front of it. Every app except id 1 gets load game at the
     * end.
     */
    @Override
    public void buildMenu(ArrayList items, ArrayList icons, ArrayList actions) {
        super.buildMenu(items, icons, actions);

        final AppSettings app = AppConfig.getActiveApp();
        if (app.hasNewGame) {
            if (appSettings.isHub()) {
                items.add(this.getNewGameLabel());
                icons.add("game/new_game.png");
                actions.add(new NewGameAction());
            }
            else {
                items.add(0, this.getNewGameLabel());
                icons.add(0, "game/new_game.png");
                actions.add(0, new NewGameAction());
            }
            if (app.hasNewGame && appSettings.currencyEnabled) {
                if (app.progressive) {
                    items.add(0, StringIds.NEXT_GAME);
                    icons.add(0, "game/next_game.png");
                    actions.add(0, new NextGameAction());
                }
            }
        }
        if (appSettings.id != 1) {
            items.add(StringIds.LOAD_GAME);
            icons.add("game/load_game.png");
            actions.add(new LoadGameAction());
        }
    }

    public boolean isGameVisible(String packCode) {
        return true;
    }

    public void playNext() {
        switchSavedGame(true);
        refresh();
    }

    public void playPrevious() {
        switchSavedGame(false);
        refresh();
    }

    /**
     * With no current game, selectSavedGame loads the first or last entry instead. Otherwise the
     * walk starts at the current game's index, or at its predecessor when it is not listed, moves
     * one step at a time cyclically, and loads the first entry whose pack is visible, trying each
     * position at most once.
     */
    protected void switchSavedGame(boolean forward) {

        if (currentGame != null || !selectSavedGame(forward)) {
            BaseGameView gameView = appSettings.isHub() ? (BaseGameView)AppContext.NavigatorInstance.getMainView() : this;
            if (savedGames != null && savedGames.size() > 0) {
                int currentIndex = indexOfSavedGame(currentGame.getId(), true);
                ScoreEntry entryToUse = null;
                for (int attempts = 0; attempts < savedGames.size(); attempts++) {
                    if (currentIndex >= 0) {
                        // Java's % keeps the sign, so stepping back from 0 gives -1, which wraps
                        // to the last index; stepping forward from the last index gives 0.
                        currentIndex = (currentIndex + (forward ? 1 : -1)) % savedGames.size();
                        if (currentIndex == -1) {
                            currentIndex = savedGames.size() - 1;
                        }
                    }
                    else {
                        currentIndex = forward ? 0 : savedGames.size() - 1;
                    }
                    final ScoreEntry candidate = (ScoreEntry)savedGames.get(currentIndex);
                    if (gameView.isGameVisible(candidate.packCode)) {
                        entryToUse = candidate;
                        break;
                    }
                }
                if (entryToUse != null) {
                    gameStore.loadGame(appSettings.code, entryToUse.packCode, null, entryToUse.gameId, entryToUse.levelNumber, 0);
                }
            }
        }
    }

    /**
     * Returns true whenever the list is non-empty, even when the chosen entry is already current
     * and nothing loads.
     */
    private boolean selectSavedGame(boolean forward) {
        if (savedGames != null && savedGames.size() > 0) {
            int currentIndex = forward ? 0 : savedGames.size() - 1;
            final ScoreEntry candidate = (ScoreEntry)savedGames.get(currentIndex);
            if (currentGame == null || currentGame.getId() != candidate.gameId) {
                gameStore.loadGame(appSettings.code, candidate.packCode, null, candidate.gameId, candidate.levelNumber, 0);
            }
            return true;
        }
        return false;
    }

    @Override
    public void onRespons(String route, HashMap params) {

    }

    /**
     * Each listener receives the response in registration order.
     */
    @Override
    public void onResponse(GameEvent response) {
        for (Iterator i = listeners.iterator(); i.hasNext();) {
            final GameListener l = (GameListener)i.next();
            l.onResponse(response);
        }
    }

    public void addListener(GameListener l) {
        listeners.add(l);
    }

    @Override
    public void showEmpty() {
        for (Iterator i = listeners.iterator(); i.hasNext();) {
            final GameListener l = (GameListener)i.next();
            l.onEmpty();
        }
    }

    @Override
    public void hideLoading() {
        for (Iterator i = listeners.iterator(); i.hasNext();) {
            final GameListener l = (GameListener)i.next();
            l.onLoadingHidden();
        }
    }

    /**
     * When the current game has id -1, the number passed in is stored as the profile's game id.
     */
    @Override
    public void setProgress(int downloaded) {
        if (currentGame != null && currentGame.getId() == -1) {
            profile.setGameIdPlain(downloaded);
        }
    }

    /**
     * Out-of-coins dialog: new game only when the app has one, video only when one is available.
     */
    public void showSecondDialog() {
        this.recoverDialog.setButtonText(2, getWatchVideoText());
        AppSettings app = AppConfig.getActiveApp();
        this.recoverDialog.setButtonVisible(1, app.hasNewGame);
        this.recoverDialog.setButtonVisible(2, Analytics.Instance.getAds().hasRewardedVideo());
        AppContext.NavigatorInstance.showDialog(recoverDialog);
    }

    /**
     * With messageId set only that string shows; otherwise a use-hint line, after an optional
     * notice, plus cost text. The video option needs a rewarded video, no message or text id, and
     * a shortfall within getMaxAdReward; it then drops the cost text and labels the video button
     * by how cost compares with that maximum and with adReward.
     */
    public void showHintDialog(final int messageId, final int textId, final int cost, final int count, final int hintCost, final int unitId, final int extraId, final int noticeId) {
        String actionMsg = null;
        String mainMsg;
        String costMsg;
        if (messageId != 0) {
            mainMsg = Analytics.Instance.getString(messageId);
            costMsg = null;
        }
        else {
            if (noticeId != 0) {
                mainMsg = Analytics.Instance.getString(noticeId) + ".\n" + Analytics.Instance.getString(StringIds.USE_HINT) + "\n";
            }
            else {
                mainMsg = Analytics.Instance.getString(StringIds.USE_HINT) + "\n";
            }
            costMsg = buildHintText(textId, cost, count, unitId, extraId);
        }
        final int maxAdReward = getMaxAdReward();
        final boolean showAdOption = coinManager != null && Analytics.Instance.getAds().hasRewardedVideo() && messageId == 0 && textId == 0 &&
        cost - coinManager.getBalance() <= maxAdReward;
        if (!showAdOption) {
            actionMsg = costMsg;
        }

        optionsDialog.setMessage(mainMsg + (actionMsg != null ? " " + actionMsg : ""));
        optionsDialog.reset();
        pendingHintCost = hintCost;
        if (appSettings.currencyEnabled) {
            // Confirm with coins shows only when the balance covers the whole cost.
            final boolean hasEnoughFree = cost <= coinManager.getBalance();
            optionsDialog.setButtonVisible(0, hasEnoughFree);
            optionsDialog.setButtonVisible(1, showAdOption);
            optionsDialog.setButtonVisible(3, Analytics.Instance.getAds().hasRewardedVideo() && !showAdOption);
            if (showAdOption) {
                if (hasEnoughFree) {
                    optionsDialog.setButtonText(0, Analytics.Instance.getString(StringIds.CONFIRM) + " (-" + cost + " " + Analytics.Instance.getString(StringIds.COINS) + ")");
                }
                // Example with a maximum of 30 and adReward 20: cost 45 makes the video pay 30 and
                // coins 15; cost 12 makes it pay 20 with 8 left over; cost 25 pays exactly 25.
                if (cost > maxAdReward) {
                    pendingWinAmount = maxAdReward;
                    optionsDialog.setButtonText(1, Analytics.Instance.getString(StringIds.CONFIRM) + " (|IM| & -" + (cost - maxAdReward) + " " +
                    Analytics.Instance.getString(StringIds.COINS) +
                    ")");
                }
                else if (cost < appSettings.adReward) {
                    pendingWinAmount = appSettings.adReward;
                    optionsDialog.setButtonText(1, Analytics.Instance.getString(StringIds.CONFIRM) + " (|IM| & +" + (appSettings.adReward - cost) + " " + Analytics.Instance.getString(StringIds.COINS) + ")");
                }
                else {
                    pendingWinAmount = cost;
                    optionsDialog.setButtonText(1, Analytics.Instance.getString(StringIds.CONFIRM) + " (|IM|)");
                }
            }
            else {
                pendingWinAmount = 0;
                optionsDialog.setButtonLabel(0, StringIds.CONFIRM);
                optionsDialog.setButtonText(3, BaseGameView.getWatchVideoText());
            }
            optionsDialog.setButtonVisible(4, AppConfig.showAds);
            if (AppConfig.showAds) {
                // The subscribe button shows on about one call in three.
                if (random.nextInt(3) == 0) {
                    optionsDialog.setButtonText(4, BaseGameView.getSubscribeText());
                }
                else {
                    optionsDialog.setButtonVisible(4, false);
                }
            }
        }
        AppContext.NavigatorInstance.showDialog(optionsDialog);
    }

    protected abstract void applyHint(int cost);

    /**
     * A pending daily reward pays twice the daily bonus on top of what was claimed; otherwise the
     * pending hint amount, or adReward when none. The amount goes through TierTables.scaleHints
     * with 105, and a pending hint amount also applies the hint and clears both pending values.
     */
    @Override
    public void onAdWatched(boolean rewardedInterstitial) {
        int amount;
        if (rewardPending) {
            amount = appSettings.dailyBonus * 2;
            rewardPending = false;
        }
        else {
            amount = pendingWinAmount;
            if (amount <= 0) {
                amount = appSettings.adReward;
            }
        }
        int value = TierTables.scaleHints(amount, 105);
        String source = rewardedInterstitial ? "WATCH_RWI_AD" : "WATCH_AD";
        coinManager.add(value, true, source, null, true, currentGame);
        if (pendingWinAmount > 0) {
            applyHint(pendingHintCost);
            pendingHintCost = 0;
            pendingWinAmount = 0;
        }
    }

    /**
     * Updates every entry whose progress is below 10000 through applyBonus and reports changes to
     * the tracker; returns true if any entry reaches exactly 10000 in this call.
     */
    protected boolean checkBonusAwards(ProgressItem g) {
        if (this.bonusEntries == null) {
            return false;
        }
        boolean qualifies = false;
        for (Iterator i = this.bonusEntries.iterator(); i.hasNext();) {
            RewardEntry e = (RewardEntry)i.next();
            if (e.progress < 10000) {
                if (applyBonus(e, g)) {
                    RewardTracker.getInstance().update(e.id, e.progress);
                }
                if (e.progress == 10000) {
                    qualifies = true;
                }
            }
        }
        return qualifies;
    }

    protected abstract boolean applyBonus(final RewardEntry e, ProgressItem g);

    /**
     * Runs on every clock tick as well as on an explicit end. A missing, closed or not yet
     * unlocked game, or a launcher app, returns at once, navigating only when save is set.
     * Otherwise pending points are credited as coins, the game is stamped and flushed, rank and
     * bonus are resolved, bonus awards checked, the game closed and saved, and the game over
     * dialog shown before going home.
     */
    public final void finishGame(boolean save, DataList from) {
        if (currentGame == null || currentGame.isClosed() || !currentGame.isUnlocked() || LanguageRules.isLauncher(AppConfig.getActiveApp().id)) {
            if (save) {
                if (from != null) {
                    AppContext.NavigatorInstance.goTo(from);
                }
                else {
                    AppContext.NavigatorInstance.goHome();
                }
            }
            return;
        }
        final boolean bonusEnabled = isBonusEnabled();
        int previousBonusLimit = 0;
        if (bonusEnabled) {
            // Read before resolveLevel so the two limits can be compared below.
            previousBonusLimit = currentGame.getBonusLimit();
        }
        int earnedTreasures = 0;
        if (appSettings.currencyEnabled) {
            earnedTreasures = currentGame.getPendingPoints();
            this.coinManager.add(earnedTreasures, true, "BONUS", null, true, currentGame);
        }
        currentGame.setTimestamp(System.currentTimeMillis());
        currentGame.flush();

        int rank = 0;
        int bonus = 0;
        if (isBonusEnabled()) {
            rank = currentGame.resolveLevel();
            bonus = currentGame.getBonusLimit();
            if (bonus > 0) {
                this.currentGame.addPoints(bonus);
            }

            // The bonus is always added to the points but reported only when it fell below a
            // nonzero earlier limit: previous 500 and now 300 reports 300; now 500 reports
            // nothing.
            if (previousBonusLimit == 0 || bonus >= previousBonusLimit) {
                bonus = 0;
            }
        }

        final boolean qualifies = bonusEntries != null && checkBonusAwards(currentGame);

        finishCurrentGame();

        showGameOver(rank, bonus, qualifies, earnedTreasures);
        AppContext.NavigatorInstance.goHome();
    }

    /**
     * Variant 27 asks LanguageRules; every other variant follows scoresEnabled.
     */
    private boolean isBonusEnabled() {
        return (appSettings.variant != 27) ? appSettings.scoresEnabled : LanguageRules.supportsBonus(AppConfig.getActiveApp().id);
    }

    protected abstract boolean loadGameInto(ProgressItem g, int gameId, PacketBuffer gameData, PacketBuffer stateData, Origin params, Language language,
    boolean delLog);

    /**
     * Cancels the previous timer first so only one tick timer runs. Each tick saves a started game
     * below id 2000000 and calls finishGame, which does nothing until the game is solved. A
     * read-only game (the tutorial's) gets no tick: it is not timed, saved or ended.
     */
    public void scheduleClockTick() {
        cancelTimer();
        final ProgressItem g = currentGame;
        if (g == null || g.isClosed() || g.isReadOnly()) {
            return;
        }

        // Repeats every 1000 ms; each run reads currentGame afresh, so a game swapped in later is
        // ticked too.
        tickTimer = Analytics.Instance.startTimer(new TimerTask() {

            @Override
            public void onTimeout() {
                final ProgressItem g = currentGame;
                if (g == null) {
                    return;
                }

                g.onTick();
                // Games with type 2000000 or above are ticked but never saved here.
                if (currentGame.isStarted() && currentGame.getType() < 2000000) {
                    currentGame.setActive(true);
                    saveCurrentGame();
                }
                finishGame(false, gameScreen);
            }
        }, 1000, true);
    }

    /**
     * Closed and active are set before the forced save so the stored state carries them; the entry
     * then leaves the cache.
     */
    protected void finishCurrentGame() {
        currentGame.setClosed(true);
        currentGame.setActive(true);
        this.saveGame(true);
        removeSavedGame(currentGame.getId());
    }

    /**
     * A started game's state goes to the store unless it is the profile's current game, which is
     * written only when forced; the cached entry's first state block is replaced too. An open game
     * is also added to the cache when missing.
     */
    public void saveGame(boolean force) {
        if (currentGame != null && currentGame.isStarted()) {
            final boolean isCurrent = isCurrentGameId(currentGame.getId());
            if (!isCurrent || force && isCurrent) {
                final ByteData[] state = currentGame.serializeState();
                gameStore.saveGameState(appSettings.code, currentGame.getPack().getCode(), null, currentGame.getId(), state);
                final ScoreEntry entry = (ScoreEntry)savedGameMap.get(currentGame.getId());
                if (entry != null) {
                    if (entry.stateData == null) {
                        entry.stateData = new ByteData[1];
                    }
                    entry.stateData[0] = state[0];
                }
            }
            if (!currentGame.isClosed()) {
                saveCurrentGame();
            }
        }
    }

    @Override
    public void onShowDialog() {
        AppContext.NavigatorInstance.showDialog(hintDialog);
    }

    /**
     * Prompts only when the confirm dialog exists, is available and the navigator is idle.
     */
    @Override
    public void onBalanceEmpty() {
        if (confirmDialog != null && confirmDialog.isAvailable() && !AppContext.NavigatorInstance.isBusy()) {
            this.confirmDialog.show(Analytics.Instance.getString(StringIds.BALANCE_EMPTY), null, true, false);
        }
    }

    @Override
    public void onAdEvent(String eventType, int status, String placement, String message, long elapsed) {
        // Status 3 or above sets the first flag, exactly 7 sets the second.
        profile.updateAdState(status >= 3, status == 7);
    }

    @Override
    public void onAdReward(String eventType, String id, String name, long mediaOutcome, int status, String message) {
    }

    /**
     * Id -1 is never cached, and an id already in the map keeps its existing entry.
     */
    public void saveCurrentGame() {
        int id = currentGame.getId();
        if (id == -1) {
            return;
        }
        if (savedGameMap.get(id) != null) { // already in array, don't update
            return;
        }
        insertSavedGame(this.toSavedGame(currentGame));
    }

    public abstract void updateView(boolean full, boolean updateCriticalStats);

    public abstract ProgressItem createGame(Origin game);

    // The options screen the game over dialog opens, going back to the given screen.
    protected abstract PackChoice getOptionsScreen(BaseGameView back);

    // The store answers later; until then the pack waits, not owned, for its purchase.
    public void markPackPurchased(int packId, boolean sin, String productId) {
        Item pack = PackList.getList(PackList.getCode(packId)).findById(packId);
        if (pack != null) {
            pack.setPending(true);
        }
    }

    public abstract void onGameStart();

    public abstract void onLevelStart();

    public abstract int[] computeOrder(ArrayList items, int[] existing);

    /**
     * One and a half times adReward with integer division, before scaling: adReward 25 gives 37.
     */
    public int getMaxAdReward() {
        return TierTables.scaleHints(appSettings.adReward * 3 / 2, 105);
    }

    /**
     * Ids of 2000000 and above never count as current; otherwise the profile's game id decides,
     * and no profile gives false.
     */
    public boolean isCurrentGameId(final int gameId) {
        if (gameId >= 2000000) {
            return false;
        }
        return profile != null && profile.getGameId() == gameId;
    }

    /**
     * Depends only on the profile: true while a sync is pending and not yet done.
     */
    public boolean isSavedGameLocked(final ScoreEntry e) {
        return profile != null && profile.isSyncPending() && !profile.isSynced();
    }

    /**
     * Compares with the profile's game id stored for the entry's locale prefix; ids of 2000000 and
     * above never match.
     */
    public boolean matchesCurrent(final ScoreEntry e) {
        if (e.gameId >= 2000000) {
            return false;
        }
        String lang = PersistentSettings.localePrefix(appSettings, e.packCode);
        return profile.getGameIdFor(lang) == e.gameId;
    }

    private class HintTickTask implements TimerTask {

        @Override
        public void onTimeout() {
            // The 40th run cancels the timer and resets the count for the next start; earlier runs
            // refresh the view.
            if (++hintTicks == 40) {
                hintTimer.cancel();
                hintTicks = 0;
            }
            else {
                updateView(true, false);
            }
        }
    }

    @Override
    protected boolean hasOverlay() {
        return getOverlay() != null;
    }

    /**
     * True only with currency on and a current game whose level exists and is not free.
     */
    @Override
    protected boolean hasUnfinishedLevel() {
        if (currentGame != null && appSettings.currencyEnabled) {
            final Item level = currentGame.loadItem();
            if (level != null && !level.isFree()) {
                return true;
            }
        }
        return false;
    }

    /**
     * An overlay takes all input; the base screen gets it only when there is none.
     */
    @Override
    public void onInput(InputEvent event) {
        if (getOverlay() != null) {
            getOverlay().handleInput(event);
            return;
        }
        super.onInput(event);
    }

    protected boolean isNewGameMode(int endLabel) {
        return endLabel == StringIds.NEXT_GAME || endLabel == StringIds.NEXT_LEVEL;
    }

    /**
     * Logs completion, stops the clock and fills the dialog: next only for replays outside compact
     * mode, new game and options only for non-replays, levels with currency and a level view, high
     * scores when bonuses are on, subscribe when ads show. swingMode is then set for a free level,
     * or for showAds when no level loads, and cleared when no interstitial is ready.
     */
    protected void showGameOver(final int rank, final int bonus, boolean passed, int earnedTreasures) {
        if (AppConfig.getActiveApp() != null) {
            Analytics.Instance.getLogger().logEvent("game_completed");
        }
        if (tickTimer != null) {
            tickTimer.cancel();
            tickTimer = null;
        }
        // The no-bonus line is requested only for games that are not replays.
        final String endText = buildEndText(rank, bonus, !currentGame.isReplay(), earnedTreasures);
        final AppSettings app = AppConfig.getActiveApp();

        gameOverDialog.setMessage(endText);
        gameOverDialog.setButtonLabel(0, getEndLabel());
        gameOverDialog.setButtonVisible(0, !app.compactMode && currentGame.isReplay());
        gameOverDialog.setButtonVisible(1, app.hasNewGame && !currentGame.isReplay());
        gameOverDialog.setButtonVisible(2, app.currencyEnabled && levelView != null);
        gameOverDialog.setButtonVisible(4, !currentGame.isReplay());
        gameOverDialog.setButtonVisible(3, isBonusEnabled());
        gameOverDialog.setButtonVisible(5, AppConfig.showAds);

        if (AppConfig.showAds) {
            // One of two subscribe labels, each chosen with even odds.
            gameOverDialog.setButtonLabel(5, random.nextInt(2) == 0 ? StringIds.SUBSCRIBE : StringIds.SUBSCRIBE_ALT);
        }

        AppContext.NavigatorInstance.showDialog(gameOverDialog);

        if (appSettings.currencyEnabled && !LanguageRules.isLauncher(AppConfig.getActiveApp().id)) {
            final Item level = currentGame.loadItem();
            if (level != null) {
                swingMode = level.isFree();
            }
            else {
                swingMode = AppConfig.showAds;
            }
            if (swingMode) {
                if (!Analytics.Instance.getAds().isInterstitialReady()) {
                    swingMode = false;
                }
            }
        }
    }

    protected boolean isSpecialMode(int endLabel) {
        return endLabel == StringIds.SPECIAL_END || endLabel == StringIds.SPECIAL_END_ALT;
    }

    /**
     * Starts with the score. With currency it adds the earned coins in bold in place of %s, using
     * the singular unit for exactly one; without currency it adds a rank line and a bonus line.
     */
    protected String buildEndText(final int rank, int bonus, boolean showNoBonus, int earnedTreasures) {
        StringBuffer buffer = new StringBuffer();
        buffer.append(Analytics.Instance.getString(StringIds.YOUR));
        buffer.append(' ');
        buffer.append(Analytics.Instance.getString(StringIds.SCORE));
        buffer.append(' ');
        buffer.append(StatFormatter.format(currentGame.getPoints(), false));
        if (appSettings.currencyEnabled) {
            buffer.append(".\n");
            if (earnedTreasures > 0) {
                final String s = Analytics.Instance.getString(StringIds.EARNED_TREASURES);
                final int unit = earnedTreasures != 1 ? StringIds.COINS : StringIds.COIN;
                buffer.append(s.replace("%s", "<B>" + Integer.toString(earnedTreasures) + " " + Analytics.Instance.getString(unit) + "</B>"));
            }
        }
        else {
            // Rank 0 is a new record and gets " !!"; rank 2 prints as 3; a negative rank adds no
            // line.
            if (rank >= 0) {
                buffer.append('\n');
                if (rank == 0) {
                    buffer.append(Analytics.Instance.getString(StringIds.NEW_RECORD));
                }
                else {
                    buffer.append(Analytics.Instance.getString(StringIds.RANK));
                    buffer.append(' ');
                    buffer.append(rank + 1);
                }
                buffer.append(' ');
                buffer.append(Analytics.Instance.getString(StringIds.IN_LEVEL));
                buffer.append(' ');
                buffer.append(currentGame.getLevel());
                if (rank == 0) {
                    buffer.append(" !!");
                }
            }
            if (bonus > 0) {
                buffer.append('\n');
                buffer.append(Analytics.Instance.getString(StringIds.BONUS_EARNED));
                buffer.append(' ');
                buffer.append(StatFormatter.format(bonus, false));
            }
            else if (showNoBonus) {
                buffer.append('\n');
                buffer.append(Analytics.Instance.getString(StringIds.NO_BONUS));
            }
        }
        return buffer.toString();
    }

    /**
     * A completed track shows the advert, and clearing completion hides it.
     */
    public void setTrackProgress(final int tid, final boolean completed, String packId) {
        PackList.getList(packId).setTrackCompleted(tid, completed);

        setAdVisible(completed);
    }

    /**
     * Buttons of the out-of-coins dialog: 0 opens the saved-game list, 1 starts a new game or
     * shows the main view in a launcher, 2 plays a rewarded video.
     */
    private class ShopListener implements ButtonDialog.ButtonListener {

        @Override
        public void onButtonClick(int index) {
            if (index == 1) {
                if (LanguageRules.isLauncher(AppConfig.getActiveApp().id)) {
                    AppContext.NavigatorInstance.show(AppContext.NavigatorInstance.getMainView());
                }
                else {
                    AppContext.NavigatorInstance.show(BaseGameView.this);
                    profile.setGameSourceBoolean(false);
                    updateView(true, false);
                    if (AppContext.NavigatorInstance.getCurrent() == BaseGameView.this) {
                        AppContext.NavigatorInstance.refreshScreen();
                    }
                }
            }
            else if (index == 0) {
                showGameList(false, null, AppContext.NavigatorInstance.getCurrent());
            }
            else if (index == 2) {
                showRewardedVideo("earn_currency");
            }
        }
    }

    /**
     * Buttons of the not-enough-coins dialog: 0 pack selection, 1 buy offer, 2 rewarded video, 3
     * switches to the out-of-coins dialog, 4 subscription screen.
     */
    private class HintListener implements ButtonDialog.ButtonListener {

        @Override
        public void onButtonClick(int index) {
            if (index == 0) {
                coinManager.selectPack(BaseGameView.this);
            }
            else if (index == 1) {
                buyHint(BaseGameView.this);
            }
            else if (index == 2) {
                showRewardedVideo("not_enough_coins_for_hint");
            }
            else if (index == 3) {
                AppContext.NavigatorInstance.hideDialog(hintDialog);
                showSecondDialog();
            }
            else if (index == 4) {
                ManageSubscriptionScreen.show(BaseGameView.this);
            }
        }
    }

    /**
     * Hint options dialog: 0 spends coins and stores "don't ask again" when ticked; 1 plays a
     * video and keeps the pending values so onAdWatched applies the hint; 3 clears them first, so
     * the video pays only adReward; 2 and the close value -1 cancel; 4 opens the subscription
     * screen.
     */
    private class ConfirmListener implements ButtonDialog.ButtonListener {

        @Override
        public void onButtonClick(int index) {
            if (index == 0) {
                if (optionsDialog.isChecked()) {
                    confirmHintUse = false;
                    profile.setDoNotConfirmHintUse(true);
                }
                applyHint(pendingHintCost);
                pendingHintCost = 0;
                pendingWinAmount = 0;
            }
            else if (index == 1) {
                // The extra placement is used when the video must pay more than adReward.
                showRewardedVideo(pendingWinAmount > appSettings.adReward ? "confirm_hint_extra" : "confirm_hint");
            }
            else if (index == 2 || index == -1) {
                pendingHintCost = 0;
                pendingWinAmount = 0;
            }
            else if (index == 3) {
                pendingHintCost = 0;
                pendingWinAmount = 0;
                showRewardedVideo("confirm_hint");
            }
            else if (index == 4) {
                pendingHintCost = 0;
                pendingWinAmount = 0;
                ManageSubscriptionScreen.show(BaseGameView.this);
            }
        }
    }

    /**
     * Any button claims: the special bonus, scaled with 104, is credited and the next offer held
     * back 86400000 ms, one day, stored in the profile.
     */
    private class BonusClaimListener implements ButtonDialog.ButtonListener {

        @Override
        public void onButtonClick(int index) {
            int value = TierTables.scaleHints(appSettings.specialBonus, 104);
            coinManager.add(value, true, "S_BONUS", null, true, null);
            bonusTime = System.currentTimeMillis() + 86400000L;
            profile.setEcId(bonusTime);
        }
    }

    /**
     * Either button credits the daily bonus, sets the next one 85800000 ms ahead, 23 hours 50
     * minutes, and counts the award in profile and logger; the timer is dropped so startTickTimer
     * builds a new one. Button 1, online with a video, also plays it for the doubled top-up.
     */
    private class DailyAwardListener implements ButtonDialog.ButtonListener {

        @Override
        public void onButtonClick(int index) {
            AppContext.NavigatorInstance.hideDialog(dailyDialog);
            int value = TierTables.scaleHints(appSettings.dailyBonus, 103);
            dailyTime = System.currentTimeMillis() + 85800000L;
            profile.setExId(dailyTime);
            final int totAw = profile.getNumDailyAwards() + 1;
            profile.setNumDailyAwards(totAw);
            Analytics.Instance.getLogger().setProperty("num_daily_awards", Integer.toString(totAw));
            dailyBonusTimer = null;
            coinManager.add(value, true, "P_BONUS", null, true, currentGame);

            if (index == 1 && Analytics.Instance.isOnline() && Analytics.Instance.getAds().hasRewardedVideo()) {
                rewardPending = true;
                showRewardedVideo("triple_free_daily_coins");
            }
        }
    }

    /**
     * Clears rewardPending, so a video reward after this pays the normal amount.
     */
    private class RewardTimeoutTask implements TimerTask {

        @Override
        public void onTimeout() {
            rewardPending = false;
        }

    }

    /**
     * Game over dialog buttons: -1 close, 0 next, 1 new game, 2 levels, 3 high scores, 4 options,
     * 5 subscribe.
     */
    private class MenuClickListener implements ButtonDialog.ButtonListener {

        @Override
        public void onButtonClick(int action) {
            // Only the first subscribe press clears swingMode, since menuOpened is never reset.
            if (action == 5 && !menuOpened) {
                menuOpened = true;
                swingMode = false;
            }
            // On the SWING platform with swingMode, the target screen goes to the ads layer and
            // handling stops unless the target is this view; elsewhere swingMode is simply
            // dropped.
            if (Analytics.Instance.getPlatform() == Platform.SWING) {
                if (swingMode) {
                    final PackChoice back = getScreen(action);
                    Analytics.Instance.getAds().setNextScreen(back);
                    if (back != BaseGameView.this) {
                        return;
                    }
                }
            }
            else {
                if (swingMode) {
                    swingMode = false;
                    Analytics.Instance.getAds().setNextScreen(null);
                }
            }
            final AppSettings app = AppConfig.getActiveApp();
            // In compact mode, closing the dialog opens the level view.
            if (action == -1 && app.compactMode) {
                AppContext.NavigatorInstance.show(levelView);
            }
            else if (action == 0) {
                resumeLevel();
            }
            else if (action == 1) {
                // With currency the pack source is switched off; without it an interstitial is
                // shown.
                if (appSettings.currencyEnabled) {
                    profile.setGameSourceBoolean(false);
                }
                else {
                    Analytics.Instance.getAds().showInterstitial(BaseGameView.this);
                }
                updateView(true, false);
                if (AppContext.NavigatorInstance.getCurrent() == BaseGameView.this) {
                    AppContext.NavigatorInstance.refreshScreen();
                }
            }
            else if (action == 2) {
                if (app.compactMode) {
                    onGameEnded();
                }
                else {
                    showLevelView(BaseGameView.this);
                }
            }
            else if (action == 3) {
                AppContext.NavigatorInstance.show(getHighScores(BaseGameView.this, currentGame.getLevel()));
            }
            else if (action == 4) {
                AppContext.NavigatorInstance.show(getOptionsScreen(BaseGameView.this));
            }
            else if (action == 5) {
                ManageSubscriptionScreen.show(app.compactMode ? levelView : BaseGameView.this);
            }
        }

        /**
         * Maps an action to its target screen; anything but 2, 3 and 4, including 5, maps to this
         * view.
         */
        private PackChoice getScreen(int action) {
            PackChoice back;
            if (action == 4) {
                back = getOptionsScreen(BaseGameView.this);
            }
            else if (action == 3) {
                back = getHighScores(BaseGameView.this, currentGame.getLevel());
            }
            else if (action == 2) {
                back = levelView;
            }
            else {
                back = BaseGameView.this;
            }
            return back;
        }

    }

}
