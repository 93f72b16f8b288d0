// Stand-in for AppLovin MAX's full-screen ads (no ad network is here): loading an ad reports it
// loaded; showing a loaded ad reports it displayed, then (rewarded) the reward, then hidden;
// showing one that is not loaded reports a display failure. Reports come on the main thread.
package com.applovin.mediation.ads;

import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;

abstract class FullscreenAd {
    private final MaxAd ad;
    MaxAdListener listener;
    private boolean ready = false;

    FullscreenAd(String adUnitId, MaxAdFormat format) {
        ad = new MaxAd(adUnitId, format);
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            ready = true;
            listener.onAdLoaded(ad);
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void showAd() {
        boolean shown = ready;
        ready = false;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!shown) {
                listener.onAdDisplayFailed(ad, new MaxError(-23, "Ad is not ready"));
                return;
            }
            listener.onAdDisplayed(ad);
            if (this instanceof MaxRewardedAd)
                ((MaxRewardedAdListener) listener).onUserRewarded(ad, new MaxReward());
            listener.onAdHidden(ad);
        });
    }
}
