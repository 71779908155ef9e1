package app.graphics;

/** Keys a screen handles itself. */
public enum Key {
	BACK
}
