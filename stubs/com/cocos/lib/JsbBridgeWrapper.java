// Stand-in for the Cocos engine's JsbBridgeWrapper, the event bridge between the game's script and Java.
// The native side: addScriptEventListener hears the script's events, dispatchEventToScript answers it.
// The script's side (the engine's jsb.jsbBridgeWrapper): dispatchEventToNative and addNativeEventListener.
package com.cocos.lib;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JsbBridgeWrapper {
    public interface OnScriptEventListener {
        void onScriptEvent(String arg);
    }

    private static JsbBridgeWrapper instance;
    private final Map<String, List<OnScriptEventListener>> nativeListeners = new HashMap<>();
    private final Map<String, List<OnScriptEventListener>> scriptListeners = new HashMap<>();

    public static JsbBridgeWrapper getInstance() {
        if (instance == null) instance = new JsbBridgeWrapper();
        return instance;
    }

    public void addScriptEventListener(String eventName, OnScriptEventListener listener) {
        nativeListeners.computeIfAbsent(eventName, k -> new ArrayList<>()).add(listener);
    }

    public void removeAllListeners() {
        nativeListeners.clear();
        scriptListeners.clear();
    }

    /**
     * Delivers to Java listeners added by addNativeEventListener, unlike the engine, which sends
     * the event across to the script's listeners.
     */
    public void dispatchEventToScript(String eventName, String arg) {
        deliver(scriptListeners, eventName, arg);
    }

    public void addNativeEventListener(String eventName, OnScriptEventListener listener) {
        scriptListeners.computeIfAbsent(eventName, k -> new ArrayList<>()).add(listener);
    }

    public void dispatchEventToNative(String eventName, String arg) {
        deliver(nativeListeners, eventName, arg);
    }

    private static void deliver(Map<String, List<OnScriptEventListener>> listeners, String eventName, String arg) {
        for (OnScriptEventListener listener : new ArrayList<>(listeners.getOrDefault(eventName, new ArrayList<>()))) {
            listener.onScriptEvent(arg);
        }
    }
}
