// Stand-in for the ad SDK's rewarded ad: a video is always there to load; showing it puts a plain
// "video" panel over the game, and the reward is earned only by pressing its button once it has
// played (closing it any other way earns nothing).
package com.google.android.gms.ads.rewarded;

import com.google.android.gms.ads.AdRequest;

import core.Analytics;
import core.StringIds;
import dialog.ButtonDialog;
import dialogs.DialogBase;
import game.view.Navigator;

public class RewardedAd {
    private final AdRequest request;

    public RewardedAd(AdRequest request) {
        this.request = request;
    }

    public void load(RewardedAdLoadCallback callback) {
        callback.onAdLoaded(this);
    }

    public void show(final RewardedAdCallback callback) {
        ButtonDialog video = new ButtonDialog(Navigator.instance.getCurrent(), 1, false, false, new DialogBase.ButtonListener() {
            @Override
            public void onButtonClick(int index) {
                if (index == 0) {
                    callback.onUserEarnedReward(new RewardItem() {});
                }
            }
        });
        video.setTitle(Analytics.Instance.getString(StringIds.VIDEO));
        video.setMessage("[ video: " + request.getAdInfo().getAdString() + " ]");
        video.setButtonLabel(0, StringIds.OK_BUTTON);
        Navigator.instance.showDialog(video);
    }
}
