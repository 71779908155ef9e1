// Stand-in for the ad adapter's load listener.
package s8;

public interface AdLoadListener {
}
