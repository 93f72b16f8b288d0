/*
 * Runs AppLovin MAX ads through the activity in AppActivity.me. It creates an interstitial, a
 * rewarded ad and, when allowed, a bottom banner, and this one object is the listener for all
 * three. Show calls play an ad that is ready, or else ask the activity to load one. When a
 * full-screen ad closes, onAdHidden has the activity reload it. A reward goes out through
 * callBackToJS, and each displayed ad can be logged as an ad_impression event.
 */
package com.cocos.game;

import static com.cocos.game.AppActivity.me;

import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.lannozo.tripletilematchup.R;

public class ApplovinAds implements MaxRewardedAdListener, MaxAdViewAdListener {
    static final String INTERSTITIAL_AD_UNIT_ID = "YOUR_INTERSTITIAL_AD_UNIT_ID";
    static final String REWARDED_AD_UNIT_ID = "YOUR_REWARDED_AD_UNIT_ID";
    static final String BANNER_AD_UNIT_ID = "YOUR_BANNER_AD_UNIT_ID";

    MaxInterstitialAd interstitialAd;
    MaxRewardedAd rewardedAd;
    MaxAdView adView;

    public ApplovinAds() {
        // runOnUiThread runs this at once on the UI thread, or later from any other thread, so
        // until then the fields stay null; that is why each load and show method checks for null.
        // Each ad has its own try, so a failure creating one still lets the others be made.
        me.runOnUiThread(() -> {
            try {
                interstitialAd = new MaxInterstitialAd(INTERSTITIAL_AD_UNIT_ID, me);
                interstitialAd.setListener(this);
                interstitialAd.loadAd();
            } catch (Exception e) {
                me.PRINTLOG("Exception ApplovinAds Interstitial-" + e);
            }
            try {
                rewardedAd = MaxRewardedAd.getInstance(REWARDED_AD_UNIT_ID, me);
                rewardedAd.setListener(this);
                rewardedAd.loadAd();
            } catch (Exception e) {
                me.PRINTLOG("Exception ApplovinAds Reward-" + e);
            }
            try {
                // With banners off or ads removed, adView stays null, and removeBanner then does
                // nothing.
                if (me.isBannerAdsOn && !me.isAdRemoved) {
                    adView = new MaxAdView(BANNER_AD_UNIT_ID, me);
                    adView.setListener(this);
                    int height = me.getResources().getDimensionPixelSize(R.dimen.banner_height);
                    // The banner is laid over the activity's content at full width, with the
                    // banner_height dimension as its height in pixels, pinned to the bottom.
                    me.addContentView(adView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height, Gravity.BOTTOM));
                    adView.loadAd();
                }
            } catch (Exception e) {
                me.PRINTLOG("Exception ApplovinAds Banner-" + e);
            }
        });
    }

    public void loadInterstitial() {
        try {
            // A load starts only when no ad is ready, so repeated calls while one is ready start
            // nothing.
            if (interstitialAd != null && !interstitialAd.isReady()) {
                interstitialAd.loadAd();
            }
        } catch (Exception e) {
            me.PRINTLOG("Exception loadInterstitial-" + e);
        }
    }

    public void showInterstitial() {
        try {
            // When no ad is ready, nothing is shown and the activity is asked to load one, so the
            // caller has to try again later.
            if (interstitialAd != null && interstitialAd.isReady()) {
                interstitialAd.showAd();
            } else {
                me.loadInterstitial();
            }
        } catch (Exception e) {
            me.PRINTLOG("Exception showInterstitial-" + e);
        }
    }

    public void loadRewardAd() {
        try {
            if (rewardedAd != null && !rewardedAd.isReady()) {
                rewardedAd.loadAd();
            }
        } catch (Exception e) {
            me.PRINTLOG("Exception loadRewardAd-" + e);
        }
    }

    /**
     * The key is only logged here; onUserRewarded sends me.rewardKey instead, so that field has to
     * hold this reward's key before the ad pays out.
     */
    public void ShowReward(String key) {
        me.PRINTLOG("ShowReward: " + key);
        try {
            if (rewardedAd != null && rewardedAd.isReady()) {
                rewardedAd.showAd();
            } else {
                me.showToast("No video available right now, please try again later.");
                me.loadRewardAd();
            }
        } catch (Exception e) {
            me.PRINTLOG("Exception ShowReward-" + e);
        }
    }

    public void removeBanner() {
        // The view is detached from its parent, destroyed and the field set to null, so a second
        // call finds null and does nothing.
        me.runOnUiThread(() -> {
            try {
                if (adView != null) {
                    ((ViewGroup) adView.getParent()).removeView(adView);
                    adView.destroy();
                    adView = null;
                }
            } catch (Exception e) {
                me.PRINTLOG("Exception removeBanner-" + e);
            }
        });
    }

    // region MAX listeners
    @Override
    public void onAdLoaded(MaxAd ad) {
        me.PRINTLOG("onAdLoaded: " + ad.getFormat().getLabel());
    }

    @Override
    public void onAdDisplayed(MaxAd ad) {
        try {
            if (me.isEnableAdEventLog) {
                // sendCustomEvent pairs the single key ad_unit with the ad unit id, beside
                // category Ads and the format label as type.
                me._firebaseEventManager.sendCustomEvent("ad_impression", "Ads", ad.getFormat().getLabel(), "ad_unit", ad.getAdUnitId());
            }
        } catch (Exception e) {
            me.PRINTLOG("Exception onAdDisplayed-" + e);
        }
    }

    @Override
    public void onAdHidden(MaxAd ad) {
        try {
            if (ad.getFormat() == MaxAdFormat.INTERSTITIAL) {
                me.startFullAdTimer();
                me.loadInterstitial();
            } else if (ad.getFormat() == MaxAdFormat.REWARDED) {
                me.loadRewardAd();
            }
        } catch (Exception e) {
            me.PRINTLOG("Exception onAdHidden-" + e);
        }
    }

    @Override
    public void onUserRewarded(MaxAd ad, MaxReward reward) {
        try {
            // Only the key goes back, as a one-element array; MAX's reward amount and label are
            // not passed on.
            me.callBackToJS("Tile_RewardCallback", new String[]{me.rewardKey});
        } catch (Exception e) {
            me.PRINTLOG("Exception onUserRewarded-" + e);
        }
    }

    @Override
    public void onAdClicked(MaxAd ad) {
        me.PRINTLOG("onAdClicked: " + ad.getFormat().getLabel());
    }

    @Override
    public void onAdLoadFailed(String adUnitId, MaxError error) {
        // Failures are only logged and nothing here retries, so the next attempt comes from a
        // later load or show call.
        me.PRINTLOG("onAdLoadFailed: " + adUnitId + " - " + error.getMessage());
    }

    @Override
    public void onAdDisplayFailed(MaxAd ad, MaxError error) {
        me.PRINTLOG("onAdDisplayFailed: " + ad.getFormat().getLabel() + " - " + error.getMessage());
    }

    @Override
    public void onAdExpanded(MaxAd ad) {
    }

    @Override
    public void onAdCollapsed(MaxAd ad) {
    }
    // endregion
}
