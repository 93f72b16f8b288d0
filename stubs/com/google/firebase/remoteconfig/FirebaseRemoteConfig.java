// Stand-in for Firebase Remote Config, the client and its server: the defaults come from the
// app's <defaultsMap> resource; the server's values change only when a test or a run publishes
// them, which tells the update listeners the keys that changed; activating makes them active.
package com.google.firebase.remoteconfig;

import android.content.res.XmlResourceParser;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class FirebaseRemoteConfig {
    private final Map<String, String> defaults = new HashMap<>();
    private Map<String, String> published = new HashMap<>();
    private Map<String, String> active = new HashMap<>();
    private final List<ConfigUpdateListener> listeners = new ArrayList<>();

    public static FirebaseRemoteConfig getInstance() {
        return FirebaseApp.getInstance().get(FirebaseRemoteConfig.class, FirebaseRemoteConfig::new);
    }

    public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        return Task.forResult(null);
    }

    public Task<Void> setDefaultsAsync(int resourceId) {
        try (XmlResourceParser parser = FirebaseApp.getInstance().getApplicationContext().getResources().getXml(resourceId)) {
            String key = null;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event != XmlPullParser.START_TAG) continue;
                if ("key".equals(parser.getName())) key = parser.nextText();
                else if ("value".equals(parser.getName())) defaults.put(key, parser.nextText());
            }
            return Task.forResult(null);
        } catch (Exception e) {
            return Task.forException(e);
        }
    }

    public void addOnConfigUpdateListener(ConfigUpdateListener listener) {
        listeners.add(listener);
    }

    public Task<Boolean> fetchAndActivate() {
        return activate();
    }

    public Task<Boolean> activate() {
        boolean changed = !active.equals(published);
        active = new HashMap<>(published);
        return Task.forResult(changed);
    }

    public String getString(String key) {
        if (active.containsKey(key)) return active.get(key);
        return defaults.getOrDefault(key, "");
    }

    /** The server's side: publishes a new set of values, as from the Firebase console. */
    public void publish(Map<String, String> values) {
        Set<String> updatedKeys = new HashSet<>(values.keySet());
        updatedKeys.addAll(published.keySet());
        updatedKeys.removeIf(key -> values.containsKey(key) && values.get(key).equals(published.get(key)));
        published = new HashMap<>(values);
        ConfigUpdate update = new ConfigUpdate(updatedKeys);
        for (ConfigUpdateListener listener : listeners)
            new Handler(Looper.getMainLooper()).post(() -> listener.onUpdate(update));
    }
}
