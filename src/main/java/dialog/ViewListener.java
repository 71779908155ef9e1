package dialog;

// The view behind a ConfirmDialog, asked to show its full dialog of options.
public interface ViewListener {
	void onShowDialog();
}
