// Stand-in for the ad adapter's show-error handler.
package com.unity3d.scar.adapter.common;

public interface h_2 {
    void handleError(b_2 error);
}
