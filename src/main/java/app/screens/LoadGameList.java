package app.screens;

import app.controls.DataList;
import app.lists.BaseListView;

/**
 * A list of games with a selection and two modes, edit and delete, that the list's screen steps
 * out of one at a time.
 */
public abstract class LoadGameList extends BaseListView {
	public static final int NORMAL = 0, EDIT = 1, DELETE = 2;

	protected int mode = NORMAL;
	protected int selection = -1;

	public LoadGameList(DataList parent) {
		super(parent);
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public boolean isInEditMode() {
		return mode == EDIT;
	}

	public boolean isInDeleteMode() {
		return mode == DELETE;
	}

	public void leaveMode() {
		mode = NORMAL;
	}

	public void select(int row) {
		selection = row;
	}

	public boolean hasSelection() {
		return selection >= 0;
	}

	public void clearSelection() {
		selection = -1;
	}

	// Stops what the list is doing: leaves its mode and its selection.
	public void cancel() {
		leaveMode();
		clearSelection();
	}
}
