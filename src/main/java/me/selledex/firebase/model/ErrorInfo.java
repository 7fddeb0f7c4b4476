/*
 * Describes one error report: the user action, the exception text, bracketed extras, a creation
 * time stamp, and device, OS and app version data. newError fills every field in one call, and
 * toMap copies the non-null fields into a map for writing.
 */
package me.selledex.firebase.model;

import android.os.Build;

import com.google.android.gms.common.GoogleApiAvailability;
import com.google.gson.annotations.Expose;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import me.selledex.App;
import me.selledex.util.CommonUtil;
import me.selledex.util.JsonHelper;
import me.selledex.util.Logger;

public class ErrorInfo extends JsonHelper.JsonSerializable {
    private static final String TAG = "ErrorInfo";
    @Expose
    private String userAction;

    @Expose
    private String createTime;

    @Expose
    private String exception;

    @Expose
    private String extra;

    @Expose
    private String model;

    @Expose
    private String software;

    @Expose
    private Integer versionCode;

    public static ErrorInfo fromJson(String json) {
        ErrorInfo errorInfo = null;
        try {
            errorInfo = JsonHelper.fromJson(json, ErrorInfo.class);
        } catch (Exception e) {
            Logger.debug(TAG, "fromJson", e.getMessage());
        }
        return errorInfo;
    }

    /**
     * Each extra is wrapped in brackets and joined, so extras ("x", "y") give "[x][y]" and a null
     * element gives "[null]"; a null or empty array leaves an empty string. The time uses the
     * device's default time zone in the yyyyMMdd_HHmmss pattern, and the version code comes from
     * CommonUtil for the app context.
     */
    public static final ErrorInfo newError(String userAction, String exception, String ... extras) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss");
        String extraString = "";
        if (extras != null) {
            for (String item: extras) {
                extraString += String.format("[%s]", item);
            }
        }
        // Model reads "[manufacturer]: model" and software reads "[release]: " plus the Play
        // services version constant compiled into the client library, not the version installed on
        // the device.
        return new ErrorInfo()
                .setUserAction(userAction)
                .setException(exception)
                .setExtra(extraString)
                .setCreateTime(sdf.format(new Date()))
                .setVersionCode(CommonUtil.getVersionCode(App.getInstance().getApplicationContext()))
                .setModel(String.format("[%s]: %s", Build.MANUFACTURER, Build.MODEL))
                .setSoftware(String.format("[%s]: %s", Build.VERSION.RELEASE, GoogleApiAvailability.GOOGLE_PLAY_SERVICES_VERSION_CODE))
                ;
    }

    public ErrorInfo setUserAction(String userAction) {
        this.userAction = userAction;
        return this;
    }

    public ErrorInfo setCreateTime(String createTime) {
        this.createTime = createTime;
        return this;
    }

    public ErrorInfo setException(String exception) {
        this.exception = exception;
        return this;
    }

    public ErrorInfo setExtra(String extra) {
        this.extra = extra;
        return this;
    }

    public ErrorInfo setModel(String model) {
        this.model = model;
        return this;
    }

    public ErrorInfo setSoftware(String software) {
        this.software = software;
        return this;
    }

    public ErrorInfo setVersionCode(int versionCode) {
        this.versionCode = versionCode;
        return this;
    }


    /**
     * Getters return the raw fields, so any of them may be null on an instance that did not come
     * from newError.
     */
    public String getUserAction() {
        return userAction;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getException() {
        return exception;
    }

    public String getExtra() {
        return extra;
    }

    public String getModel() {
        return model;
    }

    public String getSoftware() {
        return software;
    }

    public int getVersionCode() {
        return versionCode;
    }

    /**
     * Only non-null fields are put into the map, so a partly filled report writes just those keys.
     */
    public Map<String, Object> toMap() {
        HashMap<String, Object> map = new HashMap<>();
        if (userAction != null) {
            map.put("userAction", userAction);
        }
        if (createTime != null) {
            map.put("createTime", createTime);
        }
        if (exception != null) {
            map.put("exception", exception);
        }
        if (extra != null) {
            map.put("extra", extra);
        }
        if (model != null) {
            map.put("model", model);
        }
        if (software != null) {
            map.put("software", software);
        }
        if (versionCode != null) {
            map.put("versionCode", versionCode);
        }
        return map;
    }

}
