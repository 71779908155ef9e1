package game.view;

import app.game.ProgressItem;

// The game being played: the main game view's current game, or none.
public class Session {
	public ProgressItem getActiveGame() {
		PackChoice main = Navigator.instance.getMainView();
		return main instanceof BaseGameView ? ((BaseGameView) main).getCurrentGame() : null;
	}
}
