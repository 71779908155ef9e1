package app.core;

/** Work run later, for example by core.Analytics.schedule after a delay. */
public interface ScheduledCallback {

	void execute();
}
