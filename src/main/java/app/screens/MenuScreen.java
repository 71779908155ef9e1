package app.screens;

import app.controls.DataList;
import app.game.CurrencyWallet;
import app.game.PurchaseManager;
import app.controls.TabButton;
import app.controls.ToggleButton;
import app.graphics.Key;
import app.model.Item;
import app.settings.PersistentSettings;
import app.widgets.InfoPanel;
import app.widgets.TabRow;
import core.Colors;
import game.view.AppContext;
import game.view.BaseGameView;
import game.view.ShopIcons;
import widgets.PanelLayout;

/**
 * A screen of the game view with a menu of tabs, a bar of items and, for the item chosen in the
 * bar, a grid of details shown over it. The subclass builds rootPanel; syncViews shows it.
 */
public abstract class MenuScreen extends ShopIcons implements CurrencyWallet.BalanceListener, PurchaseManager.OwnedProductsListener {
	protected BaseGameView game;
	protected PersistentSettings settings;
	protected InfoGrid infoGrid = new InfoGrid(this);
	protected PanelLayout rootPanel;
	protected ShopBar shopBar;
	protected TabButton shopTab;
	protected TabRow tabRow;
	protected ToggleButton coinButton;

	public MenuScreen(BaseGameView game, String key) {
		super(key, game);
		this.game = game;
	}

	public void bindSettings(PersistentSettings settings) {
		this.settings = settings;
	}

	// Shows the views the subclass built.
	public void syncViews() {
		setContent(rootPanel);
	}

	public void hideMenu() {
		AppContext.NavigatorInstance.hideMenu();
	}

	// Fills infoGrid with the item's details; the shop bar shows it.
	public abstract void showItemDetails(Item item);

	public abstract void reloadPacks();

	// The balance shows in the bar and the details.
	@Override
	public void onBalanceChanged(int change, boolean active) {
		AppContext.NavigatorInstance.refreshScreen();
	}

	@Override
	public void onOwnedProductsChanged() {
		reloadPacks();
	}

	public boolean onKey(Key key) {
		if (key == Key.BACK) {
			super.onBack();
			return true;
		}
		return false;
	}

	@Override
	protected void onBack() {
		onKey(Key.BACK);
	}

	// Two info panels side by side, on an opaque background over the screen: the left takes
	// columns - 1 parts of the width, the right one.
	public static class InfoGrid extends PanelLayout {
		private InfoPanel left, right;

		public InfoGrid(DataList parent) {
			super(parent, false);
			setStyle(Colors.background);
			left = new InfoPanel(this);
			right = new InfoPanel(this);
			add(left, 1, 1);
			add(right, 1, 1);
		}

		public void setColumns(int columns) {
			replace(left, columns - 1, 1);
		}

		public InfoPanel left() {
			return left;
		}

		public InfoPanel right() {
			return right;
		}

		// Lays the panels out once they are filled.
		public void finish() {
			arrange();
		}
	}
}
