package dialog;

import app.controls.DataList;
import dialogs.DialogBase;

// A dialog of labelled buttons; see DialogBase.
public class ButtonDialog extends DialogBase {
	public ButtonDialog(DataList parent, int buttonCount, boolean vertical, boolean wide, ButtonListener listener) {
		super(parent, buttonCount, vertical, wide, listener);
	}
}
