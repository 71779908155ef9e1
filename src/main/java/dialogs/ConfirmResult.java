package dialogs;

// The answer to a confirm question asked with Navigator.showConfirm.
public enum ConfirmResult {
	YES, NO
}
