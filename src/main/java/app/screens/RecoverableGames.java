package app.screens;

import app.controls.DataList;
import app.game.PackList;
import app.game.ScoreEntry;
import app.lists.BaseListView;
import app.model.Item;
import app.settings.ChoiceFilter;
import app.ui.AppConfig;
import core.Colors;
import game.storage.GameStorageManager;
import game.view.BaseGameView;
import graphics.Canvas;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import util.GameDirectory;

/**
 * The section of the recover-storage screen that lists the games of the app put in the archive
 * (BaseGameView archives an unstarted game it leaves), which can be recovered; active while
 * there are any. A pack game keeps only its state, so the archived states are the games.
 */
public class RecoverableGames implements ChoiceFilter {
	private final GameStorageManager storage;

	public RecoverableGames(GameStorageManager storage) {
		this.storage = storage;
	}

	// The ids of the archived games, from their state files' names.
	private ArrayList<Integer> games() {
		ArrayList<Integer> games = new ArrayList<Integer>();
		String[] names = new File(new GameDirectory("GameStates").getBase(), AppConfig.getActiveApp().code + "/Archive").list();
		for (String name : names == null ? new String[0] : names) {
			if (name.endsWith(".hgs")) {
				games.add(Integer.parseInt(name.substring(0, name.indexOf('.'))));
			}
		}
		return games;
	}

	@Override
	public boolean isActive() {
		return !games().isEmpty();
	}

	// The archived games, read again each time the screen lays them out; a tap recovers one.
	@Override
	public DataList applyFilter(DataList original) {
		return new BaseListView(original) {
			private ArrayList<Integer> games = new ArrayList<Integer>();

			@Override
			public int getRowCount() {
				return games.size();
			}

			@Override
			public void onLayout(int width, int height) {
				games = games();
				super.onLayout(width, height);
			}

			@Override
			public void drawRow(Canvas canvas, int row, int top) {
				drawRowText(canvas, row, top, "#" + games.get(row), Colors.foreground);
			}

			// The game's files go back out of the archive and the game into the load-game list.
			@Override
			public void onRowClick(int row, int x, int y) {
				String code = AppConfig.getActiveApp().code;
				int id = games.remove(row);
				storage.restoreGameFiles(code, code, null, id);
				Item pack = PackList.getList(code).findItemById(id);
				BaseGameView.insertSavedGames(new ArrayList(Arrays.asList(new ScoreEntry(id, pack.getFirstIndex(), code, id - pack.getFirstIndex()))));
				recalculateRows();
			}
		};
	}
}
