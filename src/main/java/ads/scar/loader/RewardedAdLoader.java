package ads.scar.loader;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.query.QueryInfo;
import com.google.android.gms.ads.rewarded.RewardedAd;

import s8.AdConfiguration;
import s8.AdLoadListener;

/**
 * Loads a rewarded video with the holder's callbacks, which hand the loaded ad and the earned
 * reward on to the listener.
 */
public class RewardedAdLoader extends ScarAdLoader {

    private final RewardedAdHolder holder;

    public RewardedAdLoader(Context context, AdConfiguration config, QueryInfo queryInfo,
            com.unity3d.scar.adapter.common.d_2 callback, RewardedAdHolder holder) {
        super(context, config, queryInfo, callback);
        this.holder = holder;
    }

    @Override
    protected void loadAdRequest(AdLoadListener listener, AdRequest adRequest) {
        holder.setListener(listener);
        new RewardedAd(adRequest).load(holder.getLoadCallback());
    }
}
