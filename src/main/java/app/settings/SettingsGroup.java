/*
 * Ordered rows under one title id. getItems returns the live list, so changes made through it
 * affect the group.
 */
package app.settings;

import java.util.ArrayList;

public class SettingsGroup {

	private int titleId;
	private ArrayList items = new ArrayList();

	public SettingsGroup(int titleId) {
		this.titleId = titleId;
	}
	
	public void addRow(SettingsValue item) {
		items.add(item);
	}
	
	public int getTitleId() {
		return titleId;
	}
	
	public ArrayList getItems() {
		return items;
	}

	@Override
	public String toString() {
		return "SettingsGroup [titleId=" + titleId + "]";
	}

	
}
