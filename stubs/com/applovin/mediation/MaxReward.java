// Stand-in for AppLovin MAX's MaxReward (see ads/FullscreenAd).
package com.applovin.mediation;

public class MaxReward {
}
