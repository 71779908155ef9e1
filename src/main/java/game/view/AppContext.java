package game.view;

// Where the files reach the navigator from: the same one object as Navigator.instance.
public class AppContext {
	public static final Navigator NavigatorInstance = Navigator.instance;
	public static final Navigator instance = Navigator.instance;
}
