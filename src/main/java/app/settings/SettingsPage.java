/*
 * Abstract page that holds settings groups in the order added; getGroups hands back the live list.
 */
package app.settings;

import java.util.ArrayList;

public abstract class SettingsPage implements Configurable {

	private ChangeListener listener;
	private ArrayList groups = new ArrayList();
	
	public void addGroup(SettingsGroup container) {
		groups.add(container);
	}
	
	@Override
	public ChangeListener getListener() {
		return listener;
	}
	
	public ArrayList getGroups() {
		return groups;
	}
}
