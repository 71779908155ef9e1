package dialog;

import app.controls.DataList;
import core.StringIds;
import game.view.AppContext;

/**
 * A short notice with OK and, when a listener is given, a button that asks the listener to show
 * its full dialog of options.
 */
public class ConfirmDialog extends ButtonDialog {
	private ViewListener viewListener;

	public ConfirmDialog(DataList parent, ViewListener listener) {
		super(parent, 2, false, false, null);
		viewListener = listener;
		setButtonLabel(0, StringIds.OK_BUTTON);
		setButtonLabel(1, StringIds.MORE_OPTIONS);
		setButtonListener(new ButtonListener() {
			@Override
			public void onButtonClick(int index) {
				if (index == 1 && viewListener != null) {
					viewListener.onShowDialog();
				}
			}
		});
	}

	// Available while not already shown.
	public boolean isAvailable() {
		return AppContext.NavigatorInstance.getTopDialog() != this;
	}

	// Shows the message; the options button shows only with a listener, the close mark only when
	// closeable. hint says the notice comes from a hint request; it looks the same.
	public void show(String message, ViewListener listener, boolean closeable, boolean hint) {
		viewListener = listener;
		setMessage(message);
		setButtonVisible(1, listener != null);
		setCloseable(closeable);
		AppContext.NavigatorInstance.showDialog(this);
	}
}
