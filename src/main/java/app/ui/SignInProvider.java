package app.ui;

/** The account service players may sign in with. */
public enum SignInProvider {
	GOOGLE
}
