package options;

import screens.GameScreen;

// A layout of the game screen, made for some variants of the game.
public class GameLayout {
	private final GameVariant[] variants;

	public GameLayout(GameVariant... variants) {
		this.variants = variants;
	}

	// True when the screen can show this layout for the variant without a refresh.
	public boolean accepts(GameScreen screen, GameVariant variant) {
		for (GameVariant v : variants) {
			if (v == variant) {
				return true;
			}
		}
		return false;
	}
}
