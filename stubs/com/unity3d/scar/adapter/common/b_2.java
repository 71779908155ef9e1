// Stand-in for the ad adapter's error type; g() makes the error for a request without query info.
package com.unity3d.scar.adapter.common;

import s8.AdConfiguration;

public class b_2 {
    private final String message;

    public b_2(String message) {
        this.message = message;
    }

    public static b_2 g(AdConfiguration config) {
        return new b_2("Missing query info for ad " + config.getAdString());
    }
}
