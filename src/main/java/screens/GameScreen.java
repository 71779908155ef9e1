package screens;

import app.game.ProgressItem;
import game.view.BaseScreen;
import game.view.AppContext;
import game.view.PackChoice;
import graphics.Color;
import options.GameLayout;
import options.GameVariant;
import view.Host;
import widgets.PanelLayout;

/**
 * The game's area in a game view's content pane: the game puts its board and parts in it. It keeps
 * the font the game's text is drawn in, whether the clock shows and the id of the game shown.
 */
public class GameScreen extends PanelLayout implements Host {
	private String font;
	private boolean clockVisible = true;
	private int gameId;

	public GameScreen(PackChoice view, PanelLayout pane) {
		super(view, true);
		pane.add(this, 100, WEIGHT);
	}

	public void setFont(String font) {
		this.font = font;
	}

	public String getFont() {
		return font;
	}

	public void setClockVisible(boolean visible) {
		clockVisible = visible;
	}

	public boolean isClockVisible() {
		return clockVisible;
	}

	public int getGameId() {
		return gameId;
	}

	public void setGame(ProgressItem game) {
		gameId = game == null ? 0 : game.getId();
	}

	// Hands the screen over from one game to the other.
	public void replaceGame(int oldId, int newId) {
		if (gameId == oldId) {
			gameId = newId;
		}
	}

	// Sets the screen up for a variant of the game in a layout, for puzzles of a type (a PuzzleType's
	// ordinal); of these the screen itself takes only its background colour, back.
	public void setup(GameVariant variant, GameLayout layout, int back, int puzzleType) {
		setStyle(new Color(back));
	}

	// Lays the screen's parts out again (relayout) and redraws the whole screen (full).
	public void refresh(boolean full, boolean relayout) {
		if (relayout) {
			arrange();
		}
		if (full) {
			AppContext.NavigatorInstance.refreshScreen();
		}
	}

	// The tutorial over this screen has ended: the game view leaves it.
	public void onTutorialEnded(boolean finished) {
		((BaseScreen) choice()).onLeave(finished);
	}
}
