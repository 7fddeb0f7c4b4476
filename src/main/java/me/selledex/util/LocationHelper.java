package me.selledex.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.content.ContextCompat;

/**
 * One position fix for a conversation, through android.location. The callback gets the last
 * known position when there is one, else the next update of an enabled provider.
 */
public class LocationHelper {

    private static final String TAG = "LocationHelper";

    /** Warning: the location permission is not granted. */
    public static final int WARNING_PERMISSION = 1;
    /** Warning: no provider can give a position. */
    public static final int WARNING_UNAVAILABLE = 2;

    public interface LocationCallback {
        void onConnecting();

        void onConnected(double latitude, double longitude);

        void onConnectFailed(int warning);
    }

    private LocationManager mManager;
    private LocationListener mListener;

    /**
     * Starts one fix; calling it again on the same instance drops the pending one first.
     */
    public LocationHelper connect(Activity activity, final LocationCallback callback) {
        // Drops any listener still registered from an earlier call.
        disconnect();
        // Always called first, even when failing right away.
        callback.onConnecting();
        // Either permission is enough. Failing only when both are missing.
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            callback.onConnectFailed(WARNING_PERMISSION);
            return this;
        }
        // The application context, so the manager does not hold on to the activity.
        mManager = (LocationManager) activity.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
        try {
            String provider = null;
            // GPS is checked before network. The first cached fix of an enabled provider is
            // returned at once.
            for (String name : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
                if (mManager.isProviderEnabled(name)) {
                    Location last = mManager.getLastKnownLocation(name);
                    if (last != null) {
                        callback.onConnected(last.getLatitude(), last.getLongitude());
                        return this;
                    }
                    // Keeps the first enabled provider, so GPS is preferred for updates.
                    provider = provider == null ? name : provider;
                }
            }
            if (provider == null) {
                callback.onConnectFailed(WARNING_UNAVAILABLE);
                return this;
            }
            mListener = new LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    // One fix only: the listener unregisters itself before reporting.
                    disconnect();
                    callback.onConnected(location.getLatitude(), location.getLongitude());
                }

                @Override
                public void onStatusChanged(String provider, int status, Bundle extras) {
                }

                @Override
                public void onProviderEnabled(String provider) {
                }

                @Override
                public void onProviderDisabled(String provider) {
                }
            };
            // Zero minimum time and distance, so the first update is delivered as it comes.
            // Callbacks run on the main thread.
            mManager.requestLocationUpdates(provider, 0, 0, mListener, Looper.getMainLooper());
        } catch (SecurityException e) {
            Logger.debug(TAG, "connect", e);
            callback.onConnectFailed(WARNING_PERMISSION);
        }
        return this;
    }

    public void disconnect() {
        if (mManager != null && mListener != null) {
            mManager.removeUpdates(mListener);
        }
        mListener = null;
    }
}
