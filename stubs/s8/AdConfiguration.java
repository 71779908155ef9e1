// Stand-in for the ad adapter's ad configuration: the ad string of one placement.
package s8;

public class AdConfiguration {
    private final String adString;

    public AdConfiguration(String adString) {
        this.adString = adString;
    }

    public String getAdString() {
        return adString;
    }
}
