// Stand-in for the ad SDK's RewardItem: what a watched rewarded video earns.
package com.google.android.gms.ads.rewarded;

public interface RewardItem {
}
