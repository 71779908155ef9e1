/*
 * Holds the two ad SDK callbacks for a rewarded ad and forwards their events to one
 * AdLoadListener. Both callbacks read the listener field only when they fire, so setListener must
 * be called before a load or reward event arrives, and a later call redirects subsequent events.
 */
package ads.scar.loader;

import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.unity3d.scar.adapter.common.h_2;

import s8.AdLoadListener;
import v2.SignalProvider;

public class RewardedAdHolder {

    /**
     * Passes the loaded RewardedAd straight to the current listener.
     */
    private RewardedAdLoadCallback loadCallback = new RewardedAdLoadCallback() {
                @Override
                public void onAdLoaded(RewardedAd ad) {
                    listener.onAdLoaded(ad);
                }
            };

    /**
     * Forwards only the fact of the reward; the RewardItem's type and amount are dropped.
     */
    private RewardedAdCallback rewardedCallback =
            new RewardedAdCallback() {
                @Override
                public void onUserEarnedReward(RewardItem item) {
                    listener.onUserEarnedReward();
                }
            };

    private SignalProvider provider;
    private AdLoadListener listener;
    private h_2 errorHandler;

    public RewardedAdHolder(SignalProvider provider, h_2 errorHandler) {
        this.provider = provider;
        this.errorHandler = errorHandler;
    }

    public RewardedAdCallback getRewardedCallback() {
        return rewardedCallback;
    }

    public RewardedAdLoadCallback getLoadCallback() {
        return loadCallback;
    }

    public void setListener(AdLoadListener listener) {
        this.listener = listener;
    }
}
