/*
 * Callback told which Configurable changed, as SettingsValue and ToggleSetting do after an edit.
 */
package app.settings;

public interface ChangeListener {

	public void onValueChanged(Configurable source);
	
}
