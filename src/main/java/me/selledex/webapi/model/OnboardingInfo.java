/*
 * Holds onboarding data for a game session parsed from JSON, plus an admin id and a device id that
 * callers can set afterwards. fromJson builds an instance and gives null when parsing throws, so
 * callers must check for null. The getters replace a missing field with an empty string or a new
 * empty collection, so readers never see null from them.
 */
package me.selledex.webapi.model;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.selledex.util.JsonHelper;
import me.selledex.util.Logger;

public class OnboardingInfo extends JsonHelper.JsonSerializable {

    private static final String TAG = "OnboardingInfo";

    /**
     * Any exception from JsonHelper.fromJson is logged at debug level with only its message and
     * then swallowed, so malformed input leaves result null.
     */
    public static OnboardingInfo fromJson(String json) {
        OnboardingInfo result = null;
        try {
            result = JsonHelper.fromJson(json, OnboardingInfo.class);
        } catch (Exception e) {
            Logger.debug(TAG, "fromJson", e.getMessage());
        }
        return result;
    }

    @Expose
    private String identifier;
    @Expose
    private String type;
    @Expose
    private String gameType;
    @Expose
    private String region;
    @Expose
    private String name;
    @Expose
    private String backgroundUrl;
    @Expose
    private String admin;
    @Expose
    private List<String> participantIDs;
    @Expose
    private Map<String, String> participantRegions;
    @Expose
    private Map<String, String> customAvatarImageUrl;

    public String getIdentifier() {
        return identifier == null ? "" : identifier;
    }

    public String getType() {
        return type == null ? "" : type;
    }

    public String getGameType() {
        return gameType == null ? "" : gameType;
    }

    public String getRegion() {
        return region == null ? "" : region;
    }

    public String getName() {
        return name == null ? "" : name;
    }

    public String getBackgroundUrl() {
        return backgroundUrl == null ? "" : backgroundUrl;
    }

    public String getAdmin() {
        return admin == null ? "" : admin;
    }

    /**
     * A missing list gives a new ArrayList on each call that is not stored, so adding to it
     * changes nothing here. A parsed list is returned by reference, so changes to it do stick.
     */
    public List<String> getParticipantIDs() {
        return participantIDs == null ? new ArrayList<>() : participantIDs;
    }

    /**
     * Same rule as the participant list: the empty HashMap is a fresh, unstored default, while a
     * parsed map is handed out directly.
     */
    public Map<String, String> getCustomAvatarImageUrl() {
        return customAvatarImageUrl == null ? new HashMap<>() : customAvatarImageUrl;
    }

    @Expose
    private String adminId;

    public void setAdminId(String adminId) {
        this.adminId = adminId;
    }

    public String getAdminId() {
        return adminId == null ? "" : adminId;
    }

    @Expose
    private String deviceId;

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceId() {
        return deviceId == null ? "" : deviceId;
    }

}
