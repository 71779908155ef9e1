package app.screens;

import app.settings.SettingsValue;
import core.StringIds;
import game.view.AppContext;
import game.view.LoadGameBase;
import game.view.PackChoice;

// The genre picker the shop opens: the genres to tick, on a screen that goes back to the shop.
public class GenreDialog {
	public static void showSelector(SettingsValue selector, PackChoice back) {
		LoadGameBase screen = new LoadGameBase("Genres", back);
		screen.setTitle(StringIds.GENRE);
		ChoiceListView list = new ChoiceListView(screen);
		list.bindValue(selector);
		screen.setContent(list);
		AppContext.NavigatorInstance.show(screen);
	}
}
