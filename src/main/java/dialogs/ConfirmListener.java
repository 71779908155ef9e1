package dialogs;

// Told the answer to a question asked with Navigator.showConfirm.
public interface ConfirmListener {
	void onResult(ConfirmResult result);
}
