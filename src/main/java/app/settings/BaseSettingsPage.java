/*
 * Base for settings pages. It builds the shared rows (language flags, profile, and subscription or
 * packs) and keeps per-page flags in the default preference store, under keys that start with
 * keyPrefix. The subscription row is remembered so that setUiMode can relabel it later, so
 * addInterfaceRow must run first on the same page. oldStyle is static, so a setUiMode call on one
 * page changes the title that later addInterfaceRow calls pick on every page.
 */
package app.settings;

import app.ui.AppConfig;
import app.ui.LanguageManager;
import core.StringIds;

public abstract class BaseSettingsPage {

	/**
	 * Shared across pages and read by ReminderPrompt to build its keys; it is separate from the
	 * per-page keyPrefix.
	 */
	public static String prefix = "";
	protected String keyPrefix = "";

	private boolean premium;

	protected PreferenceStore preferences;

	private static boolean oldStyle;

	public BaseSettingsPage(String aPrefix) {
		// A null prefix becomes "", so the flag keys below are then used without a prefix.
		keyPrefix = (aPrefix == null) ? "" : aPrefix;
		// PreferenceManager's factory must already be set, since getDefaultStore asks it for the
		// store on first use.
		preferences = PreferenceManager.getInstance().getDefaultStore();
	}
	
	public static final String getPrefix() {
		return prefix;
	}

	public abstract SettingsPage createPage();

	public SettingsGroup createGroup() {
		SettingsGroup group = new SettingsGroup(0);

		group.addRow(LanguageManager.getInstance().buildLanguageFlags(this));

		return group;
	}
	
	public void addProfileRow(SettingsGroup container) {
		ProfileOpenRow row = new ProfileOpenRow();
		container.addRow(new SettingsValue(StringIds.PROFILE, "", row));
	}

	private SettingsValue uiModeItem;

	public void addInterfaceRow(SettingsGroup container) {

		int stringId = AppConfig.usePacks ? StringIds.PACKS_TITLE : oldStyle ? StringIds.SUBSCRIPTION_TITLE_OLD_STYLE : StringIds.SUBSCRIPTION_TITLE;

		ManageSubscriptionRow row = new ManageSubscriptionRow();
		container.addRow(uiModeItem = new SettingsValue(stringId, "", row));

	}
	
	public final String getKeyPrefix() {
		return keyPrefix;
	}

	public boolean hasOpenedMainMenu() {
		return preferences.getBoolean(keyPrefix + "has_opened_main_menu", false);
	}

	public boolean hasDefaultParamsSet() {
		return preferences.getBoolean(keyPrefix + "initialDefaultParamsSet", false);
	}

	public final boolean isPremium() {
		return premium;
	}

	public void setUiMode(boolean highlightReleaseNotes, boolean oldStyleUi) {
		oldStyle = oldStyleUi;
		int stringId = highlightReleaseNotes ? (oldStyleUi ? StringIds.SUBSCRIPTION_TITLE_OLD_STYLE : StringIds.SUBSCRIPTION_TITLE) : StringIds.PACKS_TITLE;
		uiModeItem.setDisplayId(stringId);
	}
	
	public void markDefaultParamsSet() {
		// Unlike markMainMenuOpened, no commit follows these writes.
		preferences.putBoolean(keyPrefix + "initialDefaultParamsSet", true);
		preferences.putBoolean(keyPrefix + "preferences.old_style_user_interface_migrated", true);
	}
	
	public void markMainMenuOpened() {
		preferences.putBoolean(keyPrefix + "has_opened_main_menu", true);
		preferences.commit();
	}
	
	public void setKeyPrefix(String aPrefix) {
		keyPrefix = aPrefix;
	}
	
	public final void setPremium(boolean premium) {
		this.premium = premium;
	}
	
}
