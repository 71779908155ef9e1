// Stand-in for the engine's timer callback.
package core;

public interface TimerTask {
    void onTimeout();
}
