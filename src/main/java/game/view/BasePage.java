package game.view;

import app.screens.PreferencesForm;
import app.settings.BaseSettingsPage;
import options.GameVariant;
import screens.GameScreen;
import widgets.PanelLayout;

/**
 * A page of preferences for a variant of the game: game screens each beside its form. Changes
 * between beginUpdate and endUpdate are laid out once, at the end.
 */
public abstract class BasePage extends LoadGameBase {
	protected GameVariant variant;
	private PanelLayout panel;
	private boolean updating;

	public BasePage(GameVariant variant, boolean showBackButton) {
		super("Preferences", null);
		this.variant = variant;
		setCloseable(showBackButton);
		reset();
	}

	// The settings the page's forms change.
	public abstract BaseSettingsPage getPanel();

	public void beginUpdate() {
		updating = true;
	}

	public void endUpdate() {
		updating = false;
		panel.arrange();
	}

	// Empties the page.
	public void reset() {
		setContent(panel = new PanelLayout(this, true));
	}

	public void addContent(GameScreen screen, PreferencesForm form) {
		PanelLayout row = new PanelLayout(panel, false);
		row.add(screen, (int) (100 * (1 - form.getWeight())), PanelLayout.WEIGHT);
		row.add(form, (int) (100 * form.getWeight()), PanelLayout.WEIGHT);
		panel.add(row, 100, PanelLayout.WEIGHT);
		if (!updating) {
			panel.arrange();
		}
	}
}
