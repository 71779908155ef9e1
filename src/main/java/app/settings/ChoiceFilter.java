/*
 * Contract for a filter that maps one DataList to another and reports whether it applies.
 */
package app.settings;

import app.controls.DataList;

public interface ChoiceFilter {

	public DataList applyFilter(DataList original);

	public boolean isActive();

}
