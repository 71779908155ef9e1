package app.screens;

import static org.junit.Assert.*;

import app.game.CurrencyWallet;
import app.game.GameProgress;
import app.game.GenreSupport;
import app.game.Origin;
import app.game.PackList;
import app.game.ProgressItem;
import app.game.QuizPack;
import app.locale.Language;
import app.model.Item;
import app.settings.MemoryPreferences;
import app.settings.MultiChoiceSetting;
import app.settings.PacketBuffer;
import app.settings.PersistentSettings;
import app.settings.SettingsPage;
import app.settings.SettingsValue;
import app.ui.AppConfig;
import core.Analytics;
import core.StringIds;
import game.RewardEntry;
import game.storage.GameStorageManager;
import game.view.BaseGameView;
import game.view.Navigator;
import game.view.PackChoice;
import graphics.InputEvent;
import host.HostCallbacks;
import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import util.CsvReader;
import util.DataSource;

/** The pack shop of the "packs" app as BaseGameView builds it, with the shipped pack list. */
public class ShopTest {
	@ClassRule
	public static TemporaryFolder folder = new TemporaryFolder();

	static final Navigator nav = Navigator.instance;
	static final ArrayList<Integer> opened = new ArrayList<Integer>();
	static Profile profile;
	static View game;

	static class Profile extends PersistentSettings {
		Profile() { super(""); }
		public void refreshData() { }
		public void refreshCache() { }
		public void runPostInit() { }
		public Origin createSession() { return new Origin() { }; }
		public Origin createSessionFor(boolean z) { return createSession(); }
		public SettingsPage createPage() { return null; }
	}

	static class View extends BaseGameView {
		View() { super("Game", ShopTest.profile, false); }
		protected boolean matchesParams(Origin inner, Origin outer) { return true; }
		public Origin createGameParams() { return new Origin() { }; }
		protected void applyHint(int cost) { }
		protected boolean applyBonus(RewardEntry e, ProgressItem g) { return false; }
		protected boolean loadGameInto(ProgressItem g, int id, PacketBuffer a, PacketBuffer b, Origin p, Language l, boolean d) { return false; }
		public void updateView(boolean full, boolean critical) { }
		public ProgressItem createGame(Origin game) { return null; }
		protected PackChoice getOptionsScreen(BaseGameView back) { return back; }
		public void onGameStart() { }
		public void onLevelStart() { }
		public int[] computeOrder(ArrayList items, int[] existing) { return existing; }
		public void showPackImages(String path, HashMap packs) { }
		public void showChoices(String question, GameProgress[] choices) { }
		void pressGameOver(int button) { gameOverDialog.press(button); }
	}

	@BeforeClass
	public static void setUp() {
		System.setProperty("wordpuzzle.data", folder.getRoot().getPath());
		Analytics.Instance = new Analytics();
		MemoryPreferences.defaultStore();
		profile = new Profile();
		AppConfig.setActiveApp(AppConfig.getSettings("packs"));
		game = new View();
		// The store records which pack's games are asked for: that is a pack opening.
		game.setupViews(new HostCallbacks(new GameStorageManager()) {
			public void loadLevelScores(String gameCode, String packCode, String path, int packId) {
				opened.add(packId);
			}
		}, 0);
		nav.setMainView(game);
		nav.setSize(480, 800);
		nav.goHome();
	}

	@AfterClass
	public static void tearDown() {
		AppConfig.setActiveApp(AppConfig.getMainApp());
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
	// The pages start there too, with rows of min((480 - 2 * 96) / 5, 60) = 57.
	static void tapPage(int slot) {
		tap(240, 40 + slot * 57 + 28);
	}

	@Test
	public void shopOpensFromTheMenuAndGameOver() {
		nav.goHome();
		tap(10, 790);
		tap(180, 60);
		assertSame(game.getLevelView(game), nav.getCurrent());
		nav.goHome();
		game.pressGameOver(2);
		assertSame(game.getLevelView(game), nav.getCurrent());
	}

	@Test
	public void gridTapShowsThatTilesPagesAndItsMiddleOpensItsFirstPack() {
		game.showLevelView(game);
		PackChoice grid = nav.getCurrent();
		assertTrue(grid instanceof QuizScreen);
		tap(10, 40 + 96 + 48);
		assertEquals("Sport", nav.getCurrent().getTitle());
		nav.show(grid);
		tap(240, 40 + 48);
		assertEquals(Integer.valueOf(pack("Cats").getFileId()), opened.get(opened.size() - 1));
		// Mode 3 lists the tiles of tier 3: none.
		tap(300, 760);
		assertEquals(Analytics.Instance.getString(StringIds.MODE3), grid.getTitle());
		tap(10, 40 + 48);
		assertSame(grid, nav.getCurrent());
	}

	@Test
	public void coinPackTakesItsPriceAfterConfirmAndOpensOthersStayLocked() {
		game.showLevelView(game);
		tap(10, 40 + 48);
		assertEquals("Animals", nav.getCurrent().getTitle());
		CurrencyWallet wallet = CurrencyWallet.getInstance();
		wallet.setBalance(250);
		opened.clear();
		tapPage(2);
		nav.getTopDialog().press(0);
		assertEquals(50, wallet.getBalance());
		assertTrue(pack("Dogs").getCount() > 0);
		assertEquals(Integer.valueOf(pack("Dogs").getFileId()), opened.get(0));

		// Birds is only sold by the store, which answers unpaid.
		tapPage(3);
		assertNull(nav.getTopDialog());
		assertFalse(pack("Birds").isAvailable());
		assertEquals(0, pack("Birds").getCount());

		// The second row's first pack costs 200 coins too: with 50 the not-enough-coins dialog shows.
		tapPage(4);
		tapPage(2);
		assertNotNull(nav.getTopDialog());
		nav.getTopDialog().press(-1);
		assertEquals(50, wallet.getBalance());
		assertEquals(0, pack("Lions").getCount());
		assertEquals(1, opened.size());
	}

	@Test
	public void genreSelectorKeepsTheGenresPicked() {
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
		AppConfig.languageCode = language;
		AppConfig.fallbackLocale = fallback;
	}

	static String names(PackList list) {
		String names = "";
		for (Object o : list.getItems()) names += ((QuizPack) o).getName() + ";";
		return names;
	}
}
