package dialog;

// The answer to a confirm question.
public enum DialogResult {
	YES, NO
}
