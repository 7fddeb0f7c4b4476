package me.selledex.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import me.selledex.App;
import me.selledex.billing.PurchaseController;

/**
 * Base of the app's activities. isActive is true from onResume until onPause or
 * onSaveInstanceState: fragment transactions are refused outside that window.
 */
public abstract class BaseActivity extends AppCompatActivity {

    private boolean mIsActive;

    public boolean isActive() {
        return mIsActive;
    }

    /**
     * Null where the activity sells nothing.
     */
    public PurchaseController getPurchaseController() {
        return null;
    }

    @Override
    protected void onResume() {
        // Set before super.onResume, so code run during it already sees the activity as active.
        mIsActive = true;
        App.onActivityVisible(true);
        super.onResume();
    }

    @Override
    protected void onPause() {
        mIsActive = false;
        App.onActivityVisible(false);
        super.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The visible count is left alone here. Only onResume and onPause change it, which keeps
        // them paired.
        mIsActive = false;
        super.onSaveInstanceState(outState);
    }
}
