/*
 * Sends analytics to Firebase through the activity's mFirebaseAnalytics: purchases as a purchase
 * event, other events with a category, a type and key/value pairs packed into ':'-joined strings,
 * and user properties, whose names are remembered so that all of them can be unset later. Every
 * method catches and logs its own exception, so a failed call drops only that event or property.
 */
package com.cocos.game;

import android.os.Bundle;

import java.util.ArrayList;

public class FirebaseEventsManager {
    // Names of the user properties set, so that clearAllProperty can clear them
    private final ArrayList<String> userPropertyNames = new ArrayList<>();

    public void FirebaseEventPurchase(String formattedPrice, String productType, String productId, String currencyCode, String name) {
        try {
            Bundle bundle = new Bundle();
            bundle.putString("item_id", productId);
            bundle.putString("item_name", name);
            bundle.putString("item_category", productType);
            bundle.putString("price", formattedPrice);
            bundle.putString("currency", currencyCode);
            AppActivity.me.mFirebaseAnalytics.logEvent("purchase", bundle);
        } catch (Exception e) {
            AppActivity.me.PRINTLOG("Exception FirebaseEventPurchase-" + e);
        }
    }

    // keys and values are lists separated by ':', paired by their place
    public void sendCustomEvent(String eventName, String category, String type, String keys, String values) {
        try {
            Bundle bundle = new Bundle();
            bundle.putString("category", category);
            bundle.putString("type", type);
            // For keys "level:score" and values "5:120" the bundle gets level=5 and score=120.
            // Pairing stops at the shorter list, so an unmatched key or value is dropped, and
            // split discards trailing empty parts, so values "5:" give only level=5.
            String[] keyList = keys.split(":");
            String[] valueList = values.split(":");
            for (int i = 0; i < keyList.length && i < valueList.length; i++) {
                bundle.putString(keyList[i], valueList[i]);
            }
            AppActivity.me.mFirebaseAnalytics.logEvent(eventName, bundle);
        } catch (Exception e) {
            AppActivity.me.PRINTLOG("Exception sendCustomEvent-" + e);
        }
    }

    public void sendLevelFinishedEvent(String eventName, String category, String type, String keys, String values) {
        sendCustomEvent(eventName, category, type, keys, values);
    }

    public void setUserProperties(String name, String value) {
        try {
            AppActivity.me.mFirebaseAnalytics.setUserProperty(name, value);
            // Each name is listed once, so a property set twice is cleared only once.
            if (!userPropertyNames.contains(name)) {
                userPropertyNames.add(name);
            }
        } catch (Exception e) {
            AppActivity.me.PRINTLOG("Exception setUserProperties-" + e);
        }
    }

    public void clearAllProperty() {
        try {
            for (String name : userPropertyNames) {
                AppActivity.me.mFirebaseAnalytics.setUserProperty(name, null);
            }
            // This is reached only if every property was cleared; after an exception partway, the
            // names stay listed for a later call.
            userPropertyNames.clear();
        } catch (Exception e) {
            AppActivity.me.PRINTLOG("Exception clearAllProperty-" + e);
        }
    }
}
