package app.ui;

/** Told when the player picks another language. */
public interface LanguageListener {

	/** True when the listener takes the change over (the old language is then kept to restore). */
	boolean accepts(String languageCode);
}
