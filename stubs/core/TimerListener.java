// Stand-in for the engine's timer listener.
package core;

public interface TimerListener {
    void onTimerFired();
}
