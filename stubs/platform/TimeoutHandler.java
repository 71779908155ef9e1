// Stand-in for the engine's timeout callback: the same thing as a core.TimerTask.
package platform;

public interface TimeoutHandler extends core.TimerTask {
}
