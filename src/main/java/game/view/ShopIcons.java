package game.view;

import app.controls.ClickListener;
import app.controls.ClickSource;
import app.screens.ChoiceListView;
import app.screens.ManageSubscriptionScreen;
import app.screens.RecoverStorageScreen;
import app.screens.SettingsListView;
import app.screens.SupporterThanksItem;
import app.settings.SettingsValue;
import app.ui.LanguageManager;
import core.StringIds;

/**
 * A screen reached from the shop's icon menu (settings, languages, profile, supporter...), which
 * goes back to the screen it was opened from.
 */
public class ShopIcons extends PackChoice {
	public ShopIcons(String name, PackChoice back) {
		super(name, back);
	}

	// The shop menu's tabs; each opens its screen over the current one.

	public static class SettingsListener implements ClickListener {
		@Override
		public void onClick(ClickSource source) {
			LoadGameBase screen = new LoadGameBase("Settings", AppContext.NavigatorInstance.getCurrent());
			screen.setTitle(StringIds.SETTINGS);
			SettingsListView list = new SettingsListView(screen);
			list.setListener(screen);
			screen.setContent(list);
			AppContext.NavigatorInstance.show(screen);
		}
	}

	public static class LanguageListener implements ClickListener {
		@Override
		public void onClick(ClickSource source) {
			showChoices(LanguageManager.getInstance().buildLanguageFlags(AppContext.NavigatorInstance.getBaseSettingsPage()));
		}
	}

	public static class SecondLanguageListener implements ClickListener {
		@Override
		public void onClick(ClickSource source) {
			showChoices(LanguageManager.getInstance().buildCountryFlags(AppContext.NavigatorInstance.getBaseSettingsPage()));
		}
	}

	public static class ProfileListener implements ClickListener {
		@Override
		public void onClick(ClickSource source) {
			RecoverStorageScreen.showRecovery(AppContext.NavigatorInstance.getCurrent());
		}
	}

	// Havos: nothing in the game says what this tab opens, so it opens nothing.
	public static class HavosListener implements ClickListener {
		@Override
		public void onClick(ClickSource source) {
		}
	}

	// The supporter's thanks over the current screen; a tap on it goes on to the subscription screen.
	public static class SupporterListener implements ClickListener {
		@Override
		public void onClick(ClickSource source) {
			PackChoice current = AppContext.NavigatorInstance.getCurrent();
			AppContext.NavigatorInstance.showMenu(new SupporterThanksItem(current, ManageSubscriptionScreen.get(current)));
		}
	}

	// A setting's choices on a screen; a choice goes back to the screen it was opened from.
	private static void showChoices(SettingsValue value) {
		PackChoice back = AppContext.NavigatorInstance.getCurrent();
		LoadGameBase screen = new LoadGameBase("SettingsList", back);
		screen.setTitle(value.getDisplayId());
		ChoiceListView list = new ChoiceListView(screen);
		list.bindValue(value);
		list.setListener(back);
		screen.setContent(list);
		AppContext.NavigatorInstance.show(screen);
	}
}
