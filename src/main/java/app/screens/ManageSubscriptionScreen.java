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

	// The screen, going back to the given one.
	public static ManageSubscriptionScreen get(PackChoice back) {
		if (instance == null) {
			instance = new ManageSubscriptionScreen();
		}
		instance.setBack(back);
		return instance;
	}

	public static void show(PackChoice back) {
		AppContext.NavigatorInstance.show(get(back));
	}
}
