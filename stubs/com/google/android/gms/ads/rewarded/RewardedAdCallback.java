// Stand-in for the ad SDK's RewardedAdCallback: told when the user has earned the reward.
package com.google.android.gms.ads.rewarded;

public abstract class RewardedAdCallback {
    public abstract void onUserEarnedReward(RewardItem item);
}
