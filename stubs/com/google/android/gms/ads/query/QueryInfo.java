// Stand-in for the ad SDK's QueryInfo: the signals that an ad request is made from.
package com.google.android.gms.ads.query;

public class QueryInfo {
}
