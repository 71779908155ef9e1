package app.screens;

import app.components.TextPanel;
import core.StringIds;
import game.view.AppContext;
import game.view.LoadGameBase;
import game.view.PackChoice;

// The in-app screen about the player's subscription and packs; back returns where it was opened.
public class ManageSubscriptionScreen extends LoadGameBase {
	private static ManageSubscriptionScreen instance;

	private ManageSubscriptionScreen() {
		super("ManageSubscription", null);
		setTitle(StringIds.PACKS_TITLE);
		TextPanel text = new TextPanel(this);
		text.setTitle(StringIds.SUBSCRIPTION_TITLE);
		text.setText(text(StringIds.PACKS_SUMMARY));
		setContent(text);
	}

	public static void show(PackChoice back) {
		if (instance == null) {
			instance = new ManageSubscriptionScreen();
		}
		instance.setBack(back);
		AppContext.NavigatorInstance.show(instance);
	}
}
