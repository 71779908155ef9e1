/*
 * A shop screen: a top bar (optional back button, coin toggle, three filter buttons, title label,
 * list-mode button and 3D menu button), a divider, and a ShopBar listing packs. onResume builds
 * the view once through initView, then reloads packs and registers with the wallet. A filter or
 * list-mode change updates both the ShopBar flags and the button styles. showItemDetails fills the
 * left info panel and remembers the item, which the Buy slot later passes to buyPack. buyPack
 * spends currency and marks the pack owned. openPack downloads the pack if needed before loading
 * its first game.
 */
package app.screens;

import core.Analytics;
import core.Colors;
import core.Settings;
import core.StringIds;
import app.controls.ClickListener;
import app.controls.ClickSource;
import app.controls.DataList;
import app.controls.Divider;
import app.controls.FilterType;
import app.controls.ImageButton;
import app.controls.TabButton;
import app.controls.TextLabel;
import app.controls.ToggleButton;
import app.game.CurrencyWallet;
import app.game.EventHub;
import app.game.GenreSupport;
import app.game.PackItemCallback;
import app.game.PurchaseManager;
import app.game.QuizPack;
import app.game.TierTables;
import graphics.Align;
import app.graphics.Key;
import widgets.PanelLayout;
import app.model.Item;
import app.settings.PersistentSettings;
import app.ui.AppConfig;
import app.ui.AppSettings;
import app.widgets.InfoPanel;
import app.widgets.TabRow;
import game.view.AppContext;
import game.view.BaseGameView;
import game.view.ShopIcons;

public class ShopScreen extends MenuScreen implements ToggleButton.ToggleListener, ClickListener {
	private AppSettings appSettings;
	private PersistentSettings profile;
	private TabButton supporterButton;
	private EventHub eventRegistry;
	private ImageButton listModeButton;
	private int tileSize;
	private int tileWidth;
	private int buttonWidth;
	private boolean initialized;
	private boolean packMenuOpened;
	private boolean listMode;
	private ImageButton unpurchasedFilter;
	private ImageButton workingFilter;
	private ImageButton completedFilter;
	private PanelLayout mainPanel;
	private PanelLayout filterPanel;
	private ImageButton menuButton3D;
	private ImageButton backButton;
	private TextLabel messageLabel;
	private Item shownItem;

	public ShopScreen(BaseGameView game, PersistentSettings settings, String key) {
		super(game, key);
		appSettings = AppConfig.getSettings(key);
		profile = settings;
		bindSettings(settings);
	}

	/**
	 * Tile size in unscaled units: 90 on large tablets, 70 on small tablets and 60 on anything
	 * else.
	 */
	private int getTileSize() {
		Settings.DeviceClass deviceClass = Analytics.Instance.getSettings().deviceClass;
		return deviceClass == Settings.DeviceClass.LARGE_TABLET ? 90
				: deviceClass == Settings.DeviceClass.SMALL_TABLET ? 70 : 60;
	}

	/**
	 * List mode sets layout flags 2, and the grid sets 3.
	 */
	private void updateLayout() {
		if (listMode) {
			shopBar.setLayoutFlags(2);
		} else {
			shopBar.setLayoutFlags(3);
		}

	}

	/**
	 * Filter flags are 4 for working, 2 for unpurchased and 8 for completed, the same values
	 * initView reads back from the profile. The chosen button gets the inset accent style and the
	 * other two get the flat style. Any other source changes nothing.
	 */
	private void selectFilter(ClickSource source) {
		if (source == workingFilter) {
			shopBar.setFilterFlags(4);
			workingFilter.setLayout(tileWidth, buttonWidth, Colors.accent, Colors.primary);
			unpurchasedFilter.setLayout(tileWidth + buttonWidth, 0, Colors.primary, null);
			completedFilter.setLayout(tileWidth + buttonWidth, 0, Colors.primary, null);
		} else if (source == unpurchasedFilter) {
			shopBar.setFilterFlags(2);
			workingFilter.setLayout(tileWidth + buttonWidth, 0, Colors.primary, null);
			unpurchasedFilter.setLayout(tileWidth, buttonWidth, Colors.accent, Colors.primary);
			completedFilter.setLayout(tileWidth + buttonWidth, 0, Colors.primary, null);
		} else if (source == completedFilter) {
			shopBar.setFilterFlags(8);
			workingFilter.setLayout(tileWidth + buttonWidth, 0, Colors.primary, null);
			unpurchasedFilter.setLayout(tileWidth + buttonWidth, 0, Colors.primary, null);
			completedFilter.setLayout(tileWidth, buttonWidth, Colors.accent, Colors.primary);
		}

	}

	public void initView(final int mode, boolean disableHavos, boolean showBack) {
		// Left-panel slot 1 is Buy, and left slot 4 and right slot 2 are the video slots; onClick
		// dispatches on exactly these indices. Buy stays inactive until showItemDetails enables
		// it.
		infoGrid.setColumns(3);
		InfoPanel info = infoGrid.left();
		InfoPanel infoRight = infoGrid.right();
		info.setClickListener(this);
		infoRight.setClickListener(this);
		info.setActive(0, false);
		info.setValue(1, StringIds.BUY);
		info.setActive(2, false);
		info.setValue(4, StringIds.WATCH_VIDEO);
		info.setImage("shop/video_ad.png");
		infoRight.setValue(2, StringIds.WATCH_VIDEO);
		infoGrid.finish();
		rootPanel = new PanelLayout(this, true);
		mainPanel = new PanelLayout(this, false);
		mainPanel.setStyle(Colors.primary);
		// labels, icons and listeners are parallel arrays of eight entries. Tab 3 opens the genre
		// dialog, tab 4 the game list, tab 5 is kept as shopTab, tab 6 is the Havos tab and tab 7
		// the supporter tab.
		int[] labels = new int[] { 
				StringIds.SETTINGS,
				StringIds.EMPTY, StringIds.EMPTY, StringIds.GENRE, StringIds.LOAD_GAME, StringIds.PROFILE, StringIds.EMPTY, StringIds.SUPPORTER };
		String[] icons = new String[] { 
				"base/settings.png", 
				"flag/GB.png", "flag/GB.png", "genre/theme.png", "game/load_game.png", "shop/user.png", "base/havos.png", "supporter/handshake.png" };
		ClickListener[] listeners = new ClickListener[] { 
				new ShopIcons.SettingsListener(), 
				new ShopIcons.LanguageListener(), new ShopIcons.SecondLanguageListener(), new ShopScreen.OpenDialogListener(), new ShopScreen.ExitListener(), new ShopIcons.ProfileListener(), new ShopIcons.HavosListener(),
				new ShopIcons.SupporterListener() };
		tabRow = new TabRow(this, labels, icons, listeners);
		menuButton3D = new ImageButton(this, "base/menu3D.png");
		shopTab = tabRow.getTabs()[5];
		TabButton havosTab = tabRow.getTabs()[6];
		if (disableHavos) {
			havosTab.setEnabled(false);
		} else {
			havosTab.setLabel("Havos");
		}

		supporterButton = tabRow.getTabs()[7];
		supporterButton.setEnabled(AppConfig.supporterEnabled);
		tabRow.addChild(menuButton3D, 0, 3);
		tabRow.setAlign(Align.BOTTOM);
		menuButton3D.setClickListener(new ClickListener() {
			@Override
			public void onClick(ClickSource source) {
				hideMenu();
				AppContext.NavigatorInstance.showMenu(tabRow);
				// The flag is written only on the first open. packMenuOpened starts from
				// profile.isEmpty() at the end of initView.
				if (!packMenuOpened) {
					packMenuOpened = true;
					profile.markPackMenuOpened();
					Analytics.Instance.getPrefs().setFlag("has_opened_pack_menu");
				}

			}
		});
		coinButton = new ToggleButton(this, "shop/coin.png");
		coinButton.setToggleListener(this);
		Settings settings = Analytics.Instance.getSettings();
		tileWidth = settings.scaled(2);
		buttonWidth = settings.scaled(2);
		unpurchasedFilter = new ImageButton(this, "shop/filter_unpurchased.png", this);
		unpurchasedFilter.setStyle(FilterType.unpurchased);
		unpurchasedFilter.setLayout(tileWidth + buttonWidth, 0, Colors.primary, null);
		workingFilter = new ImageButton(this, "shop/filter_working.png", this);
		workingFilter.setStyle(FilterType.working);
		workingFilter.setLayout(tileWidth, buttonWidth, Colors.accent, Colors.primary);
		completedFilter = new ImageButton(this, "shop/filter_completed.png", this);
		completedFilter.setStyle(FilterType.completed);
		// Working starts in the selected style; the stored filter is applied further down through
		// onClick.
		completedFilter.setLayout(tileWidth + buttonWidth, 0, Colors.primary, null);
		// The stored zoom view is tracked as the shop opens.
		listMode = profile.isPackZoomView();
		profile.trackZoomView(listMode);
		listModeButton = new ImageButton(this, "shop/list_mode.png", this);
		listModeButton.setStyle(Colors.primary);
		// The button's initial style follows the stored zoom view.
		listModeButton.setLayout(tileWidth, buttonWidth, listMode ? Colors.accent : Colors.primary, listMode ? Colors.primary : null);
		int padding = settings.scaled(6);
		tileSize = getTileSize();
		// Example: a tile size of 60 gives 54 for each small button and 162 for the filter panel.
		int halfTile = tileSize - 6;
		int margin = settings.scaled(3);
		// With a back button the label starts empty. Without one it shows the centred SHOP title
		// in the accent color.
		if (showBack) {
			messageLabel = new TextLabel(this, "");
			messageLabel.setStyle(null);
		} else {
			messageLabel = new TextLabel(this, StringIds.SHOP);
			messageLabel.setAlign(Align.CENTER);
			messageLabel.setTextColor(Colors.accent);
			messageLabel.setMaxLines(true);
			messageLabel.setValue(0);
			messageLabel.setStyle(null);
			messageLabel.setLayout(true);
		}

		coinButton.setActive(true);
		mainPanel.setSpacing(padding);
		mainPanel.setPadding(padding);
		mainPanel.setMargin(margin);
		filterPanel = new PanelLayout(this, false);
		filterPanel.add(unpurchasedFilter, 33, PanelLayout.WEIGHT);
		filterPanel.add(workingFilter, 33, PanelLayout.WEIGHT);
		filterPanel.add(completedFilter, 33, PanelLayout.WEIGHT);
		filterPanel.setStyle(Colors.primary);
		if (showBack) {
			backButton = new ImageButton(mainPanel, "base/back.png");
			backButton.setClickListener(new ClickListener() {
				@Override
				public void onClick(ClickSource source) {
					AppContext.NavigatorInstance.show(previousScreen);
				}
			});
			mainPanel.add(backButton, halfTile, PanelLayout.FIXED);
		}

		mainPanel.add(coinButton, halfTile, PanelLayout.FIXED);
		mainPanel.add(filterPanel, halfTile * 3, PanelLayout.FIXED);
		mainPanel.add(messageLabel, 100, PanelLayout.WEIGHT);
		mainPanel.add(listModeButton, halfTile, PanelLayout.FIXED);
		mainPanel.add(menuButton3D, tileSize, PanelLayout.FIXED);
		// shopBar must exist before updateLayout and the onClick below, because both write flags
		// to it.
		shopBar = new ShopBar(this, this, mode);
		updateLayout();
		shopBar.setGameParams(profile);
		shopBar.setPacks(profile.getSelectedGenres(), false);
		shopBar.setStyle(Colors.listBackground);
		int initialFilter = profile.getPackViewFilter();
		// A stored value of 2 selects unpurchased, 8 selects completed, and any other value
		// selects working. Going through onClick also refreshes the screen.
		onClick(initialFilter == 2 ? unpurchasedFilter : (initialFilter == 8 ? completedFilter : workingFilter));
		rootPanel.add(mainPanel, tileSize, PanelLayout.FIXED);
		DataList divider = new Divider(this);
		divider.setStyle(Colors.accent);
		rootPanel.add(divider, 2, PanelLayout.FIXED);
		rootPanel.add(shopBar, 100, PanelLayout.WEIGHT);
		rootPanel.setStyle(Colors.primary);
		eventRegistry = EventHub.getInstance();
		eventRegistry.register(this);
		PurchaseManager.getInstance().addPurchaseListener(this);
		// Seeded from the profile so the menu click handler records the first open only once per
		// profile.
		packMenuOpened = profile.hasOpenedPackMenu();
		this.initialized = true;
	}

	/**
	 * Persists the mode in the profile, restyles the button and reapplies the ShopBar layout
	 * flags.
	 */
	public void setListMode(boolean enabled) {
		listMode = enabled;
		listModeButton.setActive(enabled);
		profile.setPackZoomView(enabled);
		if (enabled) {
			listModeButton.setLayout(tileWidth, buttonWidth, Colors.accent, Colors.primary);
		} else {
			listModeButton.setLayout(tileWidth + buttonWidth, 0, Colors.primary, null);
		}

		updateLayout();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// This removes the wallet listener that every onResume adds; onPause does nothing.
		CurrencyWallet.getInstance().removeListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		AppConfig.setActiveApp(appSettings);
		// The active app and lastFilter are set before initView, which runs only on the first
		// resume, with mode 1, Havos enabled and no back button.
		FilterType.lastFilter = AppConfig.defaults.getFlag();
		if (!initialized) {
			initView(1, false, false);
		}

		infoGrid.finish();
		// A profile that is not ready gets the empty state instead of a pack reload.
		if (profile.isReady()) {
			reloadPacks();
		} else {
			shopBar.showEmptyState();
			AppContext.NavigatorInstance.refreshScreen();
		}

		syncViews();
		supporterButton.setEnabled(AppConfig.supporterEnabled);
		CurrencyWallet.getInstance().addListener(this);
		shopBar.onResume();
	}

	@Override
	public void onClick(ClickSource source) {
		// listMode is flipped here, and setListMode stores the same flipped value, so the stored
		// flag, the button and shopBar stay in step.
		if (source == listModeButton) {
			listMode = !listMode;
			shopBar.toggleLayout();
			setListMode(listMode);
		} else if (infoGrid.left().indexOf(source) == 1) {
			buyPack(shownItem);
		} else if (infoGrid.left().indexOf(source) == 4 || infoGrid.right().indexOf(source) == 2) {
			// Left slot 4 and right slot 2 both start the rewarded video with the "shop"
			// placement.
			game.showRewardedVideo("shop");
		} else {
			selectFilter(source);
		}
		// The refresh runs after every branch, including sources that match nothing.
		AppContext.NavigatorInstance.refreshScreen();
	}

	/**
	 * Spends the price and marks the pack bought, as ParchmentPackView's coin path does, unless it
	 * is bought already; then opens it.
	 */
	private void buyPack(Item pack) {
		// A count of 0 means the pack is not owned. The checksums are saved after the count
		// changes, and the ShopBar is reloaded so it shows the purchase.
		if (pack.getCount() == 0) {
			CurrencyWallet.getInstance().spend(pack.getPrice(), true, "PACK", null, false);
			pack.setCount(1);
			game.getProfile().saveSpecialChecksums();
			reloadPacks();
		}
		openPack(pack);
	}

	/**
	 * Plays the pack's first game. A pack not on disk is downloaded first; a failed download shows
	 * its message and the shop stays.
	 */
	private void openPack(final Item pack) {
		if (pack.isAvailable()) {
			playFirstGame(pack);
			return;
		}
		// Progress arrives through onIndex; only at 100 is the pack synced and its first game
		// loaded. onName carries a message to display.
		game.getSaver().recordAnswerWithCallback(appSettings.code, pack.getCode(), null, pack.getId(), new PackItemCallback() {
			@Override
			public void onIndex(int percent) {
				if (percent == 100) {
					game.getSaver().syncPack(appSettings.code, pack.getCode());
					playFirstGame(pack);
				}
			}

			@Override
			public void onName(String message) {
				AppContext.NavigatorInstance.showMessage(message);
			}
		});
	}

	private void playFirstGame(Item pack) {
		// getFirstIndex is passed for both index arguments, then the game view is shown.
		game.getSaver().loadGame(appSettings.code, pack.getCode(), null, pack.getFirstIndex(), pack.getFirstIndex(), 0);
		AppContext.NavigatorInstance.show(game);
	}

	@Override
	public void onLayout(int width, int height) {
		Settings settings = Analytics.Instance.getSettings();
		// The completed filter's selected state records which width class the last layout used.
		// The filter panel is resized only when that class changes: 3 tiles when wide and 2 when
		// narrow. Example: a tile size of 60 gives 162 or 108.
		boolean wasWide = completedFilter.isSelected();
		int threshold = settings.scaled(400);
		boolean wide = width >= threshold;
		if (wasWide != wide) {
			completedFilter.setChecked(wide);
			int tile = tileSize - 6;
			if (wide) {
				mainPanel.replace(filterPanel, tile * 3, PanelLayout.FIXED);
			} else {
				mainPanel.replace(filterPanel, tile * 2, PanelLayout.FIXED);
			}

		}

		// The title is shown when a back button exists or the width reaches scaled(350). The label
		// content is switched only when that state changes.
		boolean titleShown = (backButton != null) || (messageLabel.getCount() > 0);
		boolean showTitle = (backButton != null) || (width >= settings.scaled(350));
		if (titleShown != showTitle) {
			if (showTitle) {
				messageLabel.setContent(StringIds.SHOP);
			} else {
				messageLabel.setContent(0);
			}
		}

		menuButton3D.setIcon("base/menu3D.png");
		super.onLayout(width, height);
	}

	@Override
	public void onPause() {
	}

	@Override
	public void onToggle(ToggleButton button) {
		// Only the coin button reacts, by letting the wallet select a pack for this screen.
		if (button == coinButton) {
			CurrencyWallet.getInstance().selectPack(this);
		}

	}

	@Override
	public void showItemDetails(Item item) {
		shownItem = item;
		InfoPanel info = infoGrid.left();
		// Buy is enabled only when the price fits the balance. Example: price 50 and balance 80
		// enable it with the text "(-50 …)".
		if (item.getPrice() <= CurrencyWallet.getInstance().getBalance()) {
			info.setText(1, Analytics.Instance.getString(StringIds.BUY) + " (-" + item.getPrice() + " "
					+ Analytics.Instance.getString(StringIds.CURRENCY) + ")");
			info.setActive(1, true);
		} else {
			info.setActive(1, false);
		}

		// The in-app offer shows the price minus the highest ad reward. Example: price 100 and max
		// reward 30 show -70.
		if (Analytics.Instance.getApp().isIapAvailable()) {
			info.setText(3, Analytics.Instance.getString(StringIds.BUY) + " + (|IM| -"
					+ (item.getPrice() - game.getMaxAdReward()) + " " + Analytics.Instance.getString(StringIds.CURRENCY) + ")");
			info.setActive(3, true);
		} else {
			info.setActive(3, false);
		}

		// The item must be a QuizPack. The summary uses the record for the current language and
		// language code, with genres joined by ", ".
		QuizPack pack = (QuizPack) item;
		String language = AppConfig.currentLanguage;
		String languageCode = AppConfig.languageCode;
		StringBuffer summary = (new StringBuffer()).append("<B><UL>" + pack.findRecord(language, languageCode).name
				+ "</UL></B>\n");
		StringBuffer genreNames = new StringBuffer();
		int[] genres = pack.getImageIds();
		for (int i = 0; i < genres.length; ++i) {
			if (i != 0) {
				genreNames.append(", ");
			}

			genreNames.append(GenreSupport.getGenreName(genres[i]));
		}

		summary.append("<B>" + Analytics.Instance.getString(StringIds.GENRE) + ":</B> " + genreNames.toString() + "\n").append("<B> # "
				+ Analytics.Instance.getString(StringIds.QUESTION_COUNT) + ":</B> " + pack.findRecord(language, languageCode).questionCount + "\n");
		int rawHints = pack.getPointsToEarn();
		// The reward shown is the pack's points after scaleHints with 101.
		int hints = TierTables.scaleHints(rawHints, 101);
		summary.append("<B>" + Analytics.Instance.getString(StringIds.REWARD) + ":</B> " + hints + " " + Analytics.Instance.getString(StringIds.CURRENCY));
		info.setSummary(summary.toString());
	}

	@Override
	public boolean onKey(Key key) {
		// Back returns to the previous screen only when a back button was built; otherwise the
		// app's handler decides. Every other key is left unhandled.
		if (key == Key.BACK) {
			if (backButton != null) {
				AppContext.NavigatorInstance.show(previousScreen);
				return true;
			} else {
				return Analytics.Instance.getApp().handleBack();
			}

		} else {
			return false;
		}
	}

	@Override
	public void reloadPacks() {
		// Reloads use true, while the first load in initView passes false.
		shopBar.setPacks(profile.getSelectedGenres(), true);
	}

	/**
	 * Opens the game list with this screen as the one to come back to.
	 */
	public class ExitListener implements ClickListener {
		@Override
		public void onClick(ClickSource source) {
			game.showGameList(false, null, ShopScreen.this);
		}
	}

	/**
	 * Opens the genre selector over the profile's genres, with this screen as the owner.
	 */
	public class OpenDialogListener implements ClickListener {
		@Override
		public void onClick(ClickSource source) {
			GenreDialog.showSelector(GenreSupport.getGenreSelector(false, StringIds.GENRE, profile), ShopScreen.this);
		}
	}

}
