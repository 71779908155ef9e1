package dialog;

// Told the answer to a question asked with Navigator.confirm.
public interface ConfirmCallback {
	void onResult(DialogResult result);
}
