// Stand-in for the ad SDK's event that an ad outcome belongs to.
package c7;

public class GameEvent {
}
