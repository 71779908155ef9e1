package app.ui;

/** Switches for developers; all off in a normal run. */
public class DebugFlags {

	/** Lets views recompute their scaled sizes on every layout, so a changed scale shows at once. */
	public static boolean enabled;
}
