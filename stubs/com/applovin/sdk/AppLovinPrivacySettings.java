// Stand-in for AppLovin's privacy settings: keeps the consent the app gives.
package com.applovin.sdk;

import android.content.Context;

public class AppLovinPrivacySettings {
    private static Boolean hasUserConsent = null;

    public static void setHasUserConsent(boolean consent, Context context) {
        hasUserConsent = consent;
    }

    public static Boolean hasUserConsent(Context context) {
        return hasUserConsent;
    }
}
