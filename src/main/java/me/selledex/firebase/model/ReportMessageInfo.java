/*
 * Report about a message or user with reporter, target, conversation, game, message, time, type
 * code and free text, built with chained setters and parsed by a fromJson that returns null on
 * failure. Getters replace missing strings with "" and missing numbers with 0, except
 * getReportContent, which returns the raw value.
 */
package me.selledex.firebase.model;

import com.google.gson.annotations.Expose;

import me.selledex.util.JsonHelper;
import me.selledex.util.Logger;

public class ReportMessageInfo extends JsonHelper.JsonSerializable {
    private static final String TAG = "ReportMessageInfo";

    /**
     * Codes 1 to 6 for the type field; getType returns 0 when no type is set, which matches none
     * of them.
     */
    public static final int TYPE_SEXUAL_HARASSMENT = 1;
    public static final int TYPE_VERBAL_ABUSE = 2;
    public static final int TYPE_SPAM = 3;
    public static final int TYPE_OTHER = 4;
    public static final int TYPE_IMPROPER_NAME = 5;
    public static final int TYPE_INVALID_CONTENT = 6;

    /**
     * This second set reuses 1 to 4 with other meanings, so a stored type does not show which set
     * it came from: 1 is both TYPE_SEXUAL_HARASSMENT and TYPE_HT_INVALID_CONTENT.
     */
    public static final int TYPE_HT_INVALID_CONTENT = 1;
    public static final int TYPE_HT_VERBAL_ABUSE = 2;
    public static final int TYPE_HT_SPAM = 3;
    public static final int TYPE_HT_OTHER = 4;

    @Expose private String reporter;
    @Expose private String targetID;
    @Expose private String conversationID;
    @Expose private String gameID;
    @Expose private String messageID;
    /**
     * Boxed so an unset value is null rather than 0; the getters map null to 0.
     */
    @Expose private Long createTime;
    @Expose private Integer type;
    @Expose private String reportContent;

    public static ReportMessageInfo fromJson(String json) {
        ReportMessageInfo res = null;
        try {
            res = JsonHelper.fromJson(json, ReportMessageInfo.class);
        } catch (Exception e) {
            Logger.debug(TAG, "fromJson", e.getMessage());
            res = null;
        }
        return res;
    }

    public ReportMessageInfo setReporter(String reporter) {
        this.reporter = reporter;
        return this;
    }

    public ReportMessageInfo setTargetID(String targetID) {
        this.targetID = targetID;
        return this;
    }

    public ReportMessageInfo setConversationID(String conversationID) {
        this.conversationID = conversationID;
        return this;
    }

    public ReportMessageInfo setGameID(String gameID) {
        this.gameID = gameID;
        return this;
    }

    public ReportMessageInfo setMessageID(String messageID) {
        this.messageID = messageID;
        return this;
    }

    public ReportMessageInfo setCreateTime(long createTime) {
        this.createTime = createTime;
        return this;
    }

    public ReportMessageInfo setType(int type) {
        this.type = type;
        return this;
    }

    public ReportMessageInfo setReportContent(String reportContent) {
        this.reportContent = reportContent;
        return this;
    }

    public String getReporter() {
        return (reporter == null) ? "" : reporter;
    }

    public String getTargetID() {
        return (targetID == null) ? "" : targetID;
    }

    public String getConversationID() {
        return (conversationID == null) ? "" : conversationID;
    }

    public String getGameID() {
        return (gameID == null) ? "" : gameID;
    }

    public String getMessageID() {
        return (messageID == null) ? "" : messageID;
    }

    /**
     * Returns 0 when unset, so 0 cannot be told apart from a missing time.
     */
    public long getCreateTime() {
        return (createTime != null) ? createTime : 0;
    }

    public int getType() {
        return (type != null) ? type : 0;
    }

    /**
     * Unlike the other getters, this one may return null.
     */
    public String getReportContent() {
        return reportContent;
    }
}
