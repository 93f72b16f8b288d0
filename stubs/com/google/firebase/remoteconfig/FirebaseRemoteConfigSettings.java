// Stand-in for Firebase Remote Config's settings (see FirebaseRemoteConfig): the stand-in's
// server is asked only when values are published, so the fetch interval shapes nothing.
package com.google.firebase.remoteconfig;

public class FirebaseRemoteConfigSettings {
    public static class Builder {
        public Builder setMinimumFetchIntervalInSeconds(long seconds) {
            return this;
        }

        public FirebaseRemoteConfigSettings build() {
            return new FirebaseRemoteConfigSettings();
        }
    }
}
