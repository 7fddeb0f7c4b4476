/*
 * Describes a system-wide notice read from JSON, whose type string decides how it is treated:
 * upgrade, blocked user or maintenance. Texts are held as Content objects with separate en and zh
 * strings. Setters return this so a notice can be built in one chain, as createUserBlockInfo does.
 * Getters supply defaults so readers never get null.
 */
package me.selledex.firebase.model;

import com.google.gson.annotations.Expose;

import me.selledex.util.JsonHelper;
import me.selledex.util.Logger;

public class SystemUpdateInfo extends JsonHelper.JsonSerializable {
    private static final String TAG = "SystemUpdateInfo";

    public static final String TYPE_UPGRADE = "upgrade";
    public static final String TYPE_USER_BLOCKED = "blocked";
    public static final String TYPE_MAINTENANCE = "maintenance";

    /**
     * Builds a blocked-user notice with only the English texts filled in. getZh on its title or
     * desc then returns an empty string, and every other field reads as its default, such as false
     * for getEnabled.
     */
    public static SystemUpdateInfo createUserBlockInfo(String enTitle, String enDesc) {
        return new SystemUpdateInfo()
                .setType(TYPE_USER_BLOCKED)
                .setTitle(new Content().setEn(enTitle))
                .setDesc(new Content().setEn(enDesc));
    }

    /**
     * Pairs an English and a Chinese string; either getter returns an empty string when its
     * language is missing.
     */
    public static class Content extends JsonHelper.JsonSerializable {
        @Expose
        private String en;
        @Expose
        private String zh;

        public Content setEn(String content) {
            this.en = content;
            return this;
        }

        public Content setZh(String content) {
            this.zh = content;
            return this;
        }

        public String getEn() {
            return en == null ? "" : en;
        }

        public String getZh() {
            return zh == null ? "" : zh;
        }
    }

    @Expose
    private String type;
    @Expose
    private String versionMajor;
    /**
     * Stored as Integer so a missing value stays null after parsing; getVersionMinor reports that
     * as 0.
     */
    @Expose
    private Integer versionMinor;
    @Expose
    private String clickAction;
    @Expose
    private Content title;
    @Expose
    private Content desc;
    @Expose
    private Content actionText;
    @Expose
    private Boolean enabled;

    public static SystemUpdateInfo fromJson(String str) {
        try {
            return JsonHelper.fromJson(str, SystemUpdateInfo.class);
        } catch (Exception exception) {
            Logger.debug(TAG, "fromJson", exception.getMessage());
            return null;
        }
    }

    public SystemUpdateInfo setType(String type) {
        this.type = type;
        return this;
    }

    public SystemUpdateInfo setVersionMajor(String major) {
        this.versionMajor = major;
        return this;
    }

    public SystemUpdateInfo setVersionMinor(int minor) {
        this.versionMinor = minor;
        return this;
    }

    public SystemUpdateInfo setClickAction(String action) {
        this.clickAction = action;
        return this;
    }

    public SystemUpdateInfo setTitle(Content content) {
        this.title = content;
        return this;
    }

    public SystemUpdateInfo setDesc(Content content) {
        this.desc = content;
        return this;
    }

    public SystemUpdateInfo setActionText(Content content) {
        this.actionText = content;
        return this;
    }

    public SystemUpdateInfo setEnabled(boolean value) {
        this.enabled = value;
        return this;
    }

    public String getType() {
        return type == null ? "" : type;
    }

    public String getVersionMajor() {
        return versionMajor == null ? "" : versionMajor;
    }

    public int getVersionMinor() {
        return versionMinor == null ? 0 : versionMinor;
    }

    public String getClickAction() {
        return clickAction == null ? "" : clickAction;
    }

    /**
     * A missing title yields a new empty Content that is not stored, so setting text on it does
     * not change this notice. getDesc and getActionText behave the same way.
     */
    public Content getTitle() {
        return title == null ? new Content() : title;
    }

    public Content getDesc() {
        return desc == null ? new Content() : desc;
    }

    public Content getActionText() {
        return actionText == null ? new Content() : actionText;
    }

    public boolean getEnabled() {
        return enabled == null ? false : enabled;
    }

    /**
     * Compares against the constant through getType, so a null type gives false instead of
     * throwing. An unknown type makes both isTypeUpgrade and isTypeMaintenance false.
     */
    public boolean isTypeUpgrade() {
        return TYPE_UPGRADE.equals(getType());
    }

    public boolean isTypeMaintenance() {
        return TYPE_MAINTENANCE.equals(getType());
    }
}
