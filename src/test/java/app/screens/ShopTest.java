package app.screens;

import static org.junit.Assert.*;

import a8.CrosswordGameView;
import a8.CrosswordProfile;
import app.game.CurrencyWallet;
import app.game.EventHub;
import app.game.GenreSupport;
import app.game.PackList;
import app.game.PackRecord;
import app.game.QuizPack;
import app.model.Item;
import app.puzzle.WordSearchSettings;
import app.settings.MemoryPreferences;
import app.settings.MultiChoiceSetting;
import app.settings.PreferenceManager;
import app.settings.SettingsValue;
import app.ui.AppConfig;
import core.Analytics;
import core.StringIds;
import crossword.grid.PuzzleType;
import game.storage.GameStorageManager;
import game.view.Navigator;
import game.view.PackChoice;
import graphics.InputEvent;
import host.HostCallbacks;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import javax.swing.SwingUtilities;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import util.CsvReader;
import util.DataSource;

/** The pack shop of the "packs" app as the crossword game view builds it, with the shipped packs. */
public class ShopTest {
	@ClassRule
	public static TemporaryFolder folder = new TemporaryFolder();

	static final Navigator nav = Navigator.instance;
	static CrosswordProfile profile;
	static View game;

	static class View extends CrosswordGameView {
		View() { super(ShopTest.profile); }
		void pressGameOver(int button) { gameOverDialog.press(button); }
	}

	interface Step { void run() throws Exception; }

	// As the desktop host does, on the window's thread, where the game's clock and the store's answers run.
	static void onEdt(Step step) throws Exception {
		Throwable[] failed = { null };
		SwingUtilities.invokeAndWait(() -> {
			try { step.run(); } catch (Throwable e) { failed[0] = e; }
		});
		if (failed[0] instanceof Error) throw (Error) failed[0];
		if (failed[0] != null) throw (Exception) failed[0];
	}

	@BeforeClass
	public static void setUp() throws Exception {
		System.setProperty("wordpuzzle.data", folder.getRoot().getPath());
		onEdt(() -> {
			Analytics.Instance = new Analytics();
			MemoryPreferences.defaultStore();
			AppConfig.setActiveApp(AppConfig.getSettings("packs"));
			profile = new CrosswordProfile(new WordSearchSettings("crossword.", PuzzleType.WORD_PUZZLE));
			profile.runPostInit();
			game = new View();
			game.setupViews(new HostCallbacks(new GameStorageManager()), 0);
			nav.setMainView(game);
			nav.setSize(480, 800);
			nav.goHome();
			if (nav.getOverlay() != null) nav.onBack(); // a new player's tutorial: quit it
		});
	}

	// Later tests start from the main app and an empty store.
	@AfterClass
	public static void tearDown() throws Exception {
		onEdt(() -> {
			AppConfig.setActiveApp(AppConfig.getMainApp());
			PreferenceManager.getInstance().getDefaultStore().clearAll();
		});
	}

	static void tap(int x, int y) {
		nav.handleInput(new InputEvent(InputEvent.DOWN, x, y, x, y));
		nav.handleInput(new InputEvent(InputEvent.UP, x, y, x, y));
	}

	static Item pack(String name) {
		for (Object o : PackList.getList("packs").getItems()) {
			if (((Item) o).getName().equals(name)) return (Item) o;
		}
		return null;
	}

	// At 480x800 the pack grid starts under the 40 px title bar, 675 px high: rows of 675 / 7 = 96.
	// The pages start there too, with rows of min((480 - 2 * 96) / 5, 60) = 57; a pack's games
	// are listed in rows of 48.
	static void tapPage(int slot) {
		tap(240, 40 + slot * 57 + 28);
	}

	// Plays the first game of the pack whose games are listed.
	static void playFirstGame(Item pack) {
		assertTrue(nav.getCurrent() instanceof LoadGameScreen);
		tap(240, 40 + 24);
		assertSame(game, nav.getCurrent());
		assertEquals(pack.getFileId(), game.getCurrentGame().getId());
	}

	@Test
	public void shopOpensFromTheMenuAndGameOver() throws Exception {
		onEdt(() -> {
			nav.goHome();
			tap(10, 790);
			tap(180, 60);
			assertSame(game.getLevelView(game), nav.getCurrent());
			nav.goHome();
			game.pressGameOver(2);
			assertSame(game.getLevelView(game), nav.getCurrent());
		});
	}

	@Test
	public void gridTapShowsThatTilesPagesAndItsMiddleOpensItsFirstPack() throws Exception {
		onEdt(() -> {
			game.showLevelView(game);
			PackChoice grid = nav.getCurrent();
			assertTrue(grid instanceof QuizScreen);
			tap(10, 40 + 96 + 48);
			assertEquals("Sport", nav.getCurrent().getTitle());
			nav.show(grid);
			tap(240, 40 + 96 + 48);
			playFirstGame(pack("Football"));
			// Mode 3 lists the tiles of tier 3: none.
			game.showLevelView(game);
			tap(300, 760);
			assertEquals(Analytics.Instance.getString(StringIds.MODE3), grid.getTitle());
			tap(10, 40 + 48);
			assertSame(grid, nav.getCurrent());
		});
	}

	@Test
	public void coinPackTakesItsPriceAfterConfirmAndOpensOthersStayLocked() throws Exception {
		onEdt(() -> {
			game.showLevelView(game);
			tap(300, 760);
			tap(60, 760);
			tap(10, 40 + 48);
			PackChoice pages = nav.getCurrent();
			assertEquals("Animals", pages.getTitle());
			CurrencyWallet wallet = CurrencyWallet.getInstance();
			wallet.setBalance(250);
			tapPage(2);
			nav.getTopDialog().press(0);
			assertEquals(50, wallet.getBalance());
			assertTrue(pack("Dogs").getCount() > 0);
			playFirstGame(pack("Dogs"));
			// The next start reads the pack list afresh and finds the pack bought.
			PackList.getList("packs").setItems(new ArrayList());
			new View().setupViews(new HostCallbacks(new GameStorageManager()), 0);
			assertTrue(pack("Dogs").getCount() > 0);

			// Birds is only sold by the store, which answers unpaid.
			nav.show(pages);
			tapPage(3);
			assertNull(nav.getTopDialog());
			assertSame(pages, nav.getCurrent());
			assertFalse(pack("Birds").isAvailable());
			assertEquals(0, pack("Birds").getCount());

			// The second row's first pack costs 200 coins too: with 50 the not-enough-coins dialog shows.
			tapPage(4);
			tapPage(2);
			assertNotNull(nav.getTopDialog());
			nav.getTopDialog().press(-1);
			assertEquals(50, wallet.getBalance());
			assertEquals(0, pack("Lions").getCount());
			assertSame(pages, nav.getCurrent());
		});
	}

	@Test
	public void newGameLoadsNoGameOfALockedPackAndDoesOnceItIsBought() throws Exception {
		onEdt(() -> {
			nav.goHome();
			for (int i = 0; i < 40; i++) {
				game.updateView(true, false);
				Item p = PackList.getList("packs").findItemById(game.getCurrentGame().getId());
				assertFalse(p.getName(), p.isLocked(AppConfig.currentLanguage, AppConfig.currentTier, -1, 0));
			}
			// Lions bought for its coins, as its page does.
			pack("Lions").setCount(1);
			boolean lions = false;
			for (int i = 0; i < 200 && !lions; i++) {
				game.updateView(true, false);
				lions = PackList.getList("packs").findItemById(game.getCurrentGame().getId()) == pack("Lions");
			}
			pack("Lions").setCount(0);
			assertTrue(lions);
		});
	}

	@Test
	public void genreSelectorKeepsTheGenresPicked() throws Exception {
		onEdt(() -> {
			nav.show(new PackChoice("Genres", null));
			SettingsValue genres = GenreSupport.getGenreSelector(false, StringIds.GENRE, profile);
			assertEquals(18, ((MultiChoiceSetting) genres.getSource()).getCount());
			genres.setValue(1);
			genres.setValue(6);
			boolean[] flags = profile.getSelectedGenres();
			for (int id = 1; id < flags.length; id++) {
				assertEquals("genre " + id, id == 1 || id == 3, flags[id]);
			}
			assertSame(genres, GenreSupport.getGenreSelector(false, 0, profile));
			assertEquals(GenreSupport.getGenreName(1) + "," + GenreSupport.getGenreName(3), genres.getValue());
		});
	}

	@Test
	public void quizPacksSortMarkedGenresFirstThenNewestAndFinishedLastAndNameByLanguage() throws Exception {
		String csv = "id\tgenres\tde\ten\tde\ten\n" + "3\t1\t5\t5\tKunst\tArt\n" + "7\t2\t5\t5\tFilm\tMovies\n"
				+ "5\t4\t4\t4\tHaus\tHouse\n" + "9\t3\t6\t6\tErde\tEarth\n" + "8\t5,2\t6\t6\tWort\tWords\n";
		PackList list = PackList.getList("QZ");
		list.parse(new CsvReader(new DataSource(new ByteArrayInputStream(csv.getBytes(StandardCharsets.UTF_8))), "UTF-8"), null,
				AppConfig.getActiveApp(), AppConfig.getActiveApp());
		((QuizPack) list.findItem(5)).findRecord("en", "en").completed = 4;
		QuizPack.unlockedPacks = new boolean[23];
		QuizPack.unlockedPacks[2] = true;
		list.sort("en");
		QuizPack.unlockedPacks = null;
		assertEquals("Words;Movies;Earth;Art;House;", names(list));
		String language = AppConfig.languageCode, fallback = AppConfig.fallbackLocale;
		AppConfig.languageCode = "fr";
		assertEquals("Words;Movies;Earth;Art;House;", names(list));
		AppConfig.fallbackLocale = "it";
		assertEquals("Wort;Film;Erde;Kunst;Haus;", names(list));
		assertEquals(30, ((QuizPack) list.findItem(5)).getPointsToEarn());
		AppConfig.languageCode = language;
		AppConfig.fallbackLocale = fallback;
	}

	// The themed packs' shop (QZ) as the game view of that app builds it, its packs downloaded from
	// the pack server stand-in's folder as a file-URL mirror. At 480x800 its filters are at y 70
	// (not bought x 96, in progress 150, completed 204), its packs in rows of 56 from y 104, and
	// the details' Buy at y 490 and Watch video at y 742.
	static View themes;

	static ShopScreen themeShop() {
		System.setProperty("wordpuzzle.packServer", new File("stubs/packserver").toURI().toString());
		if (themes == null) {
			AppConfig.setActiveApp(AppConfig.getSettings("QZ"));
			PackList.getList("QZ").setItems(new ArrayList());
			themes = new View();
			themes.setupViews(new HostCallbacks(new GameStorageManager()), 0);
		}
		nav.setMainView(themes);
		themes.showLevelView(themes);
		return (ShopScreen) nav.getCurrent();
	}

	// Back to the packs app of the other tests, with no shop of the themed packs to reload.
	static void leaveThemes() {
		System.clearProperty("wordpuzzle.packServer");
		if (nav.getOverlay() != null) nav.onBack();
		EventHub.getInstance().register(null);
		AppConfig.setActiveApp(AppConfig.getSettings("packs"));
		nav.setMainView(game);
		nav.goHome();
	}

	static Item themePack(int id) {
		return PackList.getList("QZ").findItem(id);
	}

	@Test
	public void boughtThemePackIsDownloadedAndItsFirstGamePlaysAndFiltersChooseByState() throws Exception {
		onEdt(() -> {
			ShopScreen shop = themeShop();
			tap(96, 70);
			assertEquals(6, shop.shopBar.getRowCount());
			// World capitals, the oldest, is listed last.
			tap(240, 104 + 5 * 56 + 28);
			tap(160, 490);
		});
		File game = new File(folder.getRoot(), "Games/QZ/1/0000001.hgf");
		for (int i = 0; i < 100 && !game.exists(); i++) Thread.sleep(50);
		onEdt(() -> {
			assertSame(themes, nav.getCurrent());
			assertEquals(1, themes.getCurrentGame().getId());
			assertTrue(themePack(1).isAvailable());
			if (nav.getOverlay() != null) nav.onBack();

			ShopScreen shop = themeShop();
			tap(96, 70);
			assertEquals(5, shop.shopBar.getRowCount());
			tap(150, 70);
			assertEquals(1, shop.shopBar.getRowCount());
			tap(204, 70);
			assertEquals(0, shop.shopBar.getRowCount());
			PackRecord record = ((QuizPack) themePack(1)).getRecord(0);
			record.completed = record.questionCount;
			shop.reloadPacks();
			assertEquals(1, shop.shopBar.getRowCount());
			record.completed = 0;
			leaveThemes();
		});
	}

	@Test
	public void themeShopDetailsVideoPaysCoinsAndBackLeavesTheShop() throws Exception {
		onEdt(() -> {
			ShopScreen shop = themeShop();
			tap(96, 70);
			tap(240, 104 + 28);
			CurrencyWallet wallet = CurrencyWallet.getInstance();
			int before = wallet.getBalance();
			tap(160, 742);
			nav.getTopDialog().press(0);
			assertEquals(before + AppConfig.getSettings("QZ").adReward, wallet.getBalance());
			assertSame(shop, nav.getCurrent());
			nav.onBack();
			assertSame(themes, nav.getCurrent());
			leaveThemes();
		});
	}

	static String names(PackList list) {
		String names = "";
		for (Object o : list.getItems()) names += ((QuizPack) o).getName() + ";";
		return names;
	}
}
