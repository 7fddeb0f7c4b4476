/*
 * Holds one banner record read from and written to JSON, with chainable setters and getters that
 * turn unset fields into an empty string, 0, false or an empty list. The nested list type keeps
 * banners in a map keyed by identifier. It uses hasChanged to decide whether an incoming banner
 * differs from the stored one, and compareTo to return the banners sorted by order.
 */
package me.selledex.firebase.model;

import android.support.annotation.NonNull;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import me.selledex.util.JsonHelper;
import me.selledex.util.Logger;

public class BannerInfo extends JsonHelper.JsonSerializable implements Comparable<BannerInfo>{

    private static final String TAG = "BannerInfo";

    /**
     * Parses through JsonHelper; any exception is logged at debug level with its message and null
     * is returned, so callers must check for null.
     */
    public static BannerInfo fromJson(String json) {
        BannerInfo result = null;
        try {
            result = JsonHelper.fromJson(json, BannerInfo.class);
        } catch (Exception e) {
            Logger.debug(TAG, "fromJson", e.getMessage());
        }
        return result;
    }

    @Expose private String identifier;
    @Expose private String title;
    @Expose private String androidImage;
    @Expose private Boolean active;
    @Expose private Integer order;
    @Expose private String androidClickAction;
    @Expose private String androidClickActionOverride;

    @Expose private List<String> colorGradients;
    @Expose private Integer gradientDirection;
    @Expose private Integer drawableResid;

    public BannerInfo setAndroidImage(final String androidImage){
        this.androidImage = androidImage;
        return this;
    }

    public BannerInfo setActive(final boolean active){
        this.active = active;
        return this;
    }

    public BannerInfo setOrder(final int order){
        this.order = order;
        return this;
    }

    public BannerInfo setAndroidClickAction(final String androidClickAction){
        this.androidClickAction = androidClickAction;
        return this;
    }

    public BannerInfo setIdentifier(final String identifier) {
        this.identifier = identifier;
        return this;
    }

    public BannerInfo setColorGradients(List<String> colors) {
        this.colorGradients = colors;
        return this;
    }

    public BannerInfo setGradientDirection(int direction) {
        this.gradientDirection = direction;
        return this;
    }

    public BannerInfo setDrawableResid(int resid) {
        this.drawableResid = resid;
        return this;
    }

    public String getAndroidImage(){
        return this.androidImage == null ? "" : this.androidImage;
    }

    public boolean getActive(){
        return this.active != null ? this.active : false;
    }

    public int getOrder(){
        return this.order != null ? this.order : 0;
    }

    public String getAndroidClickAction(){
        return this.androidClickAction == null ? "" : this.androidClickAction;
    }

    public String getIdentifier() {
        return this.identifier == null ? "" : this.identifier;
    }

    /**
     * When unset, a new empty list is returned on each call, so adding to it stores nothing on the
     * banner.
     */
    public List<String> getColorGradients() {
        return this.colorGradients == null ? new ArrayList<>() : this.colorGradients;
    }

    public int getGradientDirection() {
        return this.gradientDirection != null ? this.gradientDirection : 0;
    }

    public int getDrawableResid() {
        return this.drawableResid != null ? this.drawableResid : 0;
    }

    /**
     * Sorts ascending by order, with an unset order counting as 0; for orders 2 and 5 the result
     * is -3, so the banner with 2 comes first.
     */
    @Override
    public int compareTo(@NonNull BannerInfo bannerInfo) {
        return this.getOrder() - bannerInfo.getOrder();
    }

    /**
     * Compares image, click action, order, gradient direction and active flag through the getters,
     * so null and its default count as equal. Identifier, title, colours, drawable id and override
     * are not compared. Returns true at the first difference.
     */
    public boolean hasChanged(BannerInfo item) {
        if(!getAndroidImage().equals(item.getAndroidImage()))
            return true;

        if(!getAndroidClickAction().equals(item.getAndroidClickAction()))
            return true;

        if(getOrder() != item.getOrder())
            return true;

        if(getGradientDirection() != item.getGradientDirection())
            return true;

        if(getActive() != item.getActive())
            return true;

        return false;
    }

    /**
     * Wraps a map from banner identifier to banner, the form in which the collection is parsed and
     * serialized.
     */
    public static class BannerListInfo extends JsonHelper.JsonSerializable{

        public static BannerListInfo fromJson(String json) {
            BannerListInfo result = null;
            try {
                result = JsonHelper.fromJson(json, BannerListInfo.class);
            } catch (Exception e) {
                Logger.debug(TAG, "fromJson", e.getMessage());
            }
            return result;
        }

        @Expose private HashMap<String, BannerInfo> bannerList;

        public BannerListInfo setBannerList(HashMap list){
            this.bannerList = list;
            return this;
        }

        /**
         * Returns a fresh empty map when none is stored, so entries put into that result are lost;
         * use update to add.
         */
        public HashMap getBannerList(){
            return this.bannerList == null ? new HashMap<>() : this.bannerList;
        }

        /**
         * Removes by the item's identifier, not by identity; returns the removed banner, or null
         * when there is no map or no such key.
         */
        public BannerInfo remove(BannerInfo item) {
            if(this.bannerList == null)
                return null;
            return this.bannerList.remove(item.getIdentifier());
        }

        /**
         * Creates the map on first use, then replaces any banner with the same identifier; a null
         * identifier keys under the empty string.
         */
        public void update(BannerInfo item) {
            if(this.bannerList == null)
                this.bannerList = new HashMap<>();
            this.bannerList.put(item.getIdentifier(), item);
        }

        /**
         * True when there is no map, no stored banner with this identifier, or hasChanged reports
         * a difference; a stored order of 1 against an incoming 2 gives true.
         */
        public boolean isUpdate(BannerInfo item) {
            if(this.bannerList == null)
                return true;
            BannerInfo storedItem = this.bannerList.get(item.getIdentifier());
            return storedItem == null || storedItem.hasChanged(item);
        }

        /**
         * Copies the values into a new list and sorts it, so orders 3, 1, 2 come back as 1, 2, 3.
         */
        public List<BannerInfo> toList() {
            HashMap list = getBannerList();
            List<BannerInfo> result = new ArrayList<>(list.values());
            Collections.sort(result);
            return result;
        }
    }

    public String getAndroidClickActionOverride(){
        return this.androidClickActionOverride == null ? "" : this.androidClickActionOverride;
    }

    public void setAndroidClickActionOverride(String clickAction) {
        this.androidClickActionOverride = clickAction;
    }

    public String getTitle() {
        return title == null ? "" : title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
