// Stand-in for the engine's ad listener.
package core;

public interface AdCallback {
    void onAdWatched(boolean rewardedInterstitial);

    void onAdEvent(String eventType, int status, String placement, String message, long elapsed);

    void onAdReward(String eventType, String id, String name, long mediaOutcome, int status, String message);
}
