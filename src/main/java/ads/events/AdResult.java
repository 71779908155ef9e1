package ads.events;

/** Outcome of an ad that was to be shown. */
public enum AdResult {
    COMPLETED, SKIPPED, FAILED
}
