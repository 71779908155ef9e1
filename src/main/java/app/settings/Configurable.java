/*
 * Anything a settings row can edit; its listener, which may be null, is notified after changes.
 */
package app.settings;

public interface Configurable {

    public ChangeListener getListener();
	
}
