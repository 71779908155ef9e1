// Stand-in for the ad adapter's load callback: receives load errors.
package com.unity3d.scar.adapter.common;

public interface d_2 {
    void handleError(b_2 error);
}
