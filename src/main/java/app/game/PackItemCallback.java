/*
 * Callback handed to AppCallbacks.recordAnswerWithCallback; it reports back an index or a name.
 */
package app.game;

public interface PackItemCallback {
    
    public void onIndex(int index);
    public void onName(String name);
    
}
