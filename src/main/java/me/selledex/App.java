/*
 * Holds the process-wide Application object and the state shared through it. onCreate stores the
 * instance and zeroes the visible-activity count. It then starts the Facebook SDK, WorkManager,
 * Firebase, the remote-config defaults, the emoji provider and the identity updater thread, so all
 * of these are ready before any activity runs. Activities report their visibility through
 * onActivityVisible, which isInForeground reads, and popups add and remove their tags in a
 * per-instance set.
 */
package me.selledex;

import android.app.Application;
import android.content.Context;

import androidx.work.Configuration;
import androidx.work.WorkManager;

import com.facebook.FacebookSdk;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.vanniktech.emoji.EmojiManager;
import com.vanniktech.emoji.ios.IosEmojiProvider;

import java.util.HashSet;
import java.util.Set;

import me.selledex.broadcast.FirebaseController;
import me.selledex.firebase.model.SuperUser;
import me.selledex.realm.sync.UserIdentityUpdater;
import me.selledex.util.BuildConfigUtil;
import me.selledex.util.SuperUserLoader;

/**
 * The application: the process-wide singleton, set in onCreate. It starts the parts that every
 * screen relies on, counts the visible activities and keeps the tags of the popups on screen.
 */
public class App extends Application {

    private static App instance;

    /**
     * Raised and lowered by onActivityVisible, so each visible call needs a matching hidden one;
     * for example, two resumed and one paused leaves 1, which still counts as foreground.
     */
    private static int visibleActivities;

    private static SuperUser superUser;

    private final Set<String> popups = new HashSet<>();

    public static App getInstance() {
        return instance;
    }

    public static Context getAppContext() {
        // instance is null until onCreate has run, so calling this earlier throws a
        // NullPointerException.
        return instance.getApplicationContext();
    }

    /**
     * Read once; null on production builds.
     */
    public static SuperUser getSuperUser() {
        if (superUser == null) {
            superUser = SuperUserLoader.getSuperUser();
        }
        return superUser;
    }

    public static boolean isDebugBuild() {
        return BuildConfigUtil.isAlphaOrStaging();
    }

    /**
     * True while one of the app's activities is resumed: the app is in the foreground.
     */
    public static boolean isInForeground() {
        return visibleActivities > 0;
    }

    public static void onActivityVisible(boolean visible) {
        visibleActivities += visible ? 1 : -1;
    }

    public void registerPopup(String identifier) {
        popups.add(identifier);
    }

    public void unregisterPopup(String identifier) {
        popups.remove(identifier);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Stored before the initializers below, so anything they reach through getInstance or
        // getAppContext finds it.
        instance = this;
        visibleActivities = 0;
        // The manifest's providers start these on a device; a host that runs no providers gets
        // them here.
        FacebookSdk.sdkInitialize(this);
        try {
            // WorkManager.initialize throws IllegalStateException when it is already initialized;
            // the empty catch lets startup go on in that case.
            WorkManager.initialize(this, new Configuration.Builder().build());
        } catch (IllegalStateException alreadyInitialized) {
        }
        FirebaseController.getInstance().initialize(this);
        FirebaseRemoteConfig.getInstance().setDefaults(R.xml.remote_config_defaults);
        EmojiManager.install(new IosEmojiProvider());
        UserIdentityUpdater.getInstance().startThread();
    }
}
