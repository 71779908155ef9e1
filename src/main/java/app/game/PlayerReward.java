package app.game;

/**
 * What the host is told about a level's reward with its progress (AppCallbacks.setProgressInfo);
 * nothing in the game sends one yet.
 */
public class PlayerReward {
}
