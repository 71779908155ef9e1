package app.screens;

import app.controls.DataList;
import app.controls.TextLabel;
import app.game.ScoreEntry;
import app.settings.ChoiceFilter;
import app.ui.AppConfig;
import game.storage.GameStorageManager;
import java.util.ArrayList;

/**
 * The section of the recover-storage screen that lists the games of the app put in the archive
 * (BaseGameView archives an unstarted game it leaves), which can be recovered; active while
 * there are any.
 */
public class RecoverableGames implements ChoiceFilter {
	private final GameStorageManager storage;

	public RecoverableGames(GameStorageManager storage) {
		this.storage = storage;
	}

	private ArrayList games() {
		ArrayList games = storage.listGameFiles(AppConfig.getActiveApp().code, null, null, true);
		return games == null ? new ArrayList() : games;
	}

	@Override
	public boolean isActive() {
		return !games().isEmpty();
	}

	// A label of the archived games' ids, read again each time the screen lays it out.
	@Override
	public DataList applyFilter(DataList original) {
		return new TextLabel(original) {
			@Override
			public void onLayout(int width, int height) {
				String text = "";
				for (Object game : games()) {
					text += (text.length() > 0 ? "\n" : "") + "#" + ((ScoreEntry) game).gameId;
				}
				setText(text);
				super.onLayout(width, height);
			}
		};
	}
}
