/*
 * A saved-game screen that treats its bound list as a LoadGameList and sends cancel and the
 * primary action to it. bindData must run before either action, since loadGameList stays null
 * until then. The primary action first leaves edit or delete mode; otherwise it clears a
 * selection, and only with nothing selected does it return to the previous screen.
 */
package app.screens;

import app.controls.DataList;
import app.ui.AppConfig;
import game.view.AppContext;
import game.view.LoadGameBase;
import game.view.PackChoice;

public class LoadGameScreen extends LoadGameBase {
	LoadGameList loadGameList;

	public LoadGameScreen(PackChoice previousScreen) {
		// The image path is passed only when the active app's id is 33; every other app gets null.
		super("LoadGame", previousScreen, AppConfig.getActiveApp().id == 33 ? "game/game_info.png" : null);
	}

	@Override
	protected void onCancel() {
		loadGameList.cancel();
	}

	@Override
	public void bindData(DataList list) {
		super.bindData(list);
		loadGameList = (LoadGameList) list;
	}

	public void setShown(boolean shown) {
		setVisible(shown);
	}

	@Override
	protected void onPrimaryAction() {
		if (!loadGameList.isInEditMode() && !loadGameList.isInDeleteMode()) {
			if (loadGameList.hasSelection()) {
				loadGameList.clearSelection();
			} else if (previousScreen != null) {
				AppContext.NavigatorInstance.show(previousScreen);
			}

		} else {
			loadGameList.leaveMode();
		}
	}
}
