/*
 * Describes a push token registration: the token ID, a fixed "android" target and a nested
 * snapshot of the device taken when the info is built. The two-argument constructor fills
 * everything, while the no-argument constructors leave every field null.
 */
package me.selledex.firebase.model;

import android.os.Build;

import com.google.android.gms.common.GoogleApiAvailability;
import com.google.gson.annotations.Expose;

import java.text.SimpleDateFormat;
import java.util.Date;

import me.selledex.util.JsonHelper;
import me.selledex.util.Logger;

public class PushTokenInfo extends JsonHelper.JsonSerializable {
    private static final String TAG = "PushTokenInfo";

    @Expose public String target;
    @Expose public String tokenID;
    @Expose public AndroidInfo android;

    public static class AndroidInfo extends JsonHelper.JsonSerializable {
        @Expose public Integer versionCode;
        @Expose public String updateTime;
        @Expose public String model;
        @Expose private String software;

        public AndroidInfo() {

        }

        /**
         * Captures device state at construction: updateTime is local time as yyyyMMdd_HHmmss,
         * model is "[manufacturer]: model", and software pairs the OS release with the Play
         * services version code constant compiled in from that library.
         */
        public AndroidInfo(int versionCode) {
            this.versionCode = new Integer(versionCode);
            updateTime = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
            model = String.format("[%s]: %s", Build.MANUFACTURER, Build.MODEL);
            software = String.format("[%s]: %s",
                    Build.VERSION.RELEASE,
                    GoogleApiAvailability.GOOGLE_PLAY_SERVICES_VERSION_CODE);
        }
    }

    public PushTokenInfo() {

    }

    public static PushTokenInfo fromJson(String json) {
        PushTokenInfo res = null;
        try {
            res = JsonHelper.fromJson(json, PushTokenInfo.class);
        } catch (Exception e) {
            Logger.debug(TAG, "fromJson", e.getMessage());
            res = null;
        }
        return res;
    }

    public PushTokenInfo(String tokenID, int versionCode) {
        this.tokenID = tokenID;
        this.target = "android";
        this.android = new AndroidInfo(versionCode);
    }
}
