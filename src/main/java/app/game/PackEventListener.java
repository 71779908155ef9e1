package app.game;

/**
 * Receives pack events as a label id with its text and, in the second form, the value behind the
 * text.
 */
public interface PackEventListener {

    public void onEvent(int labelId, String text);

    public void onEventWithData(int labelId, String text, Object value);
    
}
