// Stand-in for SafeDK's DetectTouchUtils: with no ad SDK here to watch, it only logs the touch.
package com.safedk.android.analytics.brandsafety;

import android.util.Log;
import android.view.MotionEvent;

public class DetectTouchUtils {
    public static void activityOnTouch(String sdkPackage, MotionEvent event) {
        Log.d("SafeDK", "activityOnTouch " + sdkPackage + " " + event.getAction());
    }
}
