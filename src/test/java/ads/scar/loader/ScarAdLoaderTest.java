/*
 * Checks the ad loaders against a recording listener. A ScarAdLoader subclass replaces
 * loadAdRequest so the built AdRequest is captured instead of sent, and every ad, reward marker,
 * request and error lands in one list whose order the assertions index into. The rewarded loader
 * runs unchanged, with a holder, to see the ad and the reward forwarded.
 */
package ads.scar.loader;

import static org.junit.Assert.*;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.query.QueryInfo;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.unity3d.scar.adapter.common.b_2;

import java.util.ArrayList;

import org.junit.Test;

import s8.AdConfiguration;
import s8.AdLoadListener;

public class ScarAdLoaderTest {

    /**
     * Filled in call order by the listener, the error callback and the overridden loadAdRequest,
     * so index 0 is whatever reached any of them first.
     */
    private final ArrayList<Object> heard = new ArrayList<>();
    private final AdLoadListener listener = new AdLoadListener() {
        public void onAdLoaded(RewardedAd ad) { heard.add(ad); }
        public void onUserEarnedReward() { heard.add("reward"); }
    };

    private ScarAdLoader loader(QueryInfo info) {
        return new ScarAdLoader(null, new AdConfiguration("video_1"), info, error -> heard.add(error)) {
            protected void loadAdRequest(AdLoadListener l, AdRequest request) {
                heard.add(request);
            }
        };
    }

    @Test
    public void requestCarriesQueryInfoAndAdString() {
        QueryInfo info = new QueryInfo();
        loader(info).loadAd(listener);
        AdRequest request = (AdRequest) heard.get(0);
        assertSame(info, request.getAdInfo().getQueryInfo());
        assertEquals("video_1", request.getAdInfo().getAdString());
    }

    @Test
    public void withoutQueryInfoOnlyTheCallbackHearsTheError() {
        loader(null).loadAd(listener);
        assertEquals(1, heard.size());
        // The error is the only entry recorded, so without query info this run did not reach
        // loadAdRequest.
        assertTrue(heard.get(0) instanceof b_2);
    }

    @Test
    public void rewardedLoaderHandsTheAdAndTheRewardOnThroughTheHolder() {
        RewardedAdHolder holder = new RewardedAdHolder(null, null);
        new RewardedAdLoader(null, new AdConfiguration("video_1"), new QueryInfo(), error -> heard.add(error), holder).loadAd(listener);
        assertTrue(heard.get(0) instanceof RewardedAd);
        // The reward reaches the listener through the holder's rewarded callback and is recorded
        // after the loaded ad.
        holder.getRewardedCallback().onUserEarnedReward(null);
        assertEquals("reward", heard.get(1));
    }
}
