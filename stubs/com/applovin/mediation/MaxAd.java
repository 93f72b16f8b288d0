// Stand-in for AppLovin MAX's MaxAd (see ads/FullscreenAd).
package com.applovin.mediation;

/**
 * A plain class here, whereas AppLovin's MaxAd is an interface.
 */
public class MaxAd {
    private final String adUnitId;
    private final MaxAdFormat format;

    public MaxAd(String adUnitId, MaxAdFormat format) {
        this.adUnitId = adUnitId;
        this.format = format;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public MaxAdFormat getFormat() {
        return format;
    }
}
