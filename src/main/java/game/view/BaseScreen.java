package game.view;

import app.controls.ClickListener;
import app.controls.ClickSource;
import app.controls.DataList;
import app.controls.TabButton;
import app.settings.PersistentSettings;
import app.ui.AppConfig;
import app.ui.AppSettings;
import app.widgets.TabRow;
import core.Analytics;
import core.StringIds;
import graphics.InputEvent;
import java.util.ArrayList;
import screens.GameScreen;
import widgets.PanelLayout;

/**
 * A game view: the content pane the game's screen goes in, over a bar of tab buttons. The tabs
 * run actions of the view's menu, which buildMenu fills and the menu tab opens.
 */
public abstract class BaseScreen extends PackChoice {
	protected AppSettings appSettings;
	protected GameScreen gameScreen;
	private PanelLayout root;
	private PanelLayout contentPane;
	private PanelLayout tabBar;
	private ArrayList items = new ArrayList();
	private ArrayList icons = new ArrayList();
	private ArrayList actions = new ArrayList();
	private TabRow menu;

	public BaseScreen(String title, PersistentSettings profile) {
		super(title, null);
		setTitle(title);
		appSettings = AppConfig.getActiveApp();
	}

	public void setupLayout(int padding, boolean showTabs) {
		root = new PanelLayout(this, true);
		root.setPadding(padding);
		contentPane = new PanelLayout(root, true);
		root.add(contentPane, 100, PanelLayout.WEIGHT);
		tabBar = new PanelLayout(root, false);
		if (showTabs) {
			root.add(tabBar, Analytics.Instance.getSettings().scale(56), PanelLayout.FIXED);
		}
		setContent(root);
	}

	public PanelLayout getContentPane() {
		return contentPane;
	}

	// Builds the menu from buildMenu and puts its tab first in the bar.
	public void initMenu() {
		items.clear();
		icons.clear();
		actions.clear();
		buildMenu(items, icons, actions);
		int[] labels = new int[items.size()];
		for (int i = 0; i < labels.length; i++) {
			labels[i] = (Integer) items.get(i);
		}
		menu = new TabRow(this, labels, (String[]) icons.toArray(new String[0]), (ClickListener[]) actions.toArray(new ClickListener[0]));
		tabBar.add(new TabButton(tabBar, StringIds.MENU, "base/menu3D.png", new ClickListener() {
			@Override
			public void onClick(ClickSource source) {
				AppContext.NavigatorInstance.showMenu(menu);
			}
		}), 1, 1);
	}

	// Adds the view's menu items: a text id, an icon path and a ClickListener each. Every game
	// view's menu opens its level view (the shop), when it has one.
	public void buildMenu(ArrayList items, ArrayList icons, ArrayList actions) {
		items.add(StringIds.LEVELS);
		icons.add("game/levels.png");
		actions.add(new ClickListener() {
			@Override
			public void onClick(ClickSource source) {
				PackChoice levels = getLevelView(BaseScreen.this);
				if (levels != null) {
					AppContext.NavigatorInstance.show(levels);
				}
			}
		});
	}

	// The view's level view, going back to the given screen: none here.
	public ShopIcons getLevelView(PackChoice back) {
		return null;
	}

	// A tab for the menu item with this label (an inactive tab if the menu has none).
	public TabButton addTabButton(int label) {
		int i = items.indexOf(label);
		TabButton tab = new TabButton(tabBar, label, i < 0 ? null : (String) icons.get(i), i < 0 ? null : (ClickListener) actions.get(i));
		tab.setAutoSize(false);
		tabBar.add(tab, 1, PanelLayout.WEIGHT);
		return tab;
	}

	public DataList getOverlay() {
		return AppContext.NavigatorInstance.getOverlay();
	}

	protected boolean hasOverlay() {
		return getOverlay() != null;
	}

	// A level the player would lose by leaving.
	protected boolean hasUnfinishedLevel() {
		return false;
	}

	// Leaves the overlay shown over the view (toTitle: it ran to its end).
	public void onLeave(boolean toTitle) {
		AppContext.NavigatorInstance.hideOverlay();
	}

	@Override
	protected void onBack() {
		if (hasOverlay()) {
			onLeave(false);
		} else if (!hasUnfinishedLevel()) {
			super.onBack();
		}
	}

	@Override
	public void onResume() {
		onShow();
	}

	public void onShow() {
	}

	@Override
	public void onInputEvent(InputEvent event) {
		onInput(event);
	}

	public void onInput(InputEvent event) {
		super.onInputEvent(event);
	}
}
