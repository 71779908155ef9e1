package screens;

import app.game.AppCallbacks;
import app.game.ProgressItem;
import app.game.ScoreEntry;
import app.screens.LoadGameList;
import app.screens.LoadGameScreen;
import app.settings.PacketBuffer;
import app.ui.AppConfig;
import core.Colors;
import game.storage.GameStorageManager;
import game.view.AppContext;
import game.view.BaseGameView;
import graphics.Canvas;
import graphics.InputEvent;
import java.util.ArrayList;

/**
 * The saved games (or, in record mode, a page of score records). A tap loads a game; a long press
 * marks it for deleting, and a tap on the marked game deletes it.
 */
public class GameListScreen extends LoadGameList {
	private AppCallbacks store;
	private BaseGameView view;
	private ArrayList entries = new ArrayList();
	private ProgressItem current;
	private boolean recordMode;
	// The list is a pack's games (a page), read without their last part.
	private boolean page;

	private GameListScreen(LoadGameScreen screen) {
		super(screen);
	}

	public static GameListScreen create(LoadGameScreen screen, AppCallbacks store, BaseGameView view) {
		GameListScreen list = new GameListScreen(screen);
		list.bind(store, view, screen);
		return list;
	}

	public void attach(LoadGameScreen screen) {
		parent = screen;
		setListener(screen);
	}

	public void bind(AppCallbacks store, BaseGameView view, LoadGameScreen screen) {
		this.store = store;
		this.view = view;
		setListener(screen);
	}

	public void setRecordMode(boolean recordMode) {
		this.recordMode = recordMode;
		cancel();
	}

	public void showGames(ArrayList entries, ProgressItem current) {
		page = false;
		this.entries = entries;
		this.current = current;
		cancel();
		recalculateRows();
		notifyDataChanged();
	}

	// A null page (it failed to load) leaves the list as it is.
	public void showPage(ArrayList page, ProgressItem current) {
		if (page != null) {
			showGames(page, current);
			this.page = true;
		}
	}

	@Override
	public int getRowCount() {
		return entries.size();
	}

	@Override
	public void drawRow(Canvas canvas, int row, int top) {
		ScoreEntry entry = (ScoreEntry) entries.get(row);
		int h = rowHeight(row);
		if (row == selection) {
			fill(canvas, left, top, width, h, isInDeleteMode() ? Colors.invalid : Colors.accent);
		}
		drawRowText(canvas, row, top, entry.packCode + "   " + entry.levelIndex, current != null && current.getId() == entry.gameId ? Colors.accent : Colors.foreground);
		fill(canvas, left, top + h - 1, width, 1, Colors.secondaryText);
	}

	@Override
	public void onInputEvent(InputEvent event) {
		int row = rowAt(event.getY());
		if (event.isLongPress() && !recordMode && row >= 0) {
			setMode(DELETE);
			select(row);
		}
		super.onInputEvent(event);
	}

	@Override
	public void onRowClick(int row, int x, int y) {
		if (recordMode) {
			return;
		}
		ScoreEntry entry = (ScoreEntry) entries.get(row);
		if (!isInDeleteMode()) {
			select(row);
			if (page) {
				// The store reads the whole game from its pack and hands it to the view. One not in play
				// (no state, or a finished one) starts afresh, as a new game does: its state is deleted
				// first, and it takes nothing of the profile's current game.
				String code = AppConfig.getActiveApp().code;
				if (entry.stateData == null || GameStorageManager.isStateFinished(new PacketBuffer(entry.stateData[0].bytes), entry.gameId)) {
					view.getProfile().setGameId(0);
					store.deleteGame(code, code, null, entry.gameId);
				}
				store.loadGame(code, code, null, entry.gameId, entry.levelNumber, 0);
			} else {
				view.loadSavedGame(entry);
			}
			AppContext.NavigatorInstance.show(view);
		} else if (selection != row) {
			select(row);
		} else {
			String code = AppConfig.getActiveApp().code;
			store.deleteGame(code, code, null, entry.gameId);
			BaseGameView.removeSavedGame(entry.gameId);
			entries.remove(entry); // by the entry: the list may be the saved games removeSavedGame took it from
			cancel();
			recalculateRows();
			notifyDataChanged();
		}
	}
}
