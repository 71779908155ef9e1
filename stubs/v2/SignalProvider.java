// Stand-in for the ad adapter's signal provider.
package v2;

public interface SignalProvider {
}
