// Stand-in for the ad SDK's RewardedAdLoadCallback: told when a rewarded ad has loaded.
package com.google.android.gms.ads.rewarded;

public abstract class RewardedAdLoadCallback {
    public void onAdLoaded(RewardedAd ad) {
    }
}
