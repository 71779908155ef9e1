package tutorial;

import app.ui.TutorialOverlay;
import screens.GameScreen;
import view.Host;

/** A tutorial over its host, the game's screen, which it draws its steps over. */
public abstract class TutorialBase extends TutorialOverlay {

	public TutorialBase(String name, Host host) {
		super(name, (GameScreen) host);
	}
}
