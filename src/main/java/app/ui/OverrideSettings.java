package app.ui;

/**
 * A folder whose games replace the saved ones when enabled (for trying out game files).
 */
public class OverrideSettings {

	public static boolean enabled;
	public static String path;
}
