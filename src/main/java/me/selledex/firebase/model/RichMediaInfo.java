/*
 * Rich media card content: a type code, image, title, subtitle, heading, body text, link and icon,
 * built with chained setters and parsed by a fromJson that returns null on failure. Getters turn
 * missing strings into "" and a missing type into -1. Two factories build sample cards of type 0
 * and type 1.
 */
package me.selledex.firebase.model;

import com.google.gson.annotations.Expose;

import me.selledex.util.JsonHelper;
import me.selledex.util.Logger;

public class RichMediaInfo extends JsonHelper.JsonSerializable {
    private static final String TAG = "RichMediaInfo";

    /**
     * Boxed so an unset type stays null; getType reports it as -1, outside the 0 and 1 used by the
     * samples.
     */
    @Expose private Integer type;
    @Expose private String imageUrl;
    @Expose private String title;
    @Expose private String subTitle;
    @Expose private String heading;
    @Expose private String content;
    @Expose private String linkUrl;
    @Expose private String iconUrl;

    /**
     * Parse failures are logged and turned into null rather than thrown.
     */
    public static RichMediaInfo fromJson(String json) {
        RichMediaInfo res = null;
        try {
            res = JsonHelper.fromJson(json, RichMediaInfo.class);
        } catch (Exception e) {
            Logger.debug(TAG, "fromJson", e.getMessage());
            res = null;
        }
        return res;
    }

    public RichMediaInfo setType(int type) {
        this.type = type;
        return this;
    }

    public RichMediaInfo setImageUrl(String url) {
        this.imageUrl = url;
        return this;
    }

    public RichMediaInfo setTitle(String title) {
        this.title = title;
        return this;
    }

    public RichMediaInfo setSubTitle(String subTitle) {
        this.subTitle = subTitle;
        return this;
    }

    public RichMediaInfo setHeading(String heading) {
        this.heading = heading;
        return this;
    }

    public RichMediaInfo setContent(String content) {
        this.content = content;
        return this;
    }

    public RichMediaInfo setLinkUrl(String url) {
        this.linkUrl = url;
        return this;
    }

    public RichMediaInfo setIconUrl(String url) {
        this.iconUrl = url;
        return this;
    }

    /**
     * Uses -1 rather than 0 for a missing type, so an unset card is not confused with type 0,
     * which formatRichMediaType0 sets.
     */
    public int getType() {
        return (type != null) ? type : -1;
    }

    public String getImageUrl() {
        return (imageUrl == null) ? "" : imageUrl;
    }

    public String getTitle() {
        return (title == null) ? "" : title;
    }

    public String getSubTitle() {
        return (subTitle == null) ? "" : subTitle;
    }

    public String getHeading() {
        return (heading == null) ? "" : heading;
    }

    public String getContent() {
        return (content == null) ? "" : content;
    }

    public String getLinkUrl() {
        return (linkUrl == null) ? "" : linkUrl;
    }

    public String getIconUrl() {
        return (iconUrl == null) ? "" : iconUrl;
    }

    /**
     * Sample of type 0 filling image, title, subtitle, heading and content; link and icon stay
     * null and read as "".
     */
    public static final RichMediaInfo formatRichMediaType0() {
        return new RichMediaInfo()
                .setType(0)
                .setImageUrl("https://firebasestorage.googleapis.com/v0/b/YOUR_STORAGE_BUCKET/o/system%2Fgame%2Ftemple%2F001_lobby_temple.jpg?alt=media&token=YOUR_DOWNLOAD_TOKEN")
                .setTitle("title test type0")
                .setSubTitle("subTitle test")
                .setHeading("heading test")
                .setContent("content content");
    }

    /**
     * Sample of type 1 with only image, title and subtitle; heading and content read as "" through
     * the getters.
     */
    public static final RichMediaInfo formatRichMediaType1() {
        return new RichMediaInfo()
                .setType(1)
                .setImageUrl("https://firebasestorage.googleapis.com/v0/b/YOUR_STORAGE_BUCKET/o/system%2Fgame%2Fbar%2F003_lobby_bar.jpg?alt=media&token=YOUR_DOWNLOAD_TOKEN")
                .setTitle("title test type1")
                .setSubTitle("subTitle test");
    }
}
