/*
 * Holds account-level settings read from JSON: an API root, an admin flag, MQTT connection values
 * and two unlimited-change flags. Most getters turn a missing value into an empty string or false,
 * but the MQTT account and password getters return the field as stored, which can be null.
 * evaluateNameChange combines the unlimited name change flag with a count supplied by the caller.
 */
package me.selledex.firebase.model;

import com.google.gson.annotations.Expose;

import me.selledex.util.JsonHelper;
import me.selledex.util.Logger;

public class SuperUser extends JsonHelper.JsonSerializable {
    private static final String TAG = "SuperUser";

    @Expose
    private String apiRoot;
    @Expose
    private Boolean isAdmin;
    @Expose
    private String mqttUri;
    @Expose
    private String mqttAcc;
    @Expose
    private String mqttPass;
    @Expose
    private Boolean unlimitedNameChange;
    @Expose
    private Boolean unlimitedAttributeChange;

    public void setUnlimitedNameChange(boolean is_unlimited) {
        this.unlimitedNameChange = is_unlimited;
    }

    public boolean getUnlimitedNameChange() {
        return unlimitedNameChange == null ? false : unlimitedNameChange;
    }

    public void setUnlimitedAttributeChange(boolean is_unlimited) {
        this.unlimitedAttributeChange = is_unlimited;
    }

    public boolean getUnlimitedAttributeChange() {
        return unlimitedAttributeChange == null ? false : unlimitedAttributeChange;
    }

    public String getMqttUri() {
        return mqttUri == null ? "" : mqttUri;
    }

    public void setMqttUri(String mqttUri) {
        this.mqttUri = mqttUri;
    }

    /**
     * Unlike getMqttUri, no default is applied here, so a missing value is returned as null;
     * getMqttPass behaves the same way.
     */
    public String getMqttAcc() {
        return mqttAcc;
    }

    public void setMqttAcc(String mqttAcc) {
        this.mqttAcc = mqttAcc;
    }

    public String getMqttPass() {
        return mqttPass;
    }

    public void setMqttPass(String mqttPass) {
        this.mqttPass = mqttPass;
    }

    public void setIsAdmin(boolean is_admin) {
        this.isAdmin = is_admin;
    }

    public boolean getIsAdmin() {
        return isAdmin == null ? false : isAdmin;
    }

    public String getApiRoot() {
        return apiRoot == null ? "" : apiRoot;
    }

    public void setApiRoot(String apiRoot) {
        this.apiRoot = apiRoot;
    }

    public static SuperUser fromJson(String str) {
        try {
            return JsonHelper.fromJson(str, SuperUser.class);
        } catch (Exception exception) {
            Logger.debug(TAG, "fromJson", exception.getMessage());
            return null;
        }
    }

    /**
     * Leaves the count unchanged unless unlimited name change is on; in that case a count of zero
     * or less is raised to 3. For example, with the flag on, 0 or -2 gives 3 and 2 gives 2; with
     * the flag off, -1 stays -1.
     */
    public int evaluateNameChange(int caculated) {
        if (!getUnlimitedNameChange()) {
            return caculated;
        }

        if (caculated <= 0) {
            return 3;
        }

        return caculated;
    }
}
