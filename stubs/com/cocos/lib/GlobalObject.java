// Stand-in for the Cocos engine's GlobalObject: the running activity and the main thread.
package com.cocos.lib;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class GlobalObject {
    private static Activity sActivity;

    public static void setActivity(Activity activity) {
        sActivity = activity;
    }

    public static Activity getActivity() {
        return sActivity;
    }

    public static void runOnUiThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
