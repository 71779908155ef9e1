package screens;

import app.game.ProgressItem;
import game.view.BaseScreen;
import game.view.PackChoice;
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
		pane.add(this, 100, 1);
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

	// The tutorial over this screen has ended: the game view leaves it.
	public void onTutorialEnded(boolean finished) {
		((BaseScreen) choice()).onLeave(finished);
	}
}
