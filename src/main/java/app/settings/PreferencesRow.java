package app.settings;

import a8.PuzzlePreferencesPage;
import game.view.AppContext;

/** The row that opens the game's preferences page, which goes back to the screen it was opened from. */
public class PreferencesRow extends ActionRow {

    @Override
    public void onClick() {
        AppContext.NavigatorInstance.show(new PuzzlePreferencesPage(AppContext.NavigatorInstance.getCurrent()));
    }

    @Override
    public String getSummary() {
        return "";
    }
}
