// Stand-in for Firebase Remote Config (not served by any registry here): the values it serves are
// set in memory through setDefaults, and unknown keys read false, as in the real client.
package com.google.firebase.remoteconfig;

import java.util.HashMap;
import java.util.Map;

public class FirebaseRemoteConfig {
    private static FirebaseRemoteConfig instance;
    private final Map<String, Object> values = new HashMap<>();

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) {
            instance = new FirebaseRemoteConfig();
        }
        return instance;
    }

    public synchronized void setDefaults(Map<String, Object> defaults) {
        values.putAll(defaults);
    }

    /** "true", "1", "yes" and "on" read true, in any case. */
    public synchronized boolean getBoolean(String key) {
        Object value = values.get(key);
        return value != null && String.valueOf(value).toLowerCase().matches("true|1|yes|on");
    }
}
