package a8;

import app.controls.ClickListener;
import app.controls.ClickSource;
import app.game.AppCallbacks;
import app.game.GameProgress;
import app.game.Origin;
import app.game.ProgressItem;
import app.game.ScoreEntry;
import app.locale.Language;
import app.model.Item;
import app.puzzle.PuzzleScreen;
import app.puzzle.SavedPuzzle;
import app.puzzle.WordSearchSettings;
import app.screens.SettingsListView;
import app.settings.PacketBuffer;
import app.ui.AppConfig;
import core.Analytics;
import core.StringIds;
import crossword.grid.PuzzleGrid;
import game.RewardEntry;
import game.view.BaseGameView;
import game.view.LoadGameBase;
import game.view.PackChoice;
import util.random.RandomDefaults;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The crossword game's view: its games are puzzles of the store's packs. The board screen shows
 * the current one, with tabs to check the placed words and to buy a hint.
 */
public class CrosswordGameView extends BaseGameView {
	private final WordSearchSettings settings;
	private GameScreen board;
	private CrosswordTutorial tutorial;
	// Set while the navigator shows the view, which goes on with the current game.
	private boolean showing;

	public CrosswordGameView(CrosswordProfile profile) {
		super(AppConfig.getActiveApp().gameName, profile, false);
		settings = profile.getSettings();
	}

	@Override
	public void setupViews(AppCallbacks gameStore, int padding) {
		super.setupViews(gameStore, padding);
		gameScreen = board = new GameScreen(this, getContentPane(), settings);
		board.setFont(profile.getSelectedFont());
		board.setClockVisible(!clockHidden);
		addTabButton(StringIds.CHECK);
		addTabButton(StringIds.HINT);
	}

	public WordSearchSettings getThemeSettings() {
		return settings;
	}

	private PuzzleScreen getPuzzle() {
		return currentGame instanceof CrosswordGame ? ((CrosswordGame) currentGame).getPuzzle() : null;
	}

	@Override
	public void buildMenu(ArrayList items, ArrayList icons, ArrayList actions) {
		super.buildMenu(items, icons, actions);
		items.add(StringIds.CHECK);
		icons.add("game/check.png");
		actions.add(new ClickListener() {
			@Override
			public void onClick(ClickSource source) {
				checkWords();
			}
		});
		items.add(StringIds.HINT);
		icons.add("game/hint.png");
		actions.add(new ClickListener() {
			@Override
			public void onClick(ClickSource source) {
				askHint();
			}
		});
		items.add(StringIds.PREVIOUS_SAVED);
		icons.add("game/previous_saved.png");
		actions.add(new ClickListener() {
			@Override
			public void onClick(ClickSource source) {
				playPrevious();
			}
		});
		items.add(StringIds.NEXT_SAVED);
		icons.add("game/next_saved.png");
		actions.add(new ClickListener() {
			@Override
			public void onClick(ClickSource source) {
				playNext();
			}
		});
		items.add(StringIds.BONUS);
		icons.add("game/bonus.png");
		actions.add(new ClickListener() {
			@Override
			public void onClick(ClickSource source) {
				showBonusOffer();
			}
		});
	}

	// Marks the placed words right or wrong; right ones pay their coins.
	public void checkWords() {
		PuzzleScreen puzzle = getPuzzle();
		if (puzzle != null && puzzle.getGrid() != null && !puzzle.isLocked()) {
			puzzle.checkAnswers(false, false);
			currentGame.setActive(true);
		}
	}

	/**
	 * A hint costs the puzzle's step price in coins: with too few the not-enough-coins dialog
	 * offers the shop and a video, else the price is confirmed first unless the player chose not
	 * to be asked.
	 */
	public void askHint() {
		PuzzleScreen puzzle = getPuzzle();
		if (puzzle == null || puzzle.getGrid() == null || puzzle.isLocked()) {
			return;
		}
		int cost = puzzle.getMaxSteps();
		if (!checkCurrency(cost, true, true)) {
			return;
		}
		if (confirmHintUse) {
			showHintDialog(0, 0, cost, 1, cost, 0, 0, 0);
		} else {
			applyHint(cost);
		}
	}

	// Pays for a hint, which reveals a letter.
	@Override
	protected void applyHint(int cost) {
		PuzzleScreen puzzle = getPuzzle();
		if (puzzle == null || puzzle.getGrid() == null) {
			return;
		}
		currentGame.showHint(cost, "hint");
		currentGame.incrementCount();
		puzzle.tryAutoFill();
		currentGame.setActive(true);
	}

	@Override
	public Origin createGameParams() {
		return new SavedPuzzle(settings.currentGridGameType());
	}

	@Override
	public ProgressItem createGame(Origin game) {
		return new CrosswordGame(profile, (SavedPuzzle) game, settings, board.getController());
	}

	@Override
	protected boolean matchesParams(Origin inner, Origin outer) {
		return ((SavedPuzzle) inner).getDifficulty() == ((SavedPuzzle) outer).getDifficulty();
	}

	/**
	 * Reads the puzzle's grid from the game data (sized by its parameters) and its play state, when
	 * there is one, and makes it the game's; its parameters become the current game's.
	 */
	@Override
	protected boolean loadGameInto(ProgressItem g, int gameId, PacketBuffer gameData, PacketBuffer stateData, Origin params, Language language, boolean delLog) {
		CrosswordGame game = (CrosswordGame) g;
		SavedPuzzle puzzle = (SavedPuzzle) params;
		PuzzleGrid grid = new PuzzleGrid(settings, language, puzzle.getWidth(), puzzle.getHeight(), puzzle.getType(), true, true);
		grid.readGame(gameData);
		if (stateData != null && !(grid.readUpdate(stateData) && game.getPuzzle().restoreState(stateData))) {
			return false;
		}
		game.getPuzzle().setBoard(grid);
		settings.saveCurrentGame(params, game);
		return true;
	}

	/**
	 * Shown by the navigator the view goes on with its game (the saved one when it has none); any
	 * other full update is asked for by a new game.
	 */
	@Override
	public void updateView(boolean full, boolean updateCriticalStats) {
		if (!full || showing && currentGame != null) {
			return;
		}
		if (currentGame == null && profile.getGameId() != 0) {
			loadLevelFlow(false, false);
		}
		if (!showing || getPuzzle() == null || getPuzzle().getGrid() == null) {
			newGame();
		}
	}

	/**
	 * A new game is a puzzle of the packs the player may play, at random, other than the current one
	 * and those saved in play when there are others; the store forgets how far it was played, so it
	 * starts afresh.
	 */
	private void newGame() {
		ArrayList<int[]> fresh = new ArrayList<int[]>(), others = new ArrayList<int[]>();
		for (Object o : currentSet.getItems()) {
			Item pack = (Item) o;
			for (int i = 0; pack.isAvailable() && !pack.isLocked(AppConfig.currentLanguage, AppConfig.currentTier, -1, 0) && i < pack.getGameCount(); i++) {
				int id = pack.getFirstIndex() + i;
				if (currentGame == null || currentGame.getId() != id) {
					(savedGameMap.containsKey(id) ? others : fresh).add(new int[] { id, pack.getFirstIndex() });
				}
			}
		}
		ArrayList<int[]> games = fresh.isEmpty() ? others : fresh;
		if (games.isEmpty()) {
			return;
		}
		int[] game = games.get(Math.floorMod(RandomDefaults.DEFAULT.nextInt(), games.size()));
		profile.setGameId(0);
		gameStore.deleteGame(appSettings.code, currentSet.getCode(), null, game[0]);
		removeSavedGame(game[0]);
		gameStore.loadGame(appSettings.code, currentSet.getCode(), null, game[0], game[1], 0);
	}

	/**
	 * A new player, who has no game yet nor any saved and has never ended or quit the tutorial, is
	 * shown it over the first puzzle. That is the tutorial's game, not the player's: it pays
	 * nothing, has no clock and is not the profile's current game.
	 */
	@Override
	public void open(PackChoice back) {
		boolean firstStart = profile.getGameId() == 0 && savedGames.isEmpty() && getOverlay() == null && profile.getTutorialRefusals() == 0;
		showing = true;
		super.open(back);
		showing = false;
		if (firstStart && currentGame != null) {
			currentGame.setReadOnly(true);
			cancelTimer();
			profile.setGameId(0);
			tutorial = CrosswordTutorial.start(board);
		}
	}

	/**
	 * Back while the tutorial runs quits it as its Quit does. Once it has ended or been quit it is
	 * not shown again, and the player plays a game of their own from its start.
	 */
	@Override
	public void onLeave(boolean toTitle) {
		if (tutorial != null && tutorial.isStarted()) {
			tutorial.quit();
			return;
		}
		if (tutorial != null) {
			tutorial = null;
			profile.incrementTutorialRefusals();
		}
		super.onLeave(toTitle);
		if (currentGame == null) {
			updateView(true, false);
		}
	}

	// The game's clock ticks from the moment it is the current game.
	@Override
	public void setCurrentGame(ProgressItem game) {
		super.setCurrentGame(game);
		scheduleClockTick();
	}

	// The clock stops while another screen is shown.
	@Override
	public void onPause() {
		super.onPause();
		cancelTimer();
	}

	// A finished game is no longer the profile's current one, so the next starts afresh.
	@Override
	protected void finishCurrentGame() {
		super.finishCurrentGame();
		profile.setGameId(0);
	}

	/**
	 * A game of a pack listed without its data (saved during this run) is asked from the store, which
	 * reads it from its pack with its play state: the current game's play is written first, so that
	 * the current game, tapped in the list, comes back as it stands.
	 */
	@Override
	public void loadSavedGame(ScoreEntry game) {
		if (game.basicData == null && game.levelNumber != 0 && game.levelIndex >= 0) {
			saveGame(true);
			gameStore.loadGame(appSettings.code, game.packCode, null, game.gameId, game.levelNumber, 0);
		} else {
			super.loadSavedGame(game);
		}
	}

	@Override
	protected boolean applyBonus(RewardEntry e, ProgressItem g) {
		return false;
	}

	// The game's title, which the recover-storage screen's home panel shows.
	@Override
	public String getTitle() {
		return title;
	}

	@Override
	protected PackChoice getOptionsScreen(BaseGameView back) {
		LoadGameBase screen = new LoadGameBase("Options", back);
		screen.setTitle(StringIds.OPTIONS);
		SettingsListView list = new SettingsListView(screen, settings);
		list.setListener(screen);
		screen.setContent(list);
		return screen;
	}

	@Override
	public void onGameStart() {
		Analytics.Instance.getLogger().logEvent("game_start");
	}

	@Override
	public void onLevelStart() {
		Analytics.Instance.getLogger().logEvent("level_start");
	}

	// The order the packs are listed in is the one they have.
	@Override
	public int[] computeOrder(ArrayList items, int[] existing) {
		return existing;
	}

	// The crossword game has no pack images or choice questions.
	@Override
	public void showPackImages(String imagePath, HashMap packs) {
	}

	@Override
	public void showChoices(String question, GameProgress[] choices) {
	}
}
