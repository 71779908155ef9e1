/*
 * Abstract base loader that turns stored QueryInfo into an AdRequest and leaves the actual load to
 * subclasses. loadAd wraps the QueryInfo and the config's ad string in an AdInfo, builds the
 * request and hands it with the listener to loadAdRequest.
 */
package ads.scar.loader;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.query.AdInfo;
import com.google.android.gms.ads.query.QueryInfo;

import s8.AdConfiguration;
import s8.AdLoadListener;
import s8.AdLoader;

/**
 * Base loader that builds an AdRequest from the stored QueryInfo.
 */
public abstract class ScarAdLoader implements AdLoader {

    protected AdConfiguration config;
    protected QueryInfo queryInfo;
    protected com.unity3d.scar.adapter.common.d_2 callback;
    protected Context context;

    public ScarAdLoader(
            Context context,
            AdConfiguration config,
            QueryInfo queryInfo,
            com.unity3d.scar.adapter.common.d_2 callback
    ) {
        this.context = context;
        this.config = config;
        this.queryInfo = queryInfo;
        this.callback = callback;
    }

    @Override
    public void loadAd(AdLoadListener listener) {
        // Without QueryInfo no request is built: the result of b_2.g(config) goes to
        // callback.handleError, and neither the listener nor loadAdRequest is called.
        if (queryInfo != null) {
            // Wrap the QueryInfo in an AdInfo, build the AdRequest and load it.
            AdInfo adInfo = new AdInfo(queryInfo, config.getAdString());
            AdRequest adRequest = new AdRequest.Builder().setAdInfo(adInfo).build();
            loadAdRequest(listener, adRequest);
        } else {
            callback.handleError(com.unity3d.scar.adapter.common.b_2.g(config));
        }
    }

    /**
     * Subclasses issue the load for their ad format with the prepared request.
     */
    protected abstract void loadAdRequest(AdLoadListener listener, AdRequest adRequest);
}
