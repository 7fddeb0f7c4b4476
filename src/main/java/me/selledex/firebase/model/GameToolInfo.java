/*
 * Describes one purchasable game item keyed by itemKey, with order, cost, cost unit, image, name,
 * description and condition. It is loaded from JSON through fromJson or set field by field.
 * Getters return a default in place of null, and the Comparable ordering compares order values.
 * itemCount carries Firebase's @Exclude instead of @Expose, which keeps it out of Firebase
 * database mapping.
 */
package me.selledex.firebase.model;

import android.support.annotation.NonNull;

import com.google.firebase.database.Exclude;
import com.google.gson.annotations.Expose;

import me.selledex.util.JsonHelper;
import me.selledex.util.Logger;

public class GameToolInfo extends JsonHelper.JsonSerializable implements Comparable<GameToolInfo> {

    private static final String TAG = "GameToolInfo";

    /**
     * Known itemKey values; getItemKey returns the stored string without checking it against
     * these.
     */
    public static final String KEY_INCENSE = "incense";
    public static final String KEY_WRAPPER = "wrapper";
    public static final String KEY_VOUCHER = "voucher";
    public static final String KEY_STRIKE = "strike";
    public static final String KEY_TIME_STOP = "timestop";
    public static final String KEY_RADAR = "radar";

    @Expose
    public String itemKey;

    @Expose
    public Boolean disabled;

    @Expose
    public Integer order;

    @Expose
    public Integer cost;

    @Expose
    public Integer cost_unit;

    @Expose
    public String imageUrl;

    @Exclude
    public Integer itemCount;

    @Expose
    public String name;

    @Expose
    public String description;

    @Expose
    public String condition;

    /**
     * Any parse exception is logged at debug level and yields null instead of propagating.
     */
    public static GameToolInfo fromJson(String json) {
        GameToolInfo gameToolInfo;
        try {
            gameToolInfo = JsonHelper.fromJson(json, GameToolInfo.class);
        } catch (Exception e) {
            Logger.debug(TAG, "fromJson", e.getMessage());
            gameToolInfo = null;
        }
        return gameToolInfo;
    }

    public String getItemKey() {
        String result = "";
        if (this.itemKey != null) {
            result = this.itemKey;
        }
        return result;
    }

    public void setItemKey(String value) {
        this.itemKey = value;
    }

    /**
     * An unset disabled flag reads as true, so an item counts as disabled until its data sets the
     * flag to false. This is the reverse of the false defaults used for other flags.
     */
    public Boolean getDisabled() {
        boolean result = true;
        if (this.disabled != null) {
            result = this.disabled;
        }
        return result;
    }

    public void setDisabled(Boolean value) {
        this.disabled = value;
    }

    public Integer getOrder() {
        int result = 0;
        if (this.order != null) {
            result = this.order;
        }
        return result;
    }

    public void setOrder(Integer value) {
        this.order = value;
    }

    public Integer getCost() {
        int result = 0;
        if (this.cost != null) {
            result = this.cost;
        }
        return result;
    }

    public void setCost(Integer value) {
        this.cost = value;
    }

    public Integer getCost_unit() {
        int result = 0;
        if (this.cost_unit != null) {
            result = this.cost_unit;
        }
        return result;
    }

    public void setCost_unit(Integer value) {
        this.cost_unit = value;
    }

    public String getImageUrl() {
        String result = "";
        if (this.imageUrl != null) {
            result = this.imageUrl;
        }
        return result;
    }

    public void setImageUrl(String value) {
        this.imageUrl = value;
    }

    public int getItemCount() {
        int result = 0;
        if (this.itemCount != null) {
            result = this.itemCount;
        }
        return result;
    }

    public void setItemCount(int value) {
        this.itemCount = value;
    }

    public String getName() {
        String result = "";
        if (this.name != null) {
            result = this.name;
        }
        return result;
    }

    public void setName(String value) {
        this.name = value;
    }

    public String getDescription() {
        String result = "";
        if (this.description != null) {
            result = this.description;
        }
        return result;
    }

    public void setDescription(String value) {
        this.description = value;
    }

    public String getCondition() {
        String result = "";
        if (this.condition != null) {
            result = this.condition;
        }
        return result;
    }

    public void setCondition(String value) {
        this.condition = value;
    }

    /**
     * Sorts by order, ascending, through getOrder, which maps null to 0. For example, an item with
     * order 2 against one with no order compares 2 with 0 and returns a positive value, so the
     * first item sorts after the second. u must be non-null.
     */
    @Override
    public int compareTo(@NonNull GameToolInfo u) {
        return this.getOrder().compareTo(u.getOrder());
    }

}
