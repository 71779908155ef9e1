package app.screens;

import app.game.AppCallbacks;

// The look a pack view takes from its data store; pack views draw with core.Colors.
public class Theme {
	public static Theme of(AppCallbacks store) {
		return new Theme();
	}
}
