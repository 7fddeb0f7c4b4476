package me.selledex;

import android.app.Application;

/**
 * The application: the process-wide singleton, set in onCreate.
 */
public class App extends Application {

    private static App instance;

    public static App getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
