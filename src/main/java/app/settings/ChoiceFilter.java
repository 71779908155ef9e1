package app.settings;

import data.DataList;

/**
 * A DataList filter with an on/off state reported by isActive.
 */
public interface ChoiceFilter {

	public DataList applyFilter(DataList original);

	public boolean isActive();

}
