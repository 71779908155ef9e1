/*
 * Action row whose tap opens the storage recovery screen for the main game view's level view; its
 * summary is always empty.
 */
package app.settings;

import app.screens.RecoverStorageScreen;
import game.view.AppContext;

public class ProfileOpenRow extends ActionRow {

    @Override
    public void onClick() {
        RecoverStorageScreen.showRecovery(AppContext.NavigatorInstance.getMainGameView().getLevelView());
    }

    @Override
    public String getSummary() {
        return "";
    }
}
