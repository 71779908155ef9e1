package app.game;

/**
 * Receives pack events as an integer code with a string parameter and, in the second form, extra
 * data.
 */
public interface PackEventListener {

    public void onEvent(int ev, String param);

    public void onEventWithData(int ev, String param, Object data);
    
}
