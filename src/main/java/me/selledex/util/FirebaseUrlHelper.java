package me.selledex.util;

import android.text.TextUtils;

import me.selledex.App;
import me.selledex.R;

/**
 * The database URLs, read from the settings resource.
 */
public class FirebaseUrlHelper {

    private FirebaseUrlHelper() {
    }

    /** The IM database: conversations, identities and the user's own data. */
    public static String getFirebaseUrl() {
        return App.getInstance().getString(R.string.settings_firebase_url);
    }

    /** The V1 database: banners, games, tools and system settings. */
    public static String getFirebaseUrlAlt() {
        return App.getInstance().getString(R.string.settings_firebase_url_alt);
    }

    /**
     * The identity database of a region. The user's own region, or none, is the IM database, where
     * the user's own identity is written.
     */
    public static String getFirebaseUrlFor(String region) {
        // The comparison is exact and case-sensitive. A null or empty region also means the IM
        // database.
        if (TextUtils.isEmpty(region) || region.equals(SharedPrefs.getRegion(App.getInstance()))) {
            return getFirebaseUrl();
        }
        // The region is passed as the first format argument of the resource.
        return App.getInstance().getString(R.string.settings_firebase_url_for, region);
    }
}
