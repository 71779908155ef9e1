// Stand-in for the ad adapter's loader interface.
package s8;

public interface AdLoader {
    void loadAd(AdLoadListener listener);
}
