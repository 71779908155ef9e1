package a8;

import core.Analytics;
import core.StringIds;
import crossword.grid.PuzzleType;
import game.view.AppContext;
import game.view.PackChoice;
import options.GameLayout;
import options.GameVariant;
import widgets.PanelLayout;

/**
 * The program's preferences page: the puzzle type, with the categories of word puzzles or the
 * themes of number puzzles, beside the game's screen. Back returns to the screen it was opened from.
 */
public class PuzzlePreferencesPage extends PreferencesPage {
	private static final GameVariant VARIANT = new GameVariant(0);

	public PuzzlePreferencesPage(PackChoice back) {
		super(VARIANT, new GameLayout(VARIANT), true, PuzzleType.WORD_PUZZLE.ordinal());
		setBack(back);
		setTitle(StringIds.PREFERENCES);
		initPanel(PuzzleType.WORD_PUZZLE);
		// The page's picks and summary are the game's settings.
		panel.setKeyPrefix(AppContext.NavigatorInstance.getBaseSettingsPage().getKeyPrefix());
		GameScreen screen = new GameScreen(this, new PanelLayout(this, true), panel);
		addPreferences(screen, 0xFFEFF3F8, Analytics.Instance.getString(StringIds.PREFERENCES),
				Analytics.Instance.getString(StringIds.PREFERENCES_TEXT), panel.describeSettings(), PuzzleType.WORD_PUZZLE.ordinal());
	}
}
