/*
 * Describes one game entry with display text, image URLs, a rule, a type, an order and several
 * labels. It can be filled from JSON, from a stored GameInfoEntity, or by setters. The entity
 * constructor copies each field across through the matching setter. Getters hide null by returning
 * empty strings, 0 or false, except getProtocol, which falls back to "mqtt". hasChanged compares
 * two instances through those getters, so a null field and an empty string count as equal.
 */
package me.selledex.firebase.model;

import com.google.gson.annotations.Expose;

import me.selledex.realm.model.GameInfoEntity;
import me.selledex.util.JsonHelper;
import me.selledex.util.Logger;

public class GameInfo extends JsonHelper.JsonSerializable {

    private static final String TAG = "GameInfo";

    /**
     * Known values for the type field; nothing in this class checks type against them, and getType
     * returns whatever string was stored.
     */
    public static final String TYPE_SCHOOL = "school";
    public static final String TYPE_WHO = "who";

    @Expose
    public String title;

    @Expose
    public String content;

    @Expose
    public String button;

    @Expose
    public String imageUrl;

    @Expose
    public String iconUrl;

    @Expose
    public String identityID;

    @Expose
    public String rule;

    @Expose
    public String type;

    @Expose
    public String backgroundUrl;

    @Expose
    public String admin;

    @Expose
    public String avatarUrl;

    /**
     * Null until set; getOrder reports null as 0, so in hasChanged an unset order and an explicit
     * 0 compare equal.
     */
    @Expose
    public Integer order;

    @Expose
    private String conditionLabel;

    @Expose
    private String conditionLabelColor;

    @Expose
    private String recentlyIconUrl;

    @Expose
    private String cardIconUrl;

    /**
     * getIsEnable reports a null value as false, so an entry without this field reads as not
     * enabled.
     */
    @Expose
    private Boolean isEnable;

    @Expose
    private String category;

    @Expose
    private String protocol;

    /**
     * Any exception from JsonHelper.fromJson is logged at debug level and becomes a null result,
     * so callers must null-check the return value.
     */
    public static GameInfo fromJson(String json) {
        GameInfo gameInfo;
        try {
            gameInfo = JsonHelper.fromJson(json, GameInfo.class);
        } catch (Exception e) {
            Logger.debug(TAG, "fromJson", e.getMessage());
            gameInfo = null;
        }
        return gameInfo;
    }

    /**
     * Leaves every field null, so each getter returns its default until a setter or parsing fills
     * it.
     */
    public GameInfo() {
    }

    /**
     * Copies all nineteen entity fields through the setters, and realmObject must be non-null.
     * setOrder and setIsEnable take primitives, so once this constructor returns, order and
     * isEnable are non-null.
     */
    public GameInfo(GameInfoEntity realmObject) {
        setIdentityID(realmObject.getIdentityID());
        setTitle(realmObject.getTitle());
        setContent(realmObject.getContent());
        setButton(realmObject.getButton());
        setImageUrl(realmObject.getImageUrl());
        setIconUrl(realmObject.getIconUrl());
        setRule(realmObject.getRule());
        setType(realmObject.getType());
        setBackgroundUrl(realmObject.getBackgroundUrl());
        setAdmin(realmObject.getAdmin());
        setAvatarUrl(realmObject.getAvatarUrl());
        setOrder(realmObject.getOrder());
        setConditionLabel(realmObject.getConditionLabel());
        setConditionLabelColor(realmObject.getConditionLabelColor());
        setRecentlyIconUrl(realmObject.getRecentlyIconUrl());
        setCardIconUrl(realmObject.getCardIconUrl());
        setIsEnable(realmObject.getIsEnable());
        setCategory(realmObject.getCategory());
        setProtocol(realmObject.getProtocol());
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setButton(String button) {
        this.button = button;
    }

    public void setImageUrl(String url) {
        this.imageUrl = url;
    }

    public void setIconUrl(String url) {
        this.iconUrl = url;
    }

    public void setIdentityID(String identityID) {
        this.identityID = identityID;
    }

    public void setRule(String rule) {
        this.rule = rule;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setBackgroundUrl(String backgroundUrl) {
        this.backgroundUrl = backgroundUrl;
    }

    public void setAdmin(String admin) {
        this.admin = admin;
    }

    /**
     * Unlike the other setters in this class, this one returns this, so it can be chained.
     */
    public GameInfo setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
        return this;
    }

    /**
     * Takes a primitive int and boxes it, so after this call order is never null.
     */
    public void setOrder(int order) {
        this.order = order;
    }

    public void setConditionLabel(String value) {
        this.conditionLabel = value;
    }

    public void setConditionLabelColor(String value) {
        this.conditionLabelColor = value;
    }

    public void setRecentlyIconUrl(String value) {
        this.recentlyIconUrl = value;
    }

    public void setCardIconUrl(String value) {
        this.cardIconUrl = value;
    }

    public void setIsEnable(boolean value) {
        this.isEnable = value;
    }

    public void setCategory(String value) {
        this.category = value;
    }

    public String getTitle() {
        String result = "";
        if (this.title != null) {
            result = this.title;
        }
        return result;
    }

    public String getContent() {
        String result = "";
        if (this.content != null) {
            result = this.content;
        }
        return result;
    }

    public String getButton() {
        String result = "";
        if (this.button != null) {
            result = this.button;
        }
        return result;
    }

    public String getImageUrl() {
        String result = "";
        if (this.imageUrl != null) {
            result = this.imageUrl;
        }
        return result;
    }

    public String getIconUrl() {
        String result = "";
        if (this.iconUrl != null) {
            result = this.iconUrl;
        }
        return result;
    }

    public String getIdentityID() {
        String result = "";
        if (this.identityID != null) {
            result = this.identityID;
        }
        return result;
    }

    public String getRule() {
        String result = "";
        if (this.rule != null) {
            result = this.rule;
        }
        return result;
    }

    public String getType() {
        String result = "";
        if (this.type != null) {
            result = this.type;
        }
        return result;
    }

    public String getBackgroundUrl() {
        String result = "";
        if (this.backgroundUrl != null) {
            result = this.backgroundUrl;
        }
        return result;
    }

    public String getAdmin() {
        String result = "";
        if (this.admin != null) {
            result = this.admin;
        }
        return result;
    }

    public String getAvatarUrl() {
        String result = "";
        if (this.avatarUrl != null) {
            result = this.avatarUrl;
        }
        return result;
    }

    public int getOrder() {
        int result = 0;
        if (this.order != null) {
            result = this.order;
        }
        return result;
    }

    public String getConditionLabel() {
        String result = "";
        if (this.conditionLabel != null) {
            result = this.conditionLabel;
        }
        return result;
    }

    public String getConditionLabelColor() {
        String result = "";
        if (this.conditionLabelColor != null) {
            result = this.conditionLabelColor;
        }
        return result;
    }

    public String getRecentlyIconUrl() {
        String result = "";
        if (this.recentlyIconUrl != null) {
            result = this.recentlyIconUrl;
        }
        return result;
    }

    public String getCardIconUrl() {
        String result = "";
        if (this.cardIconUrl != null) {
            result = this.cardIconUrl;
        }
        return result;
    }

    public boolean getIsEnable() {
        boolean result = false;
        if (this.isEnable != null) {
            result = this.isEnable;
        }
        return result;
    }

    public String getCategory() {
        String result = "";
        if (this.category != null) {
            result = this.category;
        }
        return result;
    }

    public void setProtocol(String value) {
        this.protocol = value;
    }

    /**
     * Defaults to the literal "mqtt" rather than an empty string when no protocol is set, so the
     * result is non-empty unless an empty string was stored explicitly.
     */
    public String getProtocol() {
        String result = "mqtt";
        if (this.protocol != null) {
            result = this.protocol;
        }
        return result;
    }

    /**
     * Returns true as soon as one of twelve values differs: order, title, content, image URL, icon
     * URL, rule, background URL, avatar URL, condition label, condition label colour, recently
     * icon URL and card icon URL. Button, identity ID, type, admin, isEnable, category and
     * protocol are not compared, so a change confined to those returns false. gameInfo must be
     * non-null.
     */
    public boolean hasChanged(GameInfo gameInfo) {
        boolean result = false;
        // Order is compared with != on ints because getOrder returns a primitive. For example, a
        // null order here against 0 there gives 0 != 0, which is false, so checking moves on to
        // the title.
        if (this.getOrder() != gameInfo.getOrder()) {
            result = true;
        } else {
            // The string checks call equals on getter results, which are never null, so no
            // comparison throws on a missing field, and an unset title equals "".
            if (!this.getTitle().equals(gameInfo.getTitle())) {
                result = true;
            } else {
                if (!this.getContent().equals(gameInfo.getContent())) {
                    result = true;
                } else {
                    if (!this.getImageUrl().equals(gameInfo.getImageUrl())) {
                        result = true;
                    } else {
                        if (!this.getIconUrl().equals(gameInfo.getIconUrl())) {
                            result = true;
                        } else {
                            if (!this.getRule().equals(gameInfo.getRule())) {
                                result = true;
                            } else {
                                if (!this.getBackgroundUrl().equals(gameInfo.getBackgroundUrl())) {
                                    result = true;
                                } else {
                                    if (!this.getAvatarUrl().equals(gameInfo.getAvatarUrl())) {
                                        result = true;
                                    } else {
                                        if (!this.getConditionLabel().equals(gameInfo.getConditionLabel())) {
                                            result = true;
                                        } else {
                                            if (!this.getConditionLabelColor().equals(gameInfo.getConditionLabelColor())) {
                                                result = true;
                                            } else {
                                                if (!this.getRecentlyIconUrl().equals(gameInfo.getRecentlyIconUrl())) {
                                                    result = true;
                                                } else {
                                                    if (!this.getCardIconUrl().equals(gameInfo.getCardIconUrl())) {
                                                        result = true;
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return result;
    }
}
