// Stand-in for the ad adapter's load listener: hears a loaded ad and an earned reward.
package s8;

import com.google.android.gms.ads.rewarded.RewardedAd;

public interface AdLoadListener {
    void onAdLoaded(RewardedAd ad);

    void onUserEarnedReward();
}
