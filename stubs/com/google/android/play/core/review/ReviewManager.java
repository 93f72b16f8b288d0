// Stand-in for Play In-App Review's ReviewManager: the Play Store's review card is not here; the
// request gives a ReviewInfo and the launch is written to the log under the tag ReviewManager.
package com.google.android.play.core.review;

import android.app.Activity;
import android.util.Log;

import com.google.android.gms.tasks.Task;

public class ReviewManager {
    public Task<ReviewInfo> requestReviewFlow() {
        Log.d("ReviewManager", "requestReviewFlow");
        return Task.forResult(new ReviewInfo());
    }

    public Task<Void> launchReviewFlow(Activity activity, ReviewInfo reviewInfo) {
        Log.d("ReviewManager", "launchReviewFlow " + activity.getPackageName());
        return Task.forResult(null);
    }
}
