/*
 * Describes an in-app update notice. Title, description and button text each map the keys "en" and
 * "zh" to text, alongside an action type, a click target, a version string with a build number,
 * and an enabled flag. Chained setters fill it, toMap turns it into a map holding only the fields
 * that are set, and each static formatV factory returns one fixed notice. Getters return fields as
 * stored, so unset ones come back null.
 */
package me.selledex.firebase.model;

import com.google.gson.annotations.Expose;

import java.util.HashMap;
import java.util.Map;

import me.selledex.util.JsonHelper;
import me.selledex.util.Logger;

public class AndroidUpdate extends JsonHelper.JsonSerializable {
    private static final String TAG = "AndroidUpdate";

    /**
     * A parse exception is logged at debug level and swallowed, so the result is null and callers
     * must check it.
     */
    public static AndroidUpdate fromJson(String json) {
        AndroidUpdate data = null;
        try {
            data = JsonHelper.fromJson(json, AndroidUpdate.class);
        } catch (Exception e) {
            Logger.debug(TAG, "fromJson", e.getMessage());
        }
        return data;
    }

    /**
     * Keyed by "en" and "zh"; setTitle writes both keys at once.
     */
    @Expose
    private Map<String, String> title;

    @Expose
    private Map<String, String> desc;

    @Expose
    private String type;

    @Expose
    private String clickAction;

    @Expose
    private Map<String, String> actionText;

    /**
     * Stored as text such as "1.5.0", while versionMinor holds the number each factory pairs with
     * it, such as 489 for 1.5.0.
     */
    @Expose
    private String versionMajor;

    @Expose
    private Integer versionMinor;

    /**
     * Boxed like versionMinor so that an unset value stays null and toMap can leave the key out.
     */
    @Expose
    private Boolean enabled;

    /**
     * Adds a key only for a non-null field, so a fresh object gives an empty map and a partly
     * filled one yields just what was set; the language maps go in as the same map objects, not
     * copies.
     */
    public Map<String, Object> toMap() {
        Map<String, Object> data = new HashMap<>();
        if (actionText != null) {
            data.put("actionText", actionText);
        }
        if (title != null) {
            data.put("title", title);
        }
        if (desc != null) {
            data.put("desc", desc);
        }
        if (type != null) {
            data.put("type", type);
        }
        if (clickAction != null) {
            data.put("clickAction", clickAction);
        }
        if (versionMajor != null) {
            data.put("versionMajor", versionMajor);
        }
        if (versionMinor != null) {
            data.put("versionMinor", versionMinor);
        }
        if (enabled != null) {
            data.put("enabled", enabled);
        }
        return data;
    }

    /**
     * Creates the map on first use and then overwrites both entries, so repeat calls replace the
     * text rather than adding keys; null arguments are stored as null values.
     */
    public AndroidUpdate setTitle(String en, String zh) {
        if (title == null) {
            title = new HashMap<>();
        }
        title.put("en", en);
        title.put("zh", zh);
        return this;
    }

    public AndroidUpdate setDesc(String en, String zh) {
        if (desc == null) {
            desc = new HashMap<>();
        }
        desc.put("en", en);
        desc.put("zh", zh);
        return this;
    }

    /**
     * type and clickAction are always set together; passing null for either leaves that key out of
     * toMap.
     */
    public AndroidUpdate setAction(String type, String clickAction) {
        this.type = type;
        this.clickAction = clickAction;
        return this;
    }

    public AndroidUpdate setActionText(String en, String zh) {
        if (actionText == null) {
            actionText = new HashMap<>();
        }
        actionText.put("en", en);
        actionText.put("zh", zh);
        return this;
    }

    /**
     * After this call toMap carries versionMinor, and versionMajor too unless major is null.
     */
    public AndroidUpdate setVersion(String major, int minor) {
        this.versionMajor = major;
        this.versionMinor = minor;
        return this;
    }

    public AndroidUpdate setEnabled(boolean enabled) {
        this.enabled = enabled;
        return this;
    }

    /**
     * Returns raw Map types and the live internal maps, so edits through them change this object;
     * each is null until its setter has run.
     */
    public Map getTitle() {
        return title;
    }

    public Map getDesc() {
        return desc;
    }

    public String getType() {
        return type;
    }

    public String getClickAction() {
        return clickAction;
    }

    public Map getActionText() {
        return actionText;
    }

    public String getVersionMajor() {
        return versionMajor;
    }

    public Integer getVersionMinor() {
        return versionMinor;
    }

    public Boolean getEnabled() {
        return enabled;
    }


    /**
     * Each factory builds a complete notice with both languages, the "upgrade" action and enabled
     * set to false; this one pairs "1.5.0" with 489.
     */
    public static final AndroidUpdate formatV1_5_0() {
        return new AndroidUpdate().setTitle(
                "What's New in version 1.5.0(489)",
                "新功能 1.5.0(489)"
        )
                .setDesc(
                        "1. Tools Shop\n2. Improvements",
                        "1. 道具商店\n2. 整體優化")
                .setAction("upgrade", "market://details?id=com.example.chat")
                .setActionText("Upgrade", "升級")
                .setVersion("1.5.0", 489)
                .setEnabled(false);
    }

    /**
     * Passes 0 as the build number, so versionMinor is 0, not absent, and toMap still includes it.
     */
    public static final AndroidUpdate formatV1_5_1() {
        return new AndroidUpdate().setTitle(
                "What's New in version 1.5.1",
                "新功能 1.5.1"
        )
                .setDesc(
                        "1. Improved game contents\n2. Stability Improvements",
                        "1. 遊戲內容優化\n2. 整體優化")
                .setAction("upgrade", "market://details?id=com.example.chat")
                .setActionText("Upgrade", "升級")
                .setVersion("1.5.1", 0)
                .setEnabled(false);
    }

    /**
     * Also passes 0 for the build number, unlike the 544 variant of the same version string that
     * follows.
     */
    public static final AndroidUpdate formatV1_5_2() {
        return new AndroidUpdate().setTitle(
                "What's New in version 1.5.2",
                "新功能 1.5.2"
        )
                .setDesc(
                        "1. Notification improvements\n2. Stability Improvements",
                        "1. 訊息通知優化\n2. 整體優化")
                .setAction("upgrade", "market://details?id=com.example.chat")
                .setActionText("Upgrade", "升級")
                .setVersion("1.5.2", 0)
                .setEnabled(false);
    }

    /**
     * Shares "1.5.2" with formatV1_5_2 and differs in the build number 544 and the description
     * text.
     */
    public static final AndroidUpdate formatV1_5_2_544() {
        return new AndroidUpdate().setTitle(
                "What's New in version 1.5.2(544)",
                "新功能 1.5.2(544)"
        )
                .setDesc(
                        "1. Support new conversation dialog\n2. Stability Improvements",
                        "1. 支援新對話型態\n2. 整體優化")
                .setAction("upgrade", "market://details?id=com.example.chat")
                .setActionText("Upgrade", "升級")
                .setVersion("1.5.2", 544)
                .setEnabled(false);
    }

    /**
     * Pairs "1.5.3" with 564; its description lists four numbered items, separated by newline
     * characters in each language.
     */
    public static final AndroidUpdate formatV1_5_3() {
        return new AndroidUpdate().setTitle(
                "What's New in version 1.5.3",
                "新功能 1.5.3"
        )
                .setDesc(
                        "1. New shop credit exchange\n2. New shop tools\n3. New game support\n4. Stability improvements",
                        "1. 新商店交易所\n2. 新道具\n3. 新聊遊型態\n4. 整體優化")
                .setAction("upgrade", "market://details?id=com.example.chat")
                .setActionText("Upgrade", "升級")
                .setVersion("1.5.3", 564)
                .setEnabled(false);
    }

    /**
     * Pairs "1.5.5" with 621; the 646 variant that follows keeps the same version string.
     */
    public static final AndroidUpdate formatV1_5_5() {
        return new AndroidUpdate().setTitle(
                "What's New in version 1.5.5",
                "新功能 1.5.5"
        )
                .setDesc(
                        "1. Notification improvement\n2. User experience improvements",
                        "1. 通知優化\n2. 使用者體驗優化")
                .setAction("upgrade", "market://details?id=com.example.chat")
                .setActionText("Upgrade", "升級")
                .setVersion("1.5.5", 621)
                .setEnabled(false);
    }

    /**
     * Its title carries the build number, as in "1.5.5(646)", and its version call passes 646.
     */
    public static final AndroidUpdate formatV1_5_5_646() {
        return new AndroidUpdate().setTitle(
                "What's New in version 1.5.5(646)",
                "新功能 1.5.5(646)"
        )
                .setDesc(
                        "1. Support new game type\n2. User experience improvements",
                        "1. 支援新對話型態\n2. 使用者體驗優化")
                .setAction("upgrade", "market://details?id=com.example.chat")
                .setActionText("Upgrade", "升級")
                .setVersion("1.5.5", 646)
                .setEnabled(false);
    }

    /**
     * A single-item description; the build number 698 matches the one in the title.
     */
    public static final AndroidUpdate formatV1_5_7_698() {
        return new AndroidUpdate().setTitle(
                "What's New in version 1.5.7(698)",
                "新功能 1.5.7(698)"
        )
                .setDesc(
                        "1. Stability improvement",
                        "1. 穩定度優化")
                .setAction("upgrade", "market://details?id=com.example.chat")
                .setActionText("Upgrade", "升級")
                .setVersion("1.5.7", 698)
                .setEnabled(false);
    }

    /**
     * The five-item description is joined with + across lines, each item ending in a newline
     * except the last; build number 772.
     */
    public static final AndroidUpdate formatV1_5_8() {
        return new AndroidUpdate().setTitle(
                "What's New in version 1.5.8",
                "新功能 1.5.8"
        )
                .setDesc(
                        "1. Fix some sending certain photo cause crash\n" +
                                "2. Fix sometimes option buttons does not show\n" +
                                "3. Allow unblock users from settings\n" +
                                "4. Added FAQ from settings\n" +
                                "5. Stability Improvement",
                        "1. 解決送出部分圖片格式會照成閃退\n" +
                                "2. 解決有時選項出不來\n" +
                                "3. 加入.解除封鎖名單\n" +
                                "4. 加入.常見問題\n" +
                                "5. 體驗優化")
                .setAction("upgrade", "market://details?id=com.example.chat")
                .setActionText("Upgrade", "升級")
                .setVersion("1.5.8", 772)
                .setEnabled(false);
    }

    /**
     * Uses the same title as formatV1_5_8, so only versionMinor, 808 against 772, and the
     * description tell the two notices apart.
     */
    public static final AndroidUpdate formatV1_5_8_808() {
        return new AndroidUpdate().setTitle(
                "What's New in version 1.5.8",
                "新功能 1.5.8"
        )
                .setDesc(
                        "1. Stability Improvement",
                        "1. 穩定度優化")
                .setAction("upgrade", "market://details?id=com.example.chat")
                .setActionText("Upgrade", "升級")
                .setVersion("1.5.8", 808)
                .setEnabled(false);
    }

    /**
     * Pairs "1.6.0" with 972 and, like the others, leaves the notice disabled.
     */
    public static final AndroidUpdate formatV1_6_0_000() {
        return new AndroidUpdate().setTitle(
                "What's New in version 1.6.0",
                "新功能 1.6.0"
        )
                .setDesc(
                        "1. Stability Improvement",
                        "1. 穩定度優化")
                .setAction("upgrade", "market://details?id=com.example.chat")
                .setActionText("Upgrade", "升級")
                .setVersion("1.6.0", 972)
                .setEnabled(false);
    }
}
