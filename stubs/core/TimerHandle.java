// Stand-in for the engine's timer: a javax.swing.Timer, so it fires on the window's thread.
package core;

import java.util.List;

public class TimerHandle {
    private final javax.swing.Timer timer;
    private final Runnable action;
    private final boolean repeat;
    private final List<TimerHandle> pending;

    TimerHandle(List<TimerHandle> pending, Runnable action, int millis, boolean repeat) {
        this.pending = pending;
        this.action = action;
        this.repeat = repeat;
        timer = new javax.swing.Timer(millis, e -> fire());
        timer.setRepeats(repeat);
        pending.add(this);
        timer.start();
    }

    void fire() {
        if (!repeat) {
            cancel();
        }
        action.run();
    }

    public void cancel() {
        timer.stop();
        pending.remove(this);
    }
}
