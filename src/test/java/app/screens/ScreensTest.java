/*
 * Drives the Navigator singleton at 480x800 with synthetic taps and back presses. The tests close
 * an options dialog from its button, show a settings page, and step through the load-game screen's
 * back handling. Each test starts with a fresh Analytics instance and the home view shown.
 */
package app.screens;

import static org.junit.Assert.*;

import app.settings.SettingsGroup;
import app.settings.SettingsPage;
import app.settings.SettingsValue;
import app.settings.ToggleSetting;
import core.Analytics;
import game.view.LoadGameBase;
import game.view.Navigator;
import game.view.PackChoice;
import graphics.Canvas;
import graphics.InputEvent;
import java.awt.image.BufferedImage;
import org.junit.Before;
import org.junit.Test;

public class ScreensTest {
	private final Navigator nav = Navigator.instance;
	private final PackChoice home = new PackChoice("Home", null);

	@Before
	public void setUp() {
		Analytics.Instance = new Analytics();
		nav.setMainView(home);
		nav.setSize(480, 800);
		nav.goHome();
	}

	private void tap(int x, int y) {
		// A press and a release at the same point.
		nav.handleInput(new InputEvent(InputEvent.DOWN, x, y, x, y));
		nav.handleInput(new InputEvent(InputEvent.UP, x, y, x, y));
	}

	@Test
	public void optionsDialogButtonClosesItAndClearsItsFlag() throws Exception {
		OptionsDialog dialog = new OptionsDialog(home);
		nav.showDialog(dialog);
		nav.draw(new Canvas(new BufferedImage(480, 800, BufferedImage.TYPE_INT_ARGB).createGraphics(), 480, 800));
		assertTrue(dialog.isShowAgain());
		// Taps down the middle of the screen until one lands on the dialog's only button.
		for (int y = 0; y < 800 && nav.getTopDialog() == dialog; y += 4) {
			// The 4 px steps stop as soon as the dialog is no longer on top, so no further taps
			// reach the view beneath.
			tap(240, y);
		}
		assertNull(nav.getTopDialog());
		assertFalse(dialog.isShowAgain());
	}

	@Test
	public void aSettingsPageOfOneUntitledRowOpens() {
		SettingsGroup group = new SettingsGroup(0);
		group.addRow(new SettingsValue(0, "t.toggle", new ToggleSetting()));
		SettingsPage page = new SettingsPage() {};
		page.addGroup(group);
		LoadGameBase screen = new LoadGameBase("Settings", home);
		screen.setContent(new SettingsListView(screen, page));
		nav.show(screen);
		assertSame(screen, nav.getCurrent());
	}

	@Test
	public void loadGamePrimaryActionStepsOutOfEditThenSelectionThenBack() {
		LoadGameScreen screen = new LoadGameScreen(home);
		LoadGameList list = new LoadGameList(screen) {
			public int getRowCount() { return 1; }
			public int rowHeight(int row) { return 40; }
			public void drawRow(Canvas canvas, int row, int top) {}
			public void onRowClick(int row, int x, int y) {}
		};
		screen.setContent(list);
		nav.show(screen);
		list.setMode(LoadGameList.EDIT);
		list.select(0);
		// The first back leaves edit mode but keeps the selection, the second clears the selection
		// while the screen stays, and the third returns home.
		nav.onBack();
		assertFalse(list.isInEditMode());
		assertTrue(list.hasSelection());
		nav.onBack();
		assertFalse(list.hasSelection());
		assertSame(screen, nav.getCurrent());
		nav.onBack();
		assertSame(home, nav.getCurrent());
	}
}
