/*
 * Boolean setting that flips the stored flag under a key, treating a missing key as the checked
 * field's value. It then notifies any listener and marks the settings view modified.
 */
package app.settings;

import game.view.AppContext;

public class ToggleSetting implements Configurable {

	private ChangeListener listener;
	private boolean checked;
	public boolean isChecked() {
		return checked;
	}
	
	@Override
	public ChangeListener getListener() {
		return listener;
	}
	
	public void setListener(ChangeListener listener) {
		this.listener = listener;
	}

	public void toggle(String key) {

		PreferenceStore s = PreferenceManager.getInstance().getDefaultStore();
		s.putBoolean(key, !s.getBoolean(key, checked));
		if (listener != null) {
			listener.onValueChanged(this);
			AppContext.NavigatorInstance.refreshScreen();
		}
		// Set whether or not a listener exists.
		AppContext.NavigatorInstance.getSettingsView().setModified(true);
	}

}
